/*
 * Screen that shows PK rankings. onCreate sets the title and back button, makes the right-hand
 * icon open RankQuestionDialog, and builds a PkRankPagerController on the root view. Later
 * lifecycle callbacks are forwarded to that controller, each guarded by a null check.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.AppUtils;

public class PKRankActivity extends BaseActivity {

    private PkRankPagerController rankPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_pk_rank_layout);

        TextView titleTv = findViewById(R.id.kk_title_text);
        titleTv.setText(getString(R.string.kk_pk_rank));

        ImageView questionIv = findViewById(R.id.right_bt);
        questionIv.setImageResource(R.drawable.kk_pk_rank_question_icon);

        // The icon's existing RelativeLayout params are reused, and only the right margin is
        // changed to 18 dp converted to pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) questionIv.getLayoutParams();
        layoutParams.rightMargin = AppUtils.dpToPxApp(18.0F);
        questionIv.setLayoutParams(layoutParams);

        questionIv.setOnClickListener(v -> new RankQuestionDialog(PKRankActivity.this).show());

        // The controller is created after the title and icon are set up, and the lifecycle methods
        // below only reach it once this line has run.
        rankPager = new PkRankPagerController(PKRankActivity.this, findViewById(R.id.rootview));

        View backIv = findViewById(R.id.left_bt);
        backIv.setOnClickListener(v -> finish());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rankPager != null) {
            // Releases the controller's pages when the activity is destroyed.
            rankPager.releasePages();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rankPager != null) {
            rankPager.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rankPager != null) {
            rankPager.onStop();
        }
    }
}
