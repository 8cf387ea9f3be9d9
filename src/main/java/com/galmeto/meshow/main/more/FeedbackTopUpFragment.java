/*
 * Offers two contact options. One button starts an ACTION_SENDTO intent built from the feedback
 * email link. The other opens the Facebook page through AppUtils.
 */
package com.galmeto.meshow.main.more;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;

/**
 * 反馈充值列表
 */

public class FeedbackTopUpFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.kk_fragment_feed_back_top_up;
    }

    @Override
    protected void initView() {
        findView(R.id.kk_btn_cs).setOnClickListener(v -> {
            try {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                        Uri.parse(ServerUrl.FEEDBACK_EMAIL_LINK.getUrl()));
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
        findView(R.id.kk_btn_fb).setOnClickListener(v -> {
            AppUtils.openFacebookPage(getContext());
        });
    }
}
