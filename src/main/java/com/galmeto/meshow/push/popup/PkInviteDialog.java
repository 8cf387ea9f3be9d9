/*
 * Builds and shows the PK invite dialog through its Builder, which owns every view and the state
 * behind it. build inflates the layout, loads the saved search history, wires the interval radio
 * group, the friends row, the search box and three invite rows, then shows the history; show
 * builds on first use and fetches the friends count on each call. Entering an all-digit user id
 * and pressing Enter looks the user up, and a successful lookup moves that user to the front of
 * the history, saves it and redraws the rows. An invite button hands the user id, chosen interval
 * and a UserDetail to the PkInviteListener.
 */
package com.galmeto.meshow.push.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.FriendsListBean;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.PKSearchInfoBean;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.bar.HappyPkController;
import com.galmeto.meshow.room.request.TargetRefreshRequest;
import com.galmeto.meshow.room.sns.httpparser.UserProfileParser;

import java.util.ArrayList;

/**
 * Plain Dialog with the KK theme; all content and behaviour come from Builder.
 */
public class PkInviteDialog extends Dialog {

    public PkInviteDialog(Context context) {
        super(context, com.galmeto.meshow.room.R.style.Theme_KKDialog);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Holds both the settings and the live views; the view fields stay null until build runs, so
     * the methods that touch them depend on build having happened.
     */
    public static class Builder {

        private Context context;
        private PkInviteDialog dialog;
        /**
         * Most recent first; result row N shows entry N-1. Loaded from CommonSetting in build and
         * edited in place by addSearchResult.
         */
        private ArrayList<PKSearchInfoBean> searchResults;
        /**
         * 邀请，设置每场pk不同的时间间隔
         */
        private RadioGroup intervalGroup;
        private RadioButton radioInterval0;
        private RadioButton radioInterval1;
        private RadioButton radioInterval2;
        private View inviteFriendsLayout;
        private TextView inviteFriendsCountText;
        /**
         * 有邀请结果
         */
        private View resultLayout;
        private View inviteResultLayout1;
        private ImageView avatarImage1;
        private TextView nameText1;
        private Button inviteBtn1;
        private View inviteResultLayout2;
        private ImageView avatarImage2;
        private TextView nameText2;
        private Button inviteBtn2;
        private View inviteResultLayout3;
        private ImageView avatarImage3;
        private TextView nameText3;
        private Button inviteBtn3;

        private EditText searchEdit;
        private HappyPkController.PkInviteListener listener;
        /**
         * Zero until the friends-list request succeeds, so until then the friends row shows a
         * toast instead of starting the search flow.
         */
        private int friendsCount;
        private DialogInterface.OnDismissListener dismissListener;
        private ImageView searchClear;

        /**
         * 默认的pk时长
         */
        private int selectedInterval = CommonConfig.resolutionLevels[0];

        /**
         * Creates no views; call show or build before the methods that use them.
         */
        public Builder(Context context, Handler wsHandler, HappyPkController.PkInviteListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Requests the friends list for the current user and uses only its count: on success it
         * stores the count and shows it in the friends row, and on error nothing changes.
         */
        private void loadFriendsCount() {
            // 请求网络获取好友数量
            ApiManager.getInstance().getFriendsList(CommonSetting.getInstance().getCurrentUserId(),
                    1, 1, new ApiCallback<FriendsListBean>() {
                        @Override
                        public void onSuccess(FriendsListBean friendsListBean) {
                            ObjectUtils.ifNotEmpty(friendsListBean, friendsInfo ->
                                    ObjectUtils.ifNotEmpty(inviteFriendsCountText, tv -> {
                                        friendsCount = friendsInfo.count;
                                        tv.setText(AppUtils.getStringFormatted(
                                                R.string.kk_pk_invite_friends_count,
                                                friendsInfo.count));
                                        tv.setVisibility(View.VISIBLE);
                                    }));

                        }

                        @Override
                        public void onError(long errCode, String msg) {
                        }
                    });
        }

        private ArrayList<PKSearchInfoBean> loadSearchHistory() {
            // 获取上次搜索的结果
            return CommonSetting.getInstance().getPkSearchHistory();
        }

        /**
         * 根据 searchResults.size 更新搜索结果 部分的view
         */
        private void updateResultViews() {
            // Shows one result row per history entry, so two entries show rows 1 and 2 and hide
            // row 3. Each shown row gets the entry's avatar at 45 dp, chosen with its gender, and
            // its nickname; a null entry leaves its row's views as they were.
            int inviteCount = searchResults.size();
            if (inviteCount == 0) {
                // 没有邀请结果
                resultLayout.setVisibility(View.GONE);
            } else {
                // 有邀请结果
                resultLayout.setVisibility(View.VISIBLE);
                // A count above three matches no case and leaves row visibility unchanged.
                switch (inviteCount) {
                    case 1:
                        inviteResultLayout1.setVisibility(View.VISIBLE);
                        inviteResultLayout2.setVisibility(View.GONE);
                        inviteResultLayout3.setVisibility(View.GONE);
                        break;
                    case 2:
                        inviteResultLayout1.setVisibility(View.VISIBLE);
                        inviteResultLayout2.setVisibility(View.VISIBLE);
                        inviteResultLayout3.setVisibility(View.GONE);
                        break;
                    case 3:
                        inviteResultLayout1.setVisibility(View.VISIBLE);
                        inviteResultLayout2.setVisibility(View.VISIBLE);
                        inviteResultLayout3.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                // Row 1 is filled whenever any entry exists; rows 2 and 3 only once the list
                // reaches that length.
                if (searchResults.get(0) != null) {
                    GlideImageUtil.loadAvatarWithSize(context, searchResults.get(0).gender,
                            AppUtils.dpToPxApp(45.0F), searchResults.get(0).avatar, avatarImage1);
                    nameText1.setText(searchResults.get(0).nickName);
                }
                if (inviteCount >= 2) {
                    if (searchResults.get(1) != null) {
                        GlideImageUtil.loadAvatarWithSize(context, searchResults.get(1).gender,
                                AppUtils.dpToPxApp(45.0F), searchResults.get(1).avatar, avatarImage2);
                        nameText2.setText(searchResults.get(1).nickName);
                    }
                }
                if (inviteCount >= 3) {
                    if (searchResults.get(2) != null) {
                        GlideImageUtil.loadAvatarWithSize(context, searchResults.get(2).gender,
                                AppUtils.dpToPxApp(45.0F), searchResults.get(2).avatar, avatarImage3);
                        nameText3.setText(searchResults.get(2).nickName);
                    }
                }
            }
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * False before the first build as well as after dismissal.
         */
        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        /**
         * Builds on the first call and reuses that dialog afterwards; the friends count is fetched
         * again on every call, so a change shows the next time the dialog opens.
         */
        public Builder show() {
            if (dialog != null) {
                dialog.show();
            } else {
                build();
                dialog.show();
            }
            loadFriendsCount();
            return this;
        }

        /**
         * Does nothing if the dialog was never built.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * Each call creates a new dialog and rebinds all views; show calls it only when no dialog
         * exists yet.
         */
        public Builder build() {
            dialog = new PkInviteDialog(context);
            // Reads the persisted history into the list that addSearchResult later edits.
            searchResults = loadSearchHistory();

            final View view =
                    LayoutInflater.from(context)
                            .inflate(R.layout.kk_push_room_happy_pk_invite_pop_layout, null);
            view.setFocusable(true);

            // 邀请，设置每场pk不同的时间间隔
            intervalGroup = view.findViewById(R.id.kk_pk_interval_group);
            radioInterval0 = view.findViewById(R.id.kk_pk_interval_0);
            // Each label shows its level divided by 60 with integer division, so a level of 90
            // would read as 1.
            radioInterval0.setText(context.getString(R.string.kk_invite_pk_interval,
                    String.valueOf(CommonConfig.resolutionLevels[0] / 60)));
            radioInterval1 = view.findViewById(R.id.kk_pk_interval_1);
            radioInterval1.setText(context.getString(R.string.kk_invite_pk_interval,
                    String.valueOf(CommonConfig.resolutionLevels[1] / 60)));
            radioInterval2 = view.findViewById(R.id.kk_pk_interval_2);
            radioInterval2.setText(context.getString(R.string.kk_invite_pk_interval,
                    String.valueOf(CommonConfig.resolutionLevels[2] / 60)));
            // Any checked id other than the second and third buttons, including -1 when the group
            // is cleared, falls back to the first level.
            intervalGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == R.id.kk_pk_interval_1) {
                    selectedInterval = CommonConfig.resolutionLevels[1];
                } else if (checkedId == R.id.kk_pk_interval_2) {
                    selectedInterval = CommonConfig.resolutionLevels[2];
                } else {
                    selectedInterval = CommonConfig.resolutionLevels[0];
                }

                // Each change of selection is reported to statistics with the new interval.
                StatisticsReporter.insertRemark("pk_search_page", "pk_interval",
                        new String[]{"interval", String.valueOf(selectedInterval)});
            });

            // Each result row has an avatar, name and invite button, bound to one history slot by
            // index.
            resultLayout = view.findViewById(R.id.result_ly);
            inviteResultLayout1 = view.findViewById(R.id.invite_result_ly);
            inviteResultLayout2 = view.findViewById(R.id.invite_result_ly2);
            inviteResultLayout3 = view.findViewById(R.id.invite_result_ly3);
            avatarImage1 = view.findViewById(R.id.avatar);
            nameText1 = view.findViewById(R.id.name);
            inviteBtn1 = view.findViewById(R.id.invite_btn);
            avatarImage2 = view.findViewById(R.id.avatar2);
            nameText2 = view.findViewById(R.id.name2);
            inviteBtn2 = view.findViewById(R.id.invite_btn2);
            avatarImage3 = view.findViewById(R.id.avatar3);
            nameText3 = view.findViewById(R.id.name3);
            inviteBtn3 = view.findViewById(R.id.invite_btn3);

            inviteFriendsLayout = view.findViewById(R.id.invite_friends_rl);
            inviteFriendsCountText = view.findViewById(R.id.invite_friends_count_tv);
            // Starts the search flow through the listener only when friendsCount is not zero.
            inviteFriendsLayout.setOnClickListener(v -> {
                if (friendsCount == 0) {
                    AppUtils.showShortToastById(R.string.kk_pk_no_friend_to_invite);
                    return;
                }

                if (listener != null) {
                    listener.onSearchClick();
                }
            });

            // Hidden at first; updateResultViews at the end of build shows it again when history
            // exists.
            resultLayout.setVisibility(View.GONE);

            // 获取搜索输入框
            searchEdit = view.findViewById(R.id.search_edit);
            // Turns off keyboard suggestions for the id field.
            searchEdit.setInputType(
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // Enter in this field starts the lookup; see keyListener.
            searchEdit.setOnKeyListener(keyListener);
            searchEdit.setOnClickListener(v -> {
            });

            // Each button reads its entry from searchResults at tap time, so after a new search
            // row 1 invites the newest entry. An entry whose userId is 0 sends nothing.
            inviteBtn1.setOnClickListener(v -> {
                if (!inviteBtn1.isEnabled()) {
                    return;
                }
                if (searchResults.get(0).userId == 0L) {
                    return;
                }

                // The UserDetail carries only the id and nickname; the id also goes on its own
                // with the selected interval.
                if (listener != null) {
                    UserDetail u = new UserDetail();
                    u.setUserId(searchResults.get(0).userId);
                    u.setNickName(searchResults.get(0).nickName);
                    listener.onInviteSelected(searchResults.get(0).userId, selectedInterval, u);

                    // Two statistics events per invite: the invited id, then that id with the
                    // interval.
                    StatisticsReporter.insertRemark("pk_search_page",
                            "invite",
                            new String[]{"invite_id:", searchResults.get(0).userId + ""});

                    StatisticsReporter.insertRemark("pk_search_page",
                            "pk_interval",
                            "roomId", String.valueOf(u.getUserId()),
                            "interval", String.valueOf(selectedInterval));
                }
            });

            // Same flow as the first button, for the second history entry.
            inviteBtn2.setOnClickListener(v -> {
                if (!inviteBtn1.isEnabled()) {
                    return;
                }
                if (searchResults.get(1).userId == 0L) {
                    return;
                }

                if (listener != null) {
                    UserDetail u = new UserDetail();
                    u.setUserId(searchResults.get(1).userId);
                    u.setNickName(searchResults.get(1).nickName);
                    listener.onInviteSelected(searchResults.get(1).userId, selectedInterval, u);

                    StatisticsReporter.insertRemark("pk_search_page",
                            "invite",
                            new String[]{"invite_id:", searchResults.get(1).userId + ""});

                    StatisticsReporter.insertRemark("pk_search_page",
                            "pk_interval",
                            "roomId", String.valueOf(u.getUserId()),
                            "interval", String.valueOf(selectedInterval));
                }
            });

            // Same flow, for the third history entry.
            inviteBtn3.setOnClickListener(v -> {
                if (!inviteBtn1.isEnabled()) {
                    return;
                }
                if (searchResults.get(2).userId == 0L) {
                    return;
                }

                if (listener != null) {
                    UserDetail u = new UserDetail();
                    u.setUserId(searchResults.get(2).userId);
                    u.setNickName(searchResults.get(2).nickName);
                    listener.onInviteSelected(searchResults.get(2).userId, selectedInterval, u);

                    StatisticsReporter.insertRemark("pk_search_page",
                            "invite",
                            new String[]{"invite_id:", searchResults.get(2).userId + ""});

                    StatisticsReporter.insertRemark("pk_search_page",
                            "pk_interval",
                            "roomId", String.valueOf(u.getUserId()),
                            "interval", String.valueOf(selectedInterval));
                }
            });

            searchClear = view.findViewById(R.id.search_clear);
            // Only clears the text; the result rows keep showing the history.
            searchClear.setOnClickListener(v -> {
                searchEdit.setText("");
            });

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(view);
            // The dismiss listener field is read when the dialog closes, so setOnDismissListener
            // still takes effect when called after build; it receives the built dialog.
            dialog.setOnDismissListener(dialog -> {
                ObjectUtils.ifNotEmpty(dismissListener, listener ->
                        listener.onDismiss(Builder.this.dialog));
            });

            // Draws the loaded history so recent users appear before any search.
            updateResultViews();

            return this;
        }

        /**
         * The interval last chosen in the radio group, or the first level if none was picked.
         */
        public int getSelectedInterval() {
            return selectedInterval;
        }

        private View.OnKeyListener keyListener =
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Acts only on Enter key-down; key-up and every other key return false and
                        // pass on.
                        if (keyCode == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN) {

                            // Whitespace around the id is trimmed before the checks.
                            String kw = searchEdit.getText().toString().trim();
                            // Only non-empty all-digit text is searched. Digits too large for a
                            // long, such as twenty 9s, throw NumberFormatException and are
                            // ignored.
                            if (!TextUtils.isEmpty(kw) && AppUtils.isAllDigits(kw)) {
                                long userId;
                                try {
                                    userId = Long.valueOf(kw);
                                } catch (NumberFormatException e) {
                                    return false;
                                }

                                if (userId == AppSettings.getInstance().getUserId()) {
                                    // 不能邀请自己
                                    AppUtils.showShortToast(context.getString(R.string.kk_invite_tip_self));
                                    return false;
                                }
                                //开始搜索
                                searchUser(userId);

                                StatisticsReporter.insertNormalPage("pk_search_page",
                                        "search_click");

                                // Returning true consumes the Enter so the field does not handle
                                // it further.
                                return true;
                            }
                        }

                        return false;
                    }
                };

        private void searchUser(long userId) {
            // Submits a user-profile refresh for the id, tagged "BaseKKRoom", and handles the
            // parsed result in the callback.
            TaskDispatcher.getInstance().submitWithTag(new TargetRefreshRequest(context, userId, true, new ResultCallback2<UserProfileParser>() {
                @Override
                public void onResult(UserProfileParser parser) throws Exception {
                    // On success the profile's portrait, nickname, id and sex become a history
                    // entry; on failure a no-result toast is shown.
                    if (parser.isSuccess()) {
                        // 查询成功后，保存到历史记录
                        PKSearchInfoBean inviteInfo = new PKSearchInfoBean();
                        inviteInfo.avatar = parser.userInfo.getPortraitUrl();
                        inviteInfo.nickName = parser.userInfo.getNickName();
                        inviteInfo.userId = parser.userInfo.getUserId();
                        inviteInfo.gender = parser.userInfo.getSex();
                        // 保存
                        addSearchResult(inviteInfo);
                        // The entry is added before the redraw so the new user appears in row 1.
                        resultLayout.setVisibility(View.VISIBLE);
                        updateResultViews();
                    } else {
                        AppUtils.showShortToastById(R.string.kk_invite_no_reslt_tip);
                    }
                }
            }), "BaseKKRoom");
        }

        /**
         * Keeps searchResults most recent first and persists each entry through CommonSetting.
         * Matching uses the bean's equals: with [A, B, C], finding B gives [B, A, C], and finding
         * a new D drops C to give [D, A, B]. Does nothing when the history list is null.
         */
        private void addSearchResult(PKSearchInfoBean inviteInfo) {
            if (searchResults == null) {
                return;
            }
            if (searchResults.contains(inviteInfo)) {
                searchResults.remove(inviteInfo);
                searchResults.add(0, inviteInfo);
                CommonSetting.getInstance().addPkSearchHistory(inviteInfo);
            } else {
                // The drop happens only at exactly three entries; a shorter list just grows by
                // one.
                if (searchResults.size() == 3) {
                    // 已满3个，挤掉最后一个，把新的加到开头
                    searchResults.remove(2);
                    searchResults.add(0, inviteInfo);
                    CommonSetting.getInstance().addPkSearchHistory(inviteInfo);
                } else {
                    // 小于3个，直接加到开头
                    searchResults.add(0, inviteInfo);
                    CommonSetting.getInstance().addPkSearchHistory(inviteInfo);
                }
            }
        }
    }
}
