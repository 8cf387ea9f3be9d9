/*
 * Shows a user's profile page: the id with a lucky-id icon and colour, name, sex, city,
 * introduction, talent and wealth level progress, and medal icons. The profile comes from the
 * "UserProfile" intent extra. When that extra is absent, the presenter's loadUserInfo fetches it,
 * and the result arrives in showUserInfo, which hands it to UserInfoHandler so that bindUserData
 * runs on the main thread. bindUserData reads the views found in initViews and the shared
 * userProfile field, and it may ask the presenter for medals, which come back through
 * showUserMedals. A bus event for the signed-in user's own edits patches name, sex and city and
 * then rebinds the page.
 */
package com.galmeto.meshow.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.WebLauncher;
import com.galmeto.meshow.AppSettings;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Registers with EventBus2 in onCreate and unregisters with the returned key in onDestroy. The
 * lifecycle overrides wrap their super calls with NBS instrumentation begin and end calls.
 */
@PresenterBinding
@NBSInstrumented
public class UserInfoActivity extends BaseMvpActivity<UserInfoView, UserInfoPresenter> implements UserInfoView, EventBus2.CountryListener {
    private TextView idText;
    private TextView nameText;
    private TextView sexText;
    private TextView areaText;
    private TextView introductionText;
    private TextView labelText;
    private UserDetail userProfile;
    private ImageView actorStartImage;
    private ProgressBar actorProgress;
    private ImageView actorEndImage;
    private ImageView richStartImage;
    private ProgressBar richProgress;
    private TextView richProgressInfo;
    private TextView actorProgressInfo;
    private ImageView richEndImage;
    private LinearLayout medalLayout;
    private LinearLayout honorLayout;
    private LinearLayout honorListLayout;
    /**
     * Read from the "userid" intent extra, -1 when the extra is missing. It is used for both
     * profile and medal loads.
     */
    private long userId;
    private int orangeColor =  Color.parseColor("#e67200");
    private int grayColor =  Color.parseColor("#454545");
    /**
     * Created in onCreate before the load starts, so a load begun there finds the handler set.
     */
    private UserInfoHandler userInfoHandler;
    /**
     * Key returned by EventBus2.register and needed by unregister in onDestroy. It is cleared
     * afterwards.
     */
    private String registrationKey;

    /**
     * Created on the main thread with the no-argument constructor, so it is bound to that thread's
     * looper and its messages are handled there. It holds the activity only weakly, so a queued
     * message does not keep a finished activity alive. If the activity has been collected, the
     * message is dropped.
     */
    private static class UserInfoHandler extends Handler {

        private WeakReference<UserInfoActivity> activityRef;

        public UserInfoHandler(UserInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            UserInfoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Message 1 is the one showUserInfo sends; any other value is ignored.
            switch (msg.what) {
                case 1:
                    activity.bindUserData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills the honor row with one icon per medal that has a non-empty URL; a null or empty list
     * hides the row. Earlier icons are removed first so repeated calls don't stack. Each icon view
     * is 17x14 scaled by density with a left margin of 10, and Glide decodes the image at 16dp
     * square. For example, density 2 gives 34x28 pixel views with a 20 pixel margin.
     */
    private void showMedals(ArrayList<UserMedal> medals) {
        if (medals != null && medals.size() != 0) {
            if (honorListLayout != null)
                honorListLayout.removeAllViews();
            honorLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < medals.size(); i++) {
                UserMedal medal = medals.get(i);
                if (medal != null && medal.getMedalUrl() != null && !TextUtils.isEmpty(medal.getMedalUrl())) {
                    ImageView image = new ImageView(UserInfoActivity.this);
                    image.setBackgroundColor(getResources().getColor(R.color.transparent));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (17 * CommonConfig.density), (int) (14 * CommonConfig.density));
                    lp.setMargins((int) (10 * CommonConfig.density), 0, 0, 0);
                    image.setLayoutParams(lp);
                    GlideHelper.with(this).load(medal.getMedalUrl()).override(AppUtils.dpToPx(this, 16), AppUtils.dpToPx(this, 16)).into(image);
                    honorListLayout.addView(image);
                }
            }
        }else{
            honorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUserMedals(ArrayList<UserMedal> medals) {
        showMedals(medals);
    }


    /**
     * Reloads the profile through the presenter only when request code 2 comes back with result
     * code 15.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == 15) {
            mPresenter.loadUserInfo(userId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(UserInfoActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_meshow_userinfo);
        // Registered before the profile is bound, so onEvent can receive edits while the page is
        // open.
        registrationKey = EventBus2.getInstance().register(this);
        userId = getIntent().getLongExtra("userid", -1);
        userProfile = (UserDetail) getIntent().getSerializableExtra("UserProfile");
        userInfoHandler = new UserInfoHandler(this);
        // The views must be found before either branch below, since bindUserData writes to them
        // directly.
        initViews();
        // A profile passed in the intent is shown at once without a request. Otherwise the
        // presenter loads it by userId and the result arrives in showUserInfo.
        if (userProfile == null) {
            mPresenter.loadUserInfo(userId);
        } else {
            bindUserData();
        }
        
        NBSAppInstrumentation.activityCreateEndIns();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(registrationKey);
        registrationKey = null;
    }

    private void initViews() {
        initTitle();

        nameText = (TextView) findViewById(R.id.name);
        idText = (TextView) findViewById(R.id.id);
        sexText = (TextView) findViewById(R.id.sex);
        areaText = (TextView) findViewById(R.id.area);
        introductionText = (TextView) findViewById(R.id.introduction);
        labelText = (TextView) findViewById(R.id.label);
        actorStartImage = (ImageView) findViewById(R.id.actor_image_start);
        actorProgress = (ProgressBar) findViewById(R.id.actor_progress);
        actorProgressInfo = (TextView) findViewById(R.id.actor_progress_info);
        actorEndImage = (ImageView) findViewById(R.id.actor_image_end);
        richStartImage = (ImageView) findViewById(R.id.rich_image_start);
        richProgress = (ProgressBar) findViewById(R.id.rich_progress);
        richProgressInfo = (TextView) findViewById(R.id.rich_progress_info);
        richEndImage = (ImageView) findViewById(R.id.rich_image_end);
        medalLayout = (LinearLayout) findViewById(R.id.medal_ll);
        honorLayout = (LinearLayout) findViewById(R.id.honor);
        honorListLayout = (LinearLayout) findViewById(R.id.honor_ll);
        // Copies the id text exactly as displayed, so a lucky id is copied with the leading space
        // that showUserId adds. It then shows a toast and reports a statistics event.
        findViewById(R.id.copy_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                AppUtils.copyToClipboard(idText.getText().toString());
                AppUtils.showToastCompat(UserInfoActivity.this, R.string.kk_copy_success);
                StatisticsReporter.insertNormalPage(UserInfoActivity.this, "133", "13302");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        honorLayout.setVisibility(View.GONE);
        // Both level blocks open a web page explaining the level. The URL is passed through
        // AppUtils.replaceDomain and the matching explanation string is set as share content.
        findViewById(R.id.kk_wealth_layout).setOnClickListener((v) -> {
            WebLauncher webLauncher = new WebLauncher();
            webLauncher.setContext(UserInfoActivity.this);
            webLauncher.setShareContent(getString(R.string.kk_wealth_level_Explanation));
            webLauncher.setUrl(AppUtils.replaceDomain(ServerUrl.USER_WEALTH_LEVEL_URL.getUrl()));
            webLauncher.open();
        });
        findViewById(R.id.kk_talent_layout).setOnClickListener((v) -> {
            WebLauncher webLauncher = new WebLauncher();
            webLauncher.setContext(UserInfoActivity.this);
            webLauncher.setShareContent(getString(R.string.kk_Talent_level_Explanation));
            webLauncher.setUrl(AppUtils.replaceDomain(ServerUrl.Talent_level_Exp_URL.getUrl()));
            webLauncher.open();
        });
    }

    /**
     * Sets the title and hides both right-hand title bar controls.
     */
    private void initTitle() {
        title(R.string.kk_profile);
      findViewById(R.id.right_bt).setVisibility(View.GONE);
        findViewById(R.id.right_bt_text).setVisibility(View.GONE);
    }

    /**
     * Returns at once when no profile is set. Otherwise it writes every profile view from
     * userProfile, so it can be called again after the profile changes, as onEvent does.
     */
    private void bindUserData() {
        UserDetail user = userProfile;
        if(user == null){
            return;
        }

        nameText.setText(user.getNickName());
        showUserId();
        sexText.setText(user.getSex() == 1 ? "Male" : "Female");
        // When the user views their own profile and it has no city (0), the city from AppSettings
        // is written into the profile before display. City 0 otherwise shows an empty area.
        if(user.getCityId() == 0
                && user.getUserId() == AppSettings.getInstance().getUserId())
            user.setCityId(AppSettings.getInstance().getCityId());
        int cityId = user.getCityId();
        if (cityId != 0) {
            areaText.setText(City.getCityName(cityId, false));
        } else {
            areaText.setText("");
        }

        if (!TextUtils.isEmpty(user.getIntroduction())) {
            introductionText.setText(user.getIntroduction());
        } else {
            introductionText.setText(R.string.kk_none);
        }

        labelText.setText("None");
        // Start images show the icon for the current level; end images show the icon for level + 1
        // with a gray filter. A resource id of 0 or less means no icon. The talent images then
        // become INVISIBLE and keep their space, while the wealth images become GONE.
        int actorStartRes = AppUtils.getIntRes(user.actorLevel);
        int richStartRes = AppUtils.getResString(user.getRichLevel());
        int actorEndRes = AppUtils.getIntRes(user.actorLevel+1);
        int richEndRes = AppUtils.getResString(user.getRichLevel()+1);
        if(actorStartRes > 0) {
            actorStartImage.setImageResource(actorStartRes);
        } else {
            actorStartImage.setVisibility(View.INVISIBLE);
        }

        if(actorEndRes >0) {
            Drawable actorEndDrawable = getResources().getDrawable(actorEndRes);
            AppUtils.applyGrayFilter(actorEndDrawable);
            actorEndImage.setImageDrawable(actorEndDrawable);
        } else {
            actorEndImage.setVisibility(View.INVISIBLE);
        }

        if(richStartRes > 0) {
            richStartImage.setImageResource(richStartRes);
        } else {
            richStartImage.setVisibility(View.GONE);
        }

        if(richEndRes >0) {
            Drawable richEndDrawable = getResources().getDrawable(richEndRes);
            AppUtils.applyGrayFilter(richEndDrawable);
            richEndImage.setImageDrawable(richEndDrawable);
        } else {
            richEndImage.setVisibility(View.GONE);
        }

        // Talent progress reads the current value, range start and range end from getVisitTime,
        // getEndTime and getStartTime respectively. The info text shows end minus current,
        // formatted by formatCount.
        Long actorCur = userProfile.getVisitTime();
        Long actorStart = userProfile.getEndTime();
        Long actorEnd = userProfile.getStartTime();
        int actorProg = 0;
        // Percent along the range. Example: start 1000, end 3000, current 2000 gives 1000 * 100 /
        // 2000 = 50. A zero range leaves progress at 0.
        if((actorEnd - actorStart) != 0) {
            actorProg= (int)((actorCur - actorStart) * 100 / (actorEnd - actorStart));
        }
        actorProgress.setProgress(actorProg);
        actorProgressInfo.setText(getString(R.string.kk_me_rich_next, AppUtils.formatCount(actorEnd - actorCur)));


        Long richCur = userProfile.getPlayTime();
        Long richStart = userProfile.getIncome();
        Long richEnd = userProfile.getRevenue();
        int richPro = 0;
        // Wealth uses the same percent formula. For example, start 0, end 500 and current 100 give
        // 100 * 100 / 500 = 20. A zero range copies the talent percentage instead of leaving 0.
        if((richEnd - richStart) != 0) {
            richPro = (int)((richCur - richStart) * 100 / (richEnd - richStart));
        } else {
            richPro = actorProg;
        }
        richProgress.setProgress(richPro);
        richProgressInfo.setText(getString(R.string.kk_me_rich_next, AppUtils.formatCount(richEnd - richCur)));
        ArrayList<UserMedal> medals = userProfile.getMedalList();
        // On the current user's own profile, honors of medal type 2 are merged into the medal
        // list, each inserted at the front. For example, a null medal list with honors A then B
        // gives [A], then [B, A]. When getMedalList returns a list, the honors are added to that
        // list rather than to a new one.
        if (userProfile.getUserId() == CommonSetting.getInstance().getCurrentUserId()) {
            ArrayList<UserMedal> userHonors = userProfile.getHonorList();
            if (userHonors != null && userHonors.size() > 0) {
                for (UserMedal honor : userHonors) {
                    if (honor.getMedalType() == 2) {
                        if (medals == null) {
                            medals = new ArrayList<UserMedal>();
                            medals.add(honor);
                        } else
                            medals.add(0, honor);
                    }
                }
            }
        }

        // Cleared first so a rebind does not duplicate icons. Medals of type 1 and those without a
        // URL are skipped, and icons use the same sizing as in showMedals. If nothing is added, a
        // gray "no medal" text is shown; the same text appears when the list is null or empty.
        medalLayout.removeAllViews();
        if (medals != null && medals.size() != 0) {
            boolean hasMedal = false;
            for (int i = 0; i < medals.size(); i++) {
                UserMedal medal = medals.get(i);
                if (medal != null && medal.getMedalUrl() != null && !TextUtils.isEmpty(medal.getMedalUrl())
                        && medal.getMedalType() != 1) {
                    hasMedal = true;
                    ImageView image = new ImageView(UserInfoActivity.this);
                    image.setBackgroundColor(getResources().getColor(R.color.transparent));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (17 * CommonConfig.density), (int) (14 * CommonConfig.density));
                    lp.setMargins((int) (10 * CommonConfig.density), 0, 0, 0);
                    image.setLayoutParams(lp);
                    GlideHelper.with(this).load(medal.getMedalUrl()).override(AppUtils.dpToPx(this, 16), AppUtils.dpToPx(this, 16)).into(image);
                    medalLayout.addView(image);
                }
            }

            if (!hasMedal) {
                TextView text = new TextView(UserInfoActivity.this);
                text.setText(getString(R.string.kk_namecard_no_medal));
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.kk_text_normal_size));
                text.setTextColor(getResources().getColor(R.color.kk_text_gray));
                medalLayout.addView(text);
            }
        } else {
            TextView text = new TextView(UserInfoActivity.this);
            text.setText(getString(R.string.kk_namecard_no_medal));
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.kk_text_normal_size));
            text.setTextColor(getResources().getColor(R.color.kk_text_gray));
            medalLayout.addView(text);
        }

        // Extra medals are requested only when actorTag is 1. They land in the honor row through
        // showUserMedals.
        if(user.getActorTag() == 1) {
            mPresenter.loadUserMedals(userId);
        }
    }

    /**
     * When getLuckyId is positive, shows that id with a leading space, a colour and an icon.
     * Otherwise it shows the plain user id in gray with no icon.
     */
    private void showUserId(){
        int id = userProfile.getLuckyId();
        Drawable luckyIdDrawableLeft = null;
        int idFontColor = grayColor;
        if (id > 0) {
            switch (userProfile.getLuckyIdType()) {
                // Types 1, 3 and 4 start as orange; lucky-id levels 1 to 4 then pick black,
                // purple, red or orange, and any other level stays orange. Types 40 to 45 use red
                // text and a separate icon. Any other type shows no icon and gray text.
                case 1:
                case 4:
                case 3:
                    idFontColor = getResources().getColor(R.color.kk_ff9600);
                    luckyIdDrawableLeft = getResources().getDrawable(R.drawable.kk_lucky_id_orange);
                    if(userProfile.getLuckyIdLevel() == 1){
                        idFontColor = getResources().getColor(R.color.kk_343434);
                        luckyIdDrawableLeft = getResources().getDrawable(R.drawable.kk_lucky_id_black);
                    }else if(userProfile.getLuckyIdLevel() == 2){
                        idFontColor = getResources().getColor(R.color.kk_9d12ff);
                        luckyIdDrawableLeft = getResources().getDrawable(R.drawable.kk_lucky_id_purple);
                    }else if(userProfile.getLuckyIdLevel() == 3){
                        idFontColor = getResources().getColor(R.color.kk_ff2424);
                        luckyIdDrawableLeft = getResources().getDrawable(R.drawable.kk_lucky_id_red);
                    }else if(userProfile.getLuckyIdLevel() == 4){
                        idFontColor = getResources().getColor(R.color.kk_ff9600);
                        luckyIdDrawableLeft = getResources().getDrawable(R.drawable.kk_lucky_id_orange);
                    }
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size here. Without this the bounds stay empty and the icon
                    // does not appear.
                    luckyIdDrawableLeft.setBounds(0, 0, luckyIdDrawableLeft.getMinimumWidth(), luckyIdDrawableLeft.getMinimumHeight());
                    break;
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                    luckyIdDrawableLeft = getResources().getDrawable(R.drawable.kk_meshow_icon_sheng);
                    idFontColor = Color.RED;
                    luckyIdDrawableLeft.setBounds(0, 0, luckyIdDrawableLeft.getMinimumWidth(), luckyIdDrawableLeft.getMinimumHeight());
                    break;
            }
            idText.setCompoundDrawables(luckyIdDrawableLeft, null, null, null);
            idText.setTextColor(idFontColor);
            idText.setText(" " + id);
        }else{
            // Clears any icon left from an earlier bind.
            idText.setCompoundDrawables(null, null, null, null);
            idText.setText(userProfile.getUserId() + "");
            idText.setTextColor(idFontColor);
        }
    }

    /**
     * Binds a clone of the loaded detail; a null clone shows the "no such user" error dialog
     * instead. Binding goes through the handler with message 1, so it runs on the main looper
     * whatever thread calls this.
     */
    @Override
    public void showUserInfo(UserDetail userDetail) {
        userProfile = userDetail.clone();
        if (userProfile == null) {
            AppUtils.showRoomErrorDialog(UserInfoActivity.this, R.string.kk_no_this_user);
        } else {
            if (null != userInfoHandler) {
                userInfoHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Acts only on event type 10005002 with result code 0, and only while the shown profile
     * belongs to the signed-in user. In that case it copies nickname, sex and city from the
     * event's UserInfo and rebinds the page.
     */
    @Override
    public void onEvent(MessageEvent event) {
        if(event.getType() == 10005002 && event.getResultCode() == 0L && userProfile != null
                && userProfile.getUserId() == AppSettings.getInstance().getUserId()) {
            UserInfo user = (UserInfo) event.getData();
            userProfile.setNickName(user.getNickName());
            userProfile.setSex(user.getSex());
            userProfile.setCityId(user.getCityId());
            bindUserData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, UserInfoActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(UserInfoActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(UserInfoActivity.class.getName());
        // Sets the page id for DefaultActivityListener before super.onResume runs.
        DefaultActivityListener.pageId = "133";
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(UserInfoActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(UserInfoActivity.class.getName());
        super.onStop();
    }
}
