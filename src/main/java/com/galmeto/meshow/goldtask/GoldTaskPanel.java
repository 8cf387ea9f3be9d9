/*
 * Drives a two-page task screen: a task list page from the subclass's createTaskList and a
 * PropPageView, shown in a ViewPager whose selection is mirrored in a tab indicator. Data comes in
 * through onTaskListLoaded, onGoldClaimed and updateGoldNum, which fill the task page, the balance
 * text and the unread flag. A claim also shows a toast and replays the subclass's gold icon
 * animation five times. Task clicks on the list page go out through the RewardListener. Pause,
 * resume and destroy are fanned out to every page, and destroy also clears pending animation runs.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.struct.IdGroup;
import com.galmeto.kkcommon.struct.RankedUser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.SignRuleDialog;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public abstract class GoldTaskPanel implements ActivityCallback {

    public interface RewardListener {

        public void onRewardClaimed(long taskId);

    }

    /**
     * Fixed order: index 0 is the task list, index 1 the prop page; selectPage and the pager
     * adapter rely on it.
     */
    private List<TaskPageView> tabs;
    private View rootView;
    protected Context context;
    protected CommonBarIndicator tabIndicator;
    private ImageView unreadFlag;
    private PageEnabledViewPager viewPager;
    private ImageView taskRuleIcon;
    /**
     * Built on the first showRule(true) and reused after that.
     */
    private SignRuleDialog.Builder ruleDialog;

    private TextView nameText;
    private TextView goldNumText;
    private ImageView goldIcon;
    private CircleImageView avatarView;
    private RewardListener rewardListener;
    /**
     * Same object as tabs index 0, kept with its own type so data can be pushed to it.
     */
    private GoldTaskPresenter firstTab;
    private boolean refreshOnStart = false;
    /**
     * Created in the constructor on the calling thread's looper, so that thread must have one; the
     * icon animation is posted to it.
     */
    private Handler handler;
    /**
     * Remaining animation runs; reset to 5 on each claim.
     */
    private int retryCount = 5;

    public GoldTaskPanel(Context context, View rootView, boolean preload, boolean refreshOnStart) {
        this.context = context;
        this.handler = new Handler();
        this.rootView = rootView;
        this.refreshOnStart = refreshOnStart;
        // initPages must come first: initViews hands tabs to the pager adapter and selects page 0
        // from it. setupTabs runs during this constructor, before any subclass field initializers.
        initPages(preload);
        initViews();
    }

    @Override
    public void onActivityDestroy() {
        if (tabs != null) {
            for (ActivityCallback pageView : tabs) {
                if (pageView != null) {
                    pageView.onActivityDestroy();
                }
            }
        }
        if (handler != null) {
            // Drops queued goldIconAnimator runs so none reach the views after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private View findView(int resId) {
        return rootView.findViewById(resId);
    }

    @Override
    public void onActivityPause() {
        if (tabs != null) {
            for (ActivityCallback pageView : tabs) {
                if (pageView != null) {
                    pageView.onActivityPause();
                }
            }
        }
    }

    /**
     * A PagerAdapter that contains the task pages.
     **/
    static class TaskPagerAdapter extends PagerAdapter {
        /**
         * The key object for each position is the page's own view, hence the identity test in
         * isViewFromObject.
         */
        private List<TaskPageView> tasks;

        public TaskPagerAdapter(List<TaskPageView> tasks) {
            this.tasks = tasks;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the page object stays in the list, so instantiateItem can
            // add its view again later.
            TaskPageView tabsPage = (TaskPageView) tasks.get(position);
            container.removeView(tabsPage.getView());
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = tasks.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    /**
     * Called from the constructor to create the task pages.
     **/
    private void initPages(boolean preload) {
        // Capacity 2 matches the two pages added below.
        tabs = new ArrayList<TaskPageView>(2);
        firstTab = createTaskList();
        // Task clicks leave the panel through rewardListener, which may be set after construction;
        // until then they are dropped.
        firstTab.setOnTaskClickListener(new GoldTaskPresenter.OnTaskClickListener() {
            @Override
            public void onTaskClick(long taskId) {
                if (rewardListener != null) {
                    rewardListener.onRewardClaimed(taskId);
                }
            }
        });
        tabs.add(firstTab);
        tabs.add(new PropPageView(context, refreshOnStart));
    }

    /**
     * Called from the constructor to initialize views.
     **/
    private void initViews() {
        tabIndicator = (CommonBarIndicator) findView(R.id.topbar_indicator);
        // Runs before the pager and the other views below are looked up, so a subclass may only
        // rely on tabIndicator here.
        setupTabs();
        // Tab clicks move the pager; the pager's listener then calls selectPage, which updates the
        // indicator.
        tabIndicator.setTabClickCallBack(new BaseBarIndicator.TabClickCallBack() {
            @Override
            public void onTabClick(int position) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }

            }
        });
        // Hidden until onTaskListLoaded finds both a new task and an unread mark.
        unreadFlag = (ImageView) findView(R.id.unread_flag);
        unreadFlag.setVisibility(View.GONE);
        viewPager = (PageEnabledViewPager) findView(R.id.main_view_page);
        viewPager.setAdapter(new TaskPagerAdapter(tabs));

        viewPager.addOnPageChangeListener(pageChangeListener);

        goldNumText = (TextView) findView(R.id.gole_num);
        goldIcon = (ImageView) findView(R.id.gold_icon);
        taskRuleIcon = (ImageView) findView(R.id.task_rule);
        taskRuleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showRule(true);
                StatisticsReporter.insertNormalPage(context, "632", "63202");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        avatarView = (CircleImageView) findView(R.id.civ_avatar);
        nameText = (TextView) findView(R.id.tv_name);
        // The avatar is loaded at 50dp converted to pixels, using the stored sex and avatar URL.
        GlideImageUtil.loadAvatarWithSize(context, CommonSetting.getInstance().getSex(), AppUtils.dpToPxApp(50f), CommonSetting.getInstance().getAvatarUrl(), avatarView);
        if (!TextUtils.isEmpty(CommonSetting.getInstance().getNickName())) {
            nameText.setText(CommonSetting.getInstance().getNickName());
        }


        // Applied directly because setCurrentItem(0) on a pager already at item 0 reports no page
        // selection, so the listener would never set up page 0.
        selectPage(0, false);
        viewPager.setCurrentItem(0);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            tabIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        public void onPageSelected(int position) {
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            selectPage(position, true);
            NBSActionInstrumentation.onPageSelectedExit();
        }

    };

    /**
     * Activates the page at position and deactivates the others, passing userInteracting, which is
     * false only for the call from initViews. A position outside 0..1 throws from tabs.get.
     */
    private void selectPage(int position, boolean userInteracting) {
        // The page being selected is paused first; the loop then re-activates it with
        // setActive(true).
        TaskPageView tab = tabs.get(position);
        if (tab != null) {
            tab.pause();
        }

        for (int i = 0; i < tabs.size(); ++i) {
            TaskPageView tabsPageView = tabs.get(i);
            if (tabsPageView != null) {
                if (position == i) {
                    tabsPageView.setActive(true, userInteracting);
                } else {
                    tabsPageView.setActive(false, userInteracting);
                }
            }
        }
        tabIndicator.setSelectedTab(position);


        // The prop page hides both the rule icon and the unread flag; going back to page 0 shows
        // the rule icon again but leaves the flag hidden.
        if (position == 1) {
            if (taskRuleIcon != null) {
                taskRuleIcon.setVisibility(View.GONE);
            }
            if (unreadFlag != null) {
                unreadFlag.setVisibility(View.GONE);

            }
        } else {
            if (taskRuleIcon != null) {
                taskRuleIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every branch moves the pager to page 0; only the unread flag differs. Example:
     * signIn.totalCount 1 with unread.totalCount 1 shows the flag, while unread.totalCount 1 with
     * no new task leaves the flag as it was.
     */
    public void onTaskListLoaded(List<RankedUser> task, IdGroup signIn, IdGroup unread) {
        if (firstTab != null) {
            firstTab.setTaskData(task, signIn);
        }
        boolean hasNewTask = hasNewTask(task, signIn);
        boolean hasUnread = hasUnreadFlag(unread);
        if (hasNewTask) {
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
            if (hasUnread) {
                if (unreadFlag != null) {
                    unreadFlag.setVisibility(View.VISIBLE);

                }
            }
        } else if (hasUnread) {
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
        } else {
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Only records that the gold task tips were shown; the balance is not read.
     */
    public void markGoldTaskTipsShown(long balance) {
        AppSettings.getInstance().setHasShowGoldTaskTips(true);
    }

    /**
     * Only the task list reaches the page here; the pager and the unread flag are left alone.
     */
    public void onGoldClaimed(long taskId, List<RankedUser> task, IdGroup signIn, IdGroup unread, long balance) {
        if(firstTab != null) {
            firstTab.setTasks(task);
        }
        if(goldNumText != null) {
            goldNumText.setText(AppUtils.formatCount(balance));
        }

        // The toast names the reward (vipLevel) of the first entry whose userId equals taskId;
        // taskId 0 or below, an empty list or no match shows no toast.
        if(taskId > 0 && task != null && task.size() > 0) {
            for (RankedUser rankedUser: task) {
                if(rankedUser != null && rankedUser.userId == taskId) {
                    AppUtils.showShortToast(context.getString(R.string.kk_task_get_gold, String.valueOf(rankedUser.vipLevel)));
                    break;
                }
            }
        }

        // The first run happens now, then one every 100 ms until the count reaches zero: 5 runs
        // over about 400 ms.
        retryCount = 5;
        handler.post(goldIconAnimator);
    }

    public void updateGoldNum(long gold_num) {
        if(goldNumText != null) {
            goldNumText.setText(AppUtils.formatCount(gold_num));
        }
        // The tips flag is set on every balance update, including balances pushed from the
        // activity's event handler.
        markGoldTaskTipsShown(gold_num);
    }

    public void setRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public abstract void setupTabs();

    /**
     * A sign-in total of exactly 1 counts as new by itself; otherwise any entry with rank 1 does.
     * A null or empty list without that sign-in gives false.
     */
    private boolean hasNewTask(List<RankedUser> task, IdGroup signIn) {
        //签到
        if (signIn != null && signIn.totalCount == 1) {
            return true;
        }
        if (task == null || task.size() == 0) {
            return false;
        }
        for (RankedUser rankedUser : task) {
            if (rankedUser != null && rankedUser.rank == 1) {
                return true;
            }
        }
        return false;
    }

    private boolean hasUnreadFlag(IdGroup unread) {
        if (unread == null) {
            return false;
        }
        // Only exactly 1 counts; e.g. totalCount 2 gives false, as does a null group.
        if (unread.totalCount == 1) {
            return true;
        } else {
            return false;
        }
    }

    public abstract GoldTaskPresenter createTaskList();

    /**
     * true builds the dialog on first use and shows it; false dismisses it only if it was ever
     * built.
     */
    public void showRule(boolean isShowTaskGuide) {
        if (isShowTaskGuide) {
            if (ruleDialog == null) {
                ruleDialog = new SignRuleDialog.Builder(context);
                ruleDialog.build();
            }
            ruleDialog.show();
        } else {
            if (ruleDialog != null) {
                ruleDialog.dismiss();
            }
        }
    }

    private Runnable goldIconAnimator = new Runnable() {
        @Override
        public void run() {
            // The animation needs the root as a ViewGroup parent; without it, or without the icon
            // or handler, the chain ends without counting down.
            if (rootView == null || !(rootView instanceof ViewGroup) || goldIcon == null || handler == null) {
                return;
            }
            animateGoldIcon((ViewGroup) rootView, goldIcon);
            // Trace from 5: each run decrements and reposts while the count stays above zero; the
            // fifth run leaves 0 and posts nothing more.
            retryCount--;
            if (retryCount > 0) {
                handler.postDelayed(goldIconAnimator, 100);
            }
        }
    };

    /**
     * Called on the handler's thread with the root as parent and the gold icon view.
     */
    protected abstract void animateGoldIcon(ViewGroup goldIconParent, ImageView goldIcon);

    @Override
    public void onActivityResume() {
        if (tabs != null) {
            for (ActivityCallback pageView : tabs) {
                if (pageView != null) {
                    pageView.onActivityResume();
                }
            }
        }

    }

}
