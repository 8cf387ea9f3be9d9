/*
 * Shows a five-column grid of voice-party emoji icons and reports the chosen emoji to a select
 * listener. The page registers with the event bus when it is built and listens for messages that
 * switch a playing flag. While that flag is set, taps are refused with a toast. Dice-type entries
 * give one of their faces at random instead of the entry itself. The owner supplies the data with
 * setData and must call release to drop the listener and unregister from the bus.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.bean.VoicePartyEmojConfigBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceParyEmojPage extends RelativeLayout {

    private static final String TAG = VoiceParyEmojPage.class.getSimpleName();

    /**
     * After the first setData this list is the adapter's own data, so it is cleared and refilled
     * in place.
     */
    private List<VoicePartyEmojConfigBean.ValueBean> emojList = new ArrayList<>();

    private RecyclerView recyclerView;
    private EmojAdapter adapter;

    private ValueCallback<VoicePartyEmojConfigBean.ValueBean> selectListener;

    /**
     * Set from bus messages and cleared by resetPlaying. While it is true, every tap shows a toast
     * and selects nothing.
     */
    private boolean isCurrentPlaying;
    private Context context;

    public VoiceParyEmojPage(Context context) {
        this(context, null);
    }

    /**
     * Uses the context field, so the constructor must assign that field before calling this.
     */
    private void initRecycler() {
        View view = LayoutInflater.from(context).inflate(R.layout.kk_voice_party_emoj_page, this);
        recyclerView = view.findViewById(R.id.kk_voice_party_emoj_rcv);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = layoutParams.getViewLayoutPosition();
                // With five columns, positions 0 to 4 form the first row. Every later cell gets a
                // 5 dp top gap, so position 7 gets one and position 3 does not.
                if (position >= 5) {
                    outRect.top = AppUtils.dpToPxApp(5);
                }
            }
        });
        adapter = new EmojAdapter();
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            if (isCurrentPlaying) {
                AppUtils.showShortToastById(R.string.kk_voice_party_emoj_current_playing_tip);
                return;
            }
            VoicePartyEmojConfigBean.ValueBean bean = (VoicePartyEmojConfigBean.ValueBean) adapter.getItem(position);
            if (bean.type == 1) {// dice: one face is picked at random
                if (bean.diceBeans != null && bean.diceBeans.size() > 0) {
                    Random random = new Random();
                    // nextInt(size) gives a uniform index from 0 to size minus 1. For example, six
                    // faces give 0 to 5. A dice entry with no faces selects nothing.
                    VoicePartyEmojConfigBean.ValueBean random_bean = bean.diceBeans.get(random.nextInt(bean.diceBeans.size()));
                    ObjectUtils.ifNotEmpty(selectListener, b -> b.accept(random_bean));
                    StatisticsReporter.insertRemark("voice_party_room", "voice_party_emoj_select", "id", String.valueOf(random_bean.id));
                }
            } else {
                ObjectUtils.ifNotEmpty(selectListener, b -> b.accept(bean));
                StatisticsReporter.insertRemark("voice_party_room", "voice_party_emoj_select", "id", String.valueOf(bean.id));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public VoiceParyEmojPage setOnEmojSelectListener(ValueCallback<VoicePartyEmojConfigBean.ValueBean> selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        // emoji playing state changed
        if (message.type == -65280) {
            // This is the only message type handled. Its data is cast to Boolean and unboxed, so
            // the sender must put a non-null Boolean there.
            isCurrentPlaying = (Boolean) message.data;
            Log.d(TAG, "onMessageEvent EMOJ_STATE change  mIsCurrentPlaying = " + isCurrentPlaying);
        }
    }

    public VoiceParyEmojPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceParyEmojPage setData(List<VoicePartyEmojConfigBean.ValueBean> list) {
        // A null list is ignored and the current emojis stay. An empty list clears the grid.
        if (list == null) return this;
        emojList.clear();
        emojList.addAll(list);
        if (adapter != null) {
            adapter.setNewData(emojList);
        }
        return this;
    }

    /**
     * Clears only this page's flag and sends no bus message.
     */
    public void resetPlaying() {
        isCurrentPlaying = false;
    }

    /**
     * Both shorter constructors end here. The page inflates its grid and registers with the event
     * bus, so each instance stays registered until release is called.
     */
    public VoiceParyEmojPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initRecycler();
        EventBus.register(this);
    }

    /**
     * After this, taps no longer reach any listener and bus messages stop arriving.
     */
    public void release() {
        selectListener = null;
        EventBus.unregister(this);
    }

    private static class EmojAdapter extends BaseQuickAdapter<VoicePartyEmojConfigBean.ValueBean, BaseViewHolder> {

        public EmojAdapter() {
            super(R.layout.kk_voice_party_emoj_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, VoicePartyEmojConfigBean.ValueBean item) {
            ImageView imageView = helper.getView(R.id.voice_party_emoj_icon);
            // Each icon is loaded at a fixed size of 40 by 40 dp.
            GlideImageUtil.loadImageSize(mContext, item.icon, AppUtils.dpToPxApp(40),
                    AppUtils.dpToPxApp(40), imageView);
        }
    }

}
