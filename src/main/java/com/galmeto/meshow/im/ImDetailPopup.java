package com.galmeto.meshow.im;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.bangim.cache.IdentityCache;
import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.cache.MessageRecord;
import com.galmeto.bangim.chat.adapter.BaseImDetailView;
import com.galmeto.bangim.chat.adapter.MessageListAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;
import com.tencent.imsdk.TIMConversationType;

/**
 * The app's chat screen (private or group) on bangim's BaseImDetailView: a header with back, the
 * peer's name and a settings button above the message list and input bar of kk_base_im_detail.
 */
public class ImDetailPopup extends BaseImDetailView {

    public interface ImDetailCloseListener {
        void onClose();
    }

    public interface ImDetailActionListener {
        void onC2cAction();

        void onGroupAction();
    }

    private ImDetailCloseListener closeListener;
    private ImDetailActionListener actionListener;
    private ImKeyboardPopup.ImPageMode pageMode = ImKeyboardPopup.ImPageMode.DEFAULT;
    private TextView titleView;

    public ImDetailPopup(Context context, String target, TIMConversationType type) {
        super(context, target, type);
    }

    @Override
    protected void onPostInit() {
        ViewGroup header = getRootView().findViewById(R.id.im_header);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int size = AppUtils.dip2px(44);
        TextView back = new TextView(context);
        back.setGravity(Gravity.CENTER);
        back.setText(R.string.kk_word_back);
        back.setOnClickListener(v -> close());
        bar.addView(back, new LinearLayout.LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(targetId);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, size, 1));
        TextView setting = new TextView(context);
        setting.setGravity(Gravity.CENTER);
        setting.setText(R.string.kk_word_settings);
        setting.setOnClickListener(v -> onSettingClicked());
        bar.addView(setting, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, size));
        header.addView(bar);
        // A private peer's name arrives through onInfoLoaded; a group's name comes back at once.
        boolean group = conversationType == TIMConversationType.Group;
        MessageRecord record = IdentityCache.getInstance().cacheInfo(targetId, group ? null : this);
        if (group && record != null) {
            titleView.setText(record.getContent());
        }
    }

    /**
     * The close listener (a popup host) takes precedence; a chat screen of its own is finished.
     */
    private void close() {
        hideKeyboard();
        if (closeListener != null) {
            closeListener.onClose();
        } else if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void onInfoLoaded(MessageRecord info) {
        super.onInfoLoaded(info);
        if (info != null && titleView != null && !TextUtils.isEmpty(info.getContent())) {
            titleView.setText(info.getContent());
        }
    }

    /**
     * A chat opened from a profile (NAMECARD) shows no video entry; the other modes keep it.
     */
    public void setPageMode(ImKeyboardPopup.ImPageMode mode) {
        pageMode = mode;
        if (videoButton != null) {
            videoButton.setVisibility(mode == ImKeyboardPopup.ImPageMode.NAMECARD ? View.GONE : View.VISIBLE);
        }
    }

    public void setCloseListener(ImDetailCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setActionListener(ImDetailActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Called as the chat leaves the screen: everything loaded so far counts as read.
     */
    public void loadHistory() {
        markRead();
    }

    @Override
    public void onSettingClicked() {
        if (actionListener == null) {
            return;
        }
        if (conversationType == TIMConversationType.Group) {
            actionListener.onGroupAction();
        } else {
            actionListener.onC2cAction();
        }
    }

    /**
     * The video entry opens the peer's profile (from where a call is started); in a group it opens
     * the group settings.
     */
    @Override
    protected void openVideoCapture() {
        hideKeyboard();
        if (conversationType == TIMConversationType.Group) {
            AppUtils.openGroupSetting(context);
        } else if (pageMode == ImKeyboardPopup.ImPageMode.NAMECARD) {
            close();
        } else {
            AppUtils.openUserProfile(context, ImUtils.parseBangId(targetId), "190");
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.kk_base_im_detail;
    }

    @Override
    public int getHintRes() {
        return R.string.kk_im_input_content;
    }

    @Override
    protected MessageListAdapter createAdapter() {
        return new GroupInfoLoader(context);
    }

    /**
     * Keeps the private-message settings that the settings screen returned (who may write to me).
     */
    @Override
    public void setGiftSettings(int type, int level, int starRank) {
        CommonSetting.getInstance().setImSettingType(type);
        CommonSetting.getInstance().setImSettingLimitActorLevel(level);
        CommonSetting.getInstance().setImSettingLimitRichLevel(starRank);
    }
}
