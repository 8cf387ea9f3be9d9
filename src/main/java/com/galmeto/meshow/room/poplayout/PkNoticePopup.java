/*
 * Popup content that lists actor advance notices for a room. getView inflates and wires the views
 * on its first call and returns the cached view afterwards. loadNotices clears the rows, shows the
 * ProgressBar empty view and requests the notices; both the success and error callbacks end in
 * showNotices. Close and avatar clicks go to listener, and the popup is 313dp wide, wrap-content
 * high and not focusable.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.ActorAdvanceNoticeBean;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.adapter.PkNoticeAdapter;

import java.util.Collections;
import java.util.List;

public class PkNoticePopup implements PopContent {
    private Context context;
    private View contentView;
    private RecyclerView recyclerView;
    private PkNoticeAdapter noticeAdapter;
    /**
     * Public as well as settable through setListener; every use goes through ifNotEmpty, so while
     * it is null the clicks and the empty notice are ignored.
     */
    public PkNoticeListener listener;
    private ImageView closeButton;
    private ProgressBar emptyView;

    public PkNoticePopup(Context context) {
        this.context = context;
    }

    public void setListener(PkNoticeListener listener) {
        this.listener = listener;
    }

    @Override
    public Drawable getBackground() {
        return ResUtil.getDrawable2(R.drawable.kk_bg_transparent);
    }

    @Override
    public View getView() {
        // Views are built only here, so before the first getView loadNotices skips the adapter
        // steps and showNotices returns early.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.kk_pop_room_pk_notice, null);
            closeButton = contentView.findViewById(R.id.kk_room_pk_notice_close);
            recyclerView = contentView.findViewById(R.id.kk_room_pk_notice_rv);
            // Set as the adapter's empty view, this ProgressBar acts as the loading indicator
            // while there are no rows.
            emptyView = new ProgressBar(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            noticeAdapter = new PkNoticeAdapter();
            noticeAdapter.setEmptyView(emptyView);
            recyclerView.setAdapter(noticeAdapter);
            closeButton.setOnClickListener(v -> ObjectUtils.ifNotEmpty(listener, target -> target.dismiss()));
            noticeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                final int id = view.getId();
                // Resolves the clicked row's item; each avatar reports its own side's actor id,
                // and a side with no actor info is ignored.
                final ActorAdvanceNoticeBean.AdvanceNotices item = noticeAdapter.getItem(position);
                if(item == null) return;
                if (id == R.id.kk_room_pk_notice_avatar_left) {
                    final ActorAdvanceNoticeBean.ActorInfo left = item.leftActorInfo;
                    if (left != null)
                        ObjectUtils.ifNotEmpty(listener, target -> target.onActorClicked(left.actorId));

                } else if (id == R.id.kk_room_pk_notice_avatar_right) {
                    final ActorAdvanceNoticeBean.ActorInfo right = item.rightActorInfo;
                    if (right != null)
                        ObjectUtils.ifNotEmpty(listener, target -> target.onActorClicked(right.actorId));
                }
            });
        }
        return contentView;
    }

    @Override
    public int getWidth() {
        return AppUtils.dpToPxApp(313.0F);
    }

    @Override
    public void release() {

    }

    public void loadNotices(long roomId) {
        // Clears the rows before the request so the spinner shows while it is pending.
        ObjectUtils.ifNotEmpty(noticeAdapter, target -> target.setNewData(null));
        ObjectUtils.ifNotEmpty(emptyView, target -> target.setVisibility(View.VISIBLE));
        ApiManager.getInstance().getActorAdvanceNotice(roomId, new ApiCallback<ActorAdvanceNoticeBean>() {
            @Override
            public void onSuccess(ActorAdvanceNoticeBean obj) {
                showNotices(obj.advanceNotices);
            }

            @Override
            public void onError(long code, String reason) {
                // An error is handled as an empty result, so the listener still gets
                // onNoticesEmpty.
                showNotices(Collections.emptyList());
            }
        });
    }

    /**
     * A null list changes nothing and leaves the spinner showing; an empty list hides it and tells
     * the listener; a non-empty list replaces the rows.
     */
    private void showNotices(List<ActorAdvanceNoticeBean.AdvanceNotices> notices) {
        if (noticeAdapter == null) return;
        if (notices == null) return;
        noticeAdapter.setNewData(notices);
        if (notices.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            ObjectUtils.ifNotEmpty(listener, target -> target.onNoticesEmpty());
        }
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupShareAnimation;
    }

    @Override
    public boolean isFocusable() {
        // Being non-focusable sends this content through PopupWindowHelper's non-focusable branch,
        // with no outside-touch dismissal and the back key closing it through a key listener on
        // its view.
        return false;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    public interface PkNoticeListener {
        void dismiss();

        void onActorClicked(long actorId);

        void onNoticesEmpty();
    }
}
