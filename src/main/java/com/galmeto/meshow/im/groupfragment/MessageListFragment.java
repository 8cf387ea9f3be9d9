/*
 * Hosts a ConversationController built on the root view and forwards lifecycle events to it: a
 * refresh event once the activity exists, a refresh on every resume, activity results, and
 * destroy. Each call is null-guarded because the controller exists only after initView.
 */
package com.galmeto.meshow.im.groupfragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.im.conversationcontrol.ConversationController;
import com.galmeto.sktv.R;

public class MessageListFragment extends BaseFragment {
    private ConversationController messagePresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_message_list;
    }

    @Override
    protected void initView() {
        messagePresenter = new ConversationController(rootView, getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first refresh is posted once the activity exists; later resumes use refreshOnShow.
        ObjectUtils.ifNotEmpty(messagePresenter, ConversationController::postRefreshEvent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ObjectUtils.ifNotEmpty(messagePresenter, presenter -> {
            // Every request code goes to the controller, which decides what to handle.
            messagePresenter.onActivityResult(requestCode, resultCode, data);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObjectUtils.ifNotEmpty(messagePresenter, ConversationController::onDestroy);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list updates on return from other screens.
        ObjectUtils.ifNotEmpty(messagePresenter, ConversationController::refreshOnShow);
    }
}
