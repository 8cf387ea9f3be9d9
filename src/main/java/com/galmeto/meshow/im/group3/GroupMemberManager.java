/*
 * Runs a group member management screen: it shows members in a RecyclerView through a
 * GroupMemberAdapter, loads them page by page through a GroupMemberCallback, and turns taps into
 * requests to add admins, remove admins, transfer ownership or delete members. loadData asks the
 * host for a page, and the host answers through onGotGroupMembers or onGotGroupMembersFailed,
 * which build typed rows and feed them to the adapter. Action handlers show a loading dialog and
 * then call the callback; the matching on...Success method hides it again and, for most actions,
 * reloads from page 0. Every click handler does nothing until setGroupInfo has supplied a
 * GroupInfo, and release clears that state again.
 */
package com.galmeto.meshow.im.group3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupMemberInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupMemberListInfo;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKLoadMoreView;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.im.bean.GroupMemberItem;
import com.galmeto.meshow.im.bean.MemberTag;
import com.galmeto.meshow.im.group.GroupMemberAdapter;
import com.galmeto.sktv.R;
import com.noober.background.drawable.DrawableCreator;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the item and the item-child click listener of the adapter it creates, so every
 * row and header tap is routed through onItemClick and onItemChildClick.
 */
public class GroupMemberManager  implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {
    private static final String TAG = "y1";
    private View rootView;
    private Context context;
    private RecyclerView recyclerView;
    private GroupMemberAdapter adapter;
    private AnimProgressBar progressBar;
    private View bottomActionLayout;
    private Button setAsAdminButton;
    private GroupMemberCallback callback;
    /**
     * Null until setGroupInfo runs and again after release; its identity value decides which edit
     * modes and actions each handler allows.
     */
    private GroupInfo groupInfo;
    /**
     * Free admin slots: managerMaxCount minus the current manager count, recomputed only when a
     * page-0 response arrives. For example, a maximum of 5 with 3 managers gives 2, so at most 2
     * members can be selected for promotion.
     */
    private int remainingAdminCount;
    /**
     * Admin rows from the latest page-0 response, which adapterCallback scans to answer
     * canShowAdminEmpty and isProtectedUser.
     */
    private List<GroupMemberItem> adminItems = new ArrayList<>();
    /**
     * At most one confirm dialog is kept at a time, because showConfirmDialog closes the previous
     * one before it opens a new one.
     */
    private Dialog confirmDialog;
    /**
     * Created lazily on the first showLoading and reused for every later request.
     */
    private KkProgressDialog loadingDialog;
    /**
     * Zero-based page last requested: a refresh resets it to 0, load-more increments it, and a
     * failed load-more decrements it so that a retry asks for the same page again.
     */
    private int pageIndex = 0;

    public GroupMemberManager(@NonNull Context context, @NonNull View rootView, GroupMemberCallback callback) {
        this.context = context;
        this.rootView = rootView;
        this.callback = callback;
        // initViews runs last because the views are looked up from rootView and built with
        // context, both assigned just above.
        initViews();
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * The button lambdas read the adapter field only when tapped, so it is fine that adapter is
     * assigned further down in this method; no tap can happen before construction finishes.
     */
    private void initViews() {
        Log.d(TAG, "initViews");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.group_members_rcv);
        bottomActionLayout = rootView.findViewById(R.id.group_member_bottom_action_rl);
        setAsAdminButton = (Button) rootView.findViewById(R.id.set_as_admin_btn);
        // Promotes every member currently selected in the adapter. The loading dialog is shown
        // before the callback is called and is hidden in onSetGroupAdminSuccess.
        setAsAdminButton.setOnClickListener(view -> {
            if(groupInfo != null) {
                if(groupInfo.identity == 2) { // 只有群主可以操作
                    ObjectUtils.ifNotNull(callback, targetCallback -> {
                        showLoading();
                        targetCallback.setAdmins(adapter.getSelectedUserIds());
                    });
                    StatisticsReporter.insertNormalPage("group_member_manager_page", "group_set_as_admin_click");
                }
            }
        });
        setOwnerAndDeleteLayout = rootView.findViewById(R.id.set_owner_and_delete_ll);
        setAsOwnerLayout = rootView.findViewById(R.id.set_as_owner_ll);
        setAsOwnerButton = (Button) rootView.findViewById(R.id.set_as_owner_btn);
        // Ownership transfer asks for confirmation first, and on confirm it only sends a request
        // if exactly one member is selected; with zero or several selected, the dialog just
        // closes.
        setAsOwnerButton.setOnClickListener(view -> {
            if(groupInfo != null && groupInfo.identity == 2) {
                trackClick("set_ceo_click");
                showConfirmDialog(AppUtils.getString(R.string.kk_group_set_as_owner), (dialog, which) -> {
                    dismissConfirmDialog();
                    if (adapter.getSelectedUserIds() != null && adapter.getSelectedUserIds().size() == 1) {
                        ObjectUtils.ifNotNull(callback, targetCallback -> {
                            showLoading();
                            targetCallback.transferOwner(adapter.getSelectedUserIds().get(0));
                        });
                    }
                    StatisticsReporter.insertNormalPage("group_set_as_admin_pop", "group_set_as_admin_ok_click");
                }, (dialog, which) -> {
                    dismissConfirmDialog();
                    StatisticsReporter.insertNormalPage("group_set_as_admin_pop", "group_set_as_admin_cancel_click");
                });
                // Recorded after showConfirmDialog returns, so the first event marks the tap and
                // this one marks the dialog being shown.
                trackClick("set_ceo_dialog");
            }
        });
        deleteMemberButton = (Button) rootView.findViewById(R.id.delete_member_btn);
        // Deletion is open to identity 2 or 1. On confirm it sends the whole selection, and it
        // sends nothing if the selection is empty.
        deleteMemberButton.setOnClickListener(view -> {
            if (groupInfo != null) {
                if(groupInfo.identity == 2 || groupInfo.identity == 1) {
                    showConfirmDialog(AppUtils.getString(R.string.kk_group_delete_member), (dialog, which) -> {
                        dismissConfirmDialog();
                        if(adapter.getSelectedUserIds() != null && adapter.getSelectedUserIds().size() > 0) {
                            ObjectUtils.ifNotNull(callback, targetCallback -> {
                                showLoading();
                                targetCallback.deleteMembers(adapter.getSelectedUserIds());
                            });
                        }
                        StatisticsReporter.insertNormalPage("group_delete_member_pop", "group_member_delete_yes_click");
                    }, (dialog, which) -> {
                        dismissConfirmDialog();
                        StatisticsReporter.insertNormalPage("group_delete_member_pop", "group_member_delete_cancel_click");
                    });
                    StatisticsReporter.insertNormalPage("group_member_manager_page", "group_member_delete_click");
                }
            }
        });
        // adapterCallback is a field initializer, and those run before the constructor body, so it
        // is already non-null when it is passed here.
        adapter = new GroupMemberAdapter(null, adapterCallback);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The progress bar serves as the adapter's empty view. It shows loading until the first
        // response, switches to content in onGotGroupMembers, and shows a network error if page 0
        // fails.
        progressBar = new AnimProgressBar(context);
        progressBar.showLoading();
        adapter.setLoadMoreView(new KKLoadMoreView());
        adapter.setEmptyView(progressBar);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // Load-more stays disabled until a page-0 response enables it, so the listener cannot ask
        // for page 1 before the first page exists.
        adapter.setEnableLoadMore(false);
        // Each load-more trigger calls loadData(true), which advances pageIndex before it
        // requests.
        adapter.setOnLoadMoreListener(() -> this.loadData(true), recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clears the selection, then redraws the bottom bar for the current mode, which disables the
     * set-as-admin button now that nothing is selected, and reloads from page 0 to pick up the new
     * admin list.
     */
    public void onSetGroupAdminSuccess() {
        dismissLoading();
        AppUtils.showShortToastById(R.string.kk_set_group_admin_success);
        ObjectUtils.ifNotNull(adapter, targetAdapter -> {
            adapter.clearSelected();
        });
        refreshBottomActionView(adapter.getEditMode());
        loadData(false);
    }

    /**
     * Handles the header Edit/Done buttons and the admin delete icon. The row type tells which
     * header was tapped, and the view id tells which button.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Log.d(TAG, "onItemChildClick position = " + position + " view = " + view);
        if (this.adapter != null && groupInfo != null) {
            GroupMemberItem item = (GroupMemberItem) this.adapter.getItem(position);
            ObjectUtils.ifNotNull(item, targetItem -> {
                // Type 0 is the admin header that onGotGroupMembers puts at the top of page 0.
                if (item.getItemType() == 0) { // 「群管理」标题
                    if (view.getId() == R.id.item_head_edit_tv) {
                        // 在「群管理」列表，点击「编辑」
                        if (groupInfo.identity == 2) { // 当前用户是群主才能操作
                            ObjectUtils.ifNotNull(this.adapter, targetAdapter -> {
                                targetAdapter.setEditMode(GroupMemberAdapter.EditMode.EDIT_ADMIN_REMOVE);
                            });
                            StatisticsReporter.insertNormalPage("group_member_manager_page", "group_admin_edit_click");
                        }
                    } else if (view.getId() == R.id.item_head_edit_complete_tv) {
                        // 在「群管理」列表，点击「完成」
                        if (groupInfo.identity == 2) {
                            ObjectUtils.ifNotNull(this.adapter, targetAdapter -> {
                                targetAdapter.setEditMode(GroupMemberAdapter.EditMode.EDIT_NONE);
                            });
                            StatisticsReporter.insertNormalPage("group_member_manager_page", "group_admin_edit_complete_click");
                        }
                    }
                } else if (item.getItemType() == 2) { // 管理员
                    // Removes a single admin at once, with no confirmation step;
                    // onRemoveGroupAdminSuccess later reloads the list.
                    if (view.getId() == R.id.admin_delete_icon) {
                        // 在「群管理」列表，编辑模式下，选择要删除的「管理员」
                        if (groupInfo.identity == 2) {
                            if(item.member != null) {
                                ObjectUtils.ifNotNull(callback, targetCallback -> {
                                    showLoading();
                                    targetCallback.removeAdmin(item.member.userId);
                                });
                                StatisticsReporter.insertNormalPage("group_member_manager_page", "group_delete_admin_click");
                            }
                        }
                    }
                } else if (item.getItemType() == 4) { // 「群成员」标题
                    if (view.getId() == R.id.item_head_edit_tv) {
                        // 在「群成员」列表，点击「编辑」
                        if (groupInfo.identity == 2 || groupInfo.identity == 1) { // 当前用户是群主或管理员才能操作
                            ObjectUtils.ifNotNull(this.adapter, targetAdapter -> {
                                targetAdapter.setEditMode(GroupMemberAdapter.EditMode.EDIT_MEMBER);
                            });
                            StatisticsReporter.insertNormalPage("group_member_manager_page", "group_member_edit_click");
                        }
                    } else if (view.getId() == R.id.item_head_edit_complete_tv) {
                        // 在「群成员」列表，点击「完成」
                        if (groupInfo.identity == 2 || groupInfo.identity == 1) { // 当前用户是群主或管理员才能操作
                            ObjectUtils.ifNotNull(this.adapter, targetAdapter -> {
                                targetAdapter.setEditMode(GroupMemberAdapter.EditMode.EDIT_NONE);
                            });
                            StatisticsReporter.insertNormalPage("group_member_manager_page", "group_member_edit_complete_click");
                        }
                    }
                }
            });
        }
    }

    /**
     * Handles row taps. What happens depends on the row type, the adapter's current edit mode and
     * the viewer's identity.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Log.d(TAG, "onItemClick position = " + position + " view = " + view + " mGroupInfo = " + groupInfo);

        if (this.adapter != null && groupInfo != null) {
            GroupMemberItem item = (GroupMemberItem) this.adapter.getItem(position);
            ObjectUtils.ifNotNull(item, targetItem -> {
                // Type 3 is the add row, which onGotGroupMembers creates only when admin slots
                // remain and the adapter is in an admin edit mode.
                if (item.getItemType() == 3) { // 添加管理员
                    // 在「群管理」列表，点击「添加」，进入添加管理员的编辑模式
                    if (groupInfo.identity == 2) {
                        ObjectUtils.ifNotNull(this.adapter, targetAdapter -> {
                            targetAdapter.setEditMode(GroupMemberAdapter.EditMode.EDIT_ADMIN_ADD_REMOVE);
                        });
                        StatisticsReporter.insertNormalPage("group_member_manager_page", "group_add_admin_click");
                    }
                } else if (item.getItemType() == 5) { // 群成员
                    // In non-edit mode a member row opens that member's room or profile instead of
                    // selecting it.
                    if (this.adapter.isEditingNone()) {
                        // 在「群成员」列表，非编辑模式，点击成员，进入直播间或个人页
                        ObjectUtils.ifNotNull(item.member, targetCallback -> {
                            jumpToRoom(targetCallback.userId, targetCallback.roomSource, targetCallback.liveType, targetCallback.screenType);
                        });
                    } else if (this.adapter.isEditingAdminAddRemove()) {
                        // 群管理，可以为非管理员的普通成员添加管理权限
                        if (groupInfo.identity == 2) { // 当前用户是群主才能操作
                            // Only rows with identity 0 can be selected for promotion, so existing
                            // admins and the owner are skipped silently.
                            if(item.member != null && item.member.identity == 0) { // 只能对「非管理员」的「普通成员」进行操作
                                // A new selection is refused once the selection count reaches the
                                // free slots, but tapping a row that is already selected still
                                // toggles it off. With 2 free slots and 2 selected, a third row
                                // gets the toast, and a selected row gets deselected.
                                if (this.adapter.getSelectedCount() >= remainingAdminCount && !this.adapter.isMemberSelected(item)) {
                                    AppUtils.showToastMessage(context.getString(R.string.kk_group_support_max_admin_count, String.valueOf(remainingAdminCount)));
                                } else {
                                    // The selection has changed, so the bar is redrawn to enable
                                    // or disable its button.
                                    this.adapter.toggleSelected(item,position,true);
                                    refreshBottomActionView(this.adapter.getEditMode());
                                    StatisticsReporter.insertNormalPage("group_member_manager_page", "group_member_item_select_click");
                                }
                            }
                        }
                    } else if (this.adapter.isEditingMember()) {
                        // Identity 2 may select any row except other identity-2 rows. Identity 1
                        // may select only rows that are neither 2 nor 1, which limits it to plain
                        // members.
                        if (groupInfo.identity == 2) { // 当前用户是群主
                            // 「群成员」列表，可以将选择群主角色或删除「普通成员」、「管理员」的权限
                            if(item.member != null && item.member.identity != 2) {
                                this.adapter.toggleSelected(item,position,true);
                                refreshBottomActionView(this.adapter.getEditMode());
                                StatisticsReporter.insertNormalPage("group_member_manager_page", "group_member_item_select_click");
                            }
                        } else if (groupInfo.identity == 1) { // 当前用户是管理员
                            // 「群成员」列表，可以删除「普通成员」
                            if(item.member != null && item.member.identity != 2 && item.member.identity != 1) { // 只能对「普通成员」进行操作
                                this.adapter.toggleSelected(item,position,true);
                                refreshBottomActionView(this.adapter.getEditMode());
                                StatisticsReporter.insertNormalPage("group_member_manager_page", "group_member_item_select_click");
                            }
                        }
                    }
                } else if (item.getItemType() == 2) { // 管理员
                    // Admin rows respond to taps only outside edit mode; while editing, removal
                    // goes through the delete icon handled in onItemChildClick.
                    if (this.adapter.isEditingNone()) {
                        // 在「群管理」列表，非编辑模式，点击成员，进入直播间或个人页
                        ObjectUtils.ifNotNull(item.member, targetCallback -> {
                              jumpToRoom(targetCallback.userId, targetCallback.roomSource, targetCallback.liveType, targetCallback.screenType);
                        });
                    }
                }
            });
        }
    }

    /**
     * Skips the dismiss once the hosting activity is no longer alive, as AppUtils.isActivityAlive
     * reports.
     */
    private void dismissLoading() {
        if (loadingDialog != null && AppUtils.isActivityAlive(context)) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Creates the dialog on first use, then shows it only while the activity is alive.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(context, context.getString(R.string.kk_loading));
        }
        if (loadingDialog != null && AppUtils.isActivityAlive(context)) {
            loadingDialog.show();
        }
    }

    /**
     * Only stores the value. loadData reads groupInfo.id, so this must be set before loading, or
     * the request goes out with group id 0.
     */
    public void setGroupInfo(GroupInfo groupInfo) {
        Log.d(TAG, "setGroupInfo groupInfo = " + groupInfo);
        this.groupInfo = groupInfo;
    }

    /**
     * Unlike the other success handlers, this one does not reload the list. It posts an EventBus
     * message and passes group action -1 to the host, which decides what comes next.
     */
    public void onSetOwnerSuccess() {
        dismissLoading();
        AppUtils.showShortToastById(R.string.kk_set_group_admin_success);
        // 变更群主成功后发送事件，此处只有群主会发起
        EventBus.post(new EventMessage(-65421));
        ObjectUtils.ifNotNull(callback, targetCallback -> {
            targetCallback.onRequestGroupAction(-1);
        });
    }

    /**
     * Returns an empty list for a null member. Otherwise it always adds a gender tag and a city
     * tag, and adds an active tag first only when active equals 1, giving 2 or 3 tags.
     */
    private List<MemberTag> buildMemberTags(GroupMemberInfo groupMemberInfo) {
        List<MemberTag> tags = new ArrayList<>();
        if (groupMemberInfo == null) {
            return tags;
        }
        if (groupMemberInfo.active == 1) {
            tags.add(new MemberTag(MemberTag.TagType.active, AppUtils.getString(R.string.kk_group_label_active)));
        }
        tags.add(new MemberTag(MemberTag.TagType.gender, groupMemberInfo.gender));
        tags.add(new MemberTag(MemberTag.TagType.city, City.getCityName(groupMemberInfo.city, true)));
        return tags;
    }

    /**
     * Closes any open confirm dialog first and keeps the new one, so that the button listeners and
     * release can close it.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        dismissConfirmDialog();
        confirmDialog = AppUtils.showConfirmDialog(context, null, message,
                 AppUtils.getString(R.string.kk_confirm),
                confirmListener,
                AppUtils.getString(R.string.kk_cancel),
                cancelListener, true);
    }

    /**
     * Lets the adapter query this manager's state, such as free admin slots, the current admin
     * rows and the viewer's role, without holding a reference to the manager itself.
     */
    private GroupMemberAdapter.MemberActionListener adapterCallback = new GroupMemberAdapter.MemberActionListener() {

        @Override
        public void onEditModeChanged(GroupMemberAdapter.EditMode newMode) {
            // The adapter reports mode changes here, which keeps the bottom bar in step with them.
            refreshBottomActionView(newMode);
        }

        @Override
        public boolean canShowAdminAdd() {
            // The add row is offered only while at least one admin slot is free.
            return remainingAdminCount > 0;
        }

        @Override
        public boolean canShowAdminEmpty() {
            return  adminItems.size() == 0;
        }

        // Linear scan of the latest page-0 admin rows; it returns true for any user who is
        // currently an admin and false if adminItems is null.
        @Override
        public boolean isProtectedUser(long userId) {
            if (adminItems == null) {
                return false;
            }
            for(GroupMemberItem memberItem : adminItems) {
                if(memberItem.member != null && memberItem.member.userId == userId) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getRole() {
            // Reports role 0 when there is no GroupInfo yet.
            return groupInfo != null ? groupInfo.identity : 0;
        }
    };

    /**
     * Maps each edit mode to the bottom bar's state. When the action is available the bar gets a
     * gradient background and an enabled button; otherwise it gets a solid grey background and a
     * disabled button. EDIT_NONE hides the bar completely.
     */
    private void refreshBottomActionView(GroupMemberAdapter.EditMode editMode) {
        Log.d(TAG, "refreshBottomActionView editMode = " + editMode);
        switch (editMode) {
            case EDIT_NONE:
                bottomActionLayout.setVisibility(View.GONE);
                break;
            case EDIT_ADMIN_ADD_REMOVE:
                bottomActionLayout.setVisibility(View.VISIBLE);
                // The button is active only if there are free slots and a selection. With
                // remainingAdminCount at 0, even a non-empty selection leaves it disabled.
                boolean available = this.adapter != null && remainingAdminCount > 0 && this.adapter.getSelectedCount() > 0;
                if (available) {
                    bottomActionLayout.setBackground(new DrawableCreator.Builder()
                            .setGradient(DrawableCreator.Gradient.Linear)
                            .setGradientAngle(0)
                            .setGradientColor(AppUtils.getColor(R.color.kk_EE53BF),AppUtils.getColor(R.color.kk_d9298b))
                            .build());
                    setAsAdminButton.setEnabled(true);
                } else {
                    bottomActionLayout.setBackground(new  DrawableCreator.Builder()
                            .setSolidColor(AppUtils.getColor(R.color.kk_D4D5D6))
                            .build());
                    setAsAdminButton.setEnabled(false);
                }
                setOwnerAndDeleteLayout.setVisibility(View.GONE);
                setAsAdminButton.setVisibility(View.VISIBLE);
                break;
            // This mode shows the set-as-admin button but always disabled, because admins are
            // removed one at a time through each row's delete icon.
            case EDIT_ADMIN_REMOVE:
                bottomActionLayout.setVisibility(View.VISIBLE);
                bottomActionLayout.setBackground(new DrawableCreator.Builder()
                        .setSolidColor(AppUtils.getColor(R.color.kk_D4D5D6))
                        .build());
                setOwnerAndDeleteLayout.setVisibility(View.GONE);
                setAsAdminButton.setVisibility(View.VISIBLE);
                setAsAdminButton.setEnabled(false);
                break;
            case EDIT_MEMBER:
                bottomActionLayout.setVisibility(View.VISIBLE);
                // As soon as anything is selected, delete is enabled for both roles that can reach
                // this mode.
                boolean memberAvailable = this.adapter != null && this.adapter.getSelectedCount() > 0;
                if (memberAvailable) {
                    bottomActionLayout.setBackground(new DrawableCreator.Builder()
                            .setGradient(DrawableCreator.Gradient.Linear)
                            .setGradientAngle(0)
                            .setGradientColor(AppUtils.getColor(R.color.kk_EE53BF),AppUtils.getColor(R.color.kk_d9298b))
                            .build());
                    // The transfer row is shown only when identity 2 has exactly one member
                    // selected. With two members selected it is hidden and only delete stays
                    // active.
                    if(groupInfo != null && groupInfo.identity == 2 && this.adapter.getSelectedCount() == 1) {
                        setAsOwnerLayout.setVisibility(View.VISIBLE);
                        setAsOwnerButton.setEnabled(true);
                        deleteMemberButton.setEnabled(true);
                    } else {
                        setAsOwnerLayout.setVisibility(View.GONE);
                        setAsOwnerButton.setEnabled(false);
                        deleteMemberButton.setEnabled(true);
                    }
                } else {
                    bottomActionLayout.setBackground(new  DrawableCreator.Builder()
                            .setSolidColor(AppUtils.getColor(R.color.kk_D4D5D6))
                            .build());
                    // With nothing selected, the transfer row stays visible but both buttons are
                    // disabled.
                    setAsOwnerLayout.setVisibility(View.VISIBLE);
                    setAsOwnerButton.setEnabled(false);
                    deleteMemberButton.setEnabled(false);
                }
                setAsAdminButton.setVisibility(View.GONE);
                setOwnerAndDeleteLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Hides the loading dialog, redraws the bar for the current mode, and reloads from page 0 so
     * the deleted members disappear.
     */
    public void onDeleteMemberSuccess() {
        dismissLoading();
        AppUtils.showShortToastById(R.string.kk_delete_group_member_success);
        refreshBottomActionView(adapter.getEditMode());
        loadData(false);
    }

    /**
     * These views are declared here but assigned in initViews, before any handler can use them.
     */
    private View setOwnerAndDeleteLayout;
    private View setAsOwnerLayout;
    private Button setAsOwnerButton;
    private Button deleteMemberButton;

    /**
     * A non-zero liveType enters that user's room, passing the user id for both id parameters; 0
     * opens the user's profile page tagged with this screen's page name.
     */
    private void jumpToRoom(long targetUserId, int roomSource, int liveType, int screenType) {
        Log.d(TAG, "jumpToRoom userId = " + targetUserId + " roomSource = " + roomSource + " liveType = " + liveType +  " screenType = " + screenType);
        if (liveType != 0) {
            AppUtils.enterRoom(context, targetUserId, targetUserId, roomSource, screenType);
        } else {
            AppUtils.openUserProfile(context, targetUserId, "group_member_manager_page");
        }
    }

    /**
     * Afterwards the callback is null, so loadData and every button action send nothing, and the
     * null groupInfo makes all click handlers return early.
     */
    public void release() {
        ObjectUtils.ifNotNull(adapter, targetAdapter -> targetAdapter.release());
        dismissConfirmDialog();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        callback = null;
        adminItems.clear();
        groupInfo = null;
    }

    private void trackClick(String eventId) {
        StatisticsReporter.insertNormalPage("group_member_manager_page", eventId);
    }

    /**
     * A refresh sends pageIndex 0 and each load-more adds one, so a refresh followed by two
     * load-mores asks for pages 0, 1 and 2, each with a size of 10. The index changes even if the
     * callback is null, and in that case no request is sent.
     */
    public void loadData(boolean loadMore) {
        if (!loadMore) {
            pageIndex = 0;
        } else {
            pageIndex++;
        }
        Log.d(TAG, "refreshData mPageIndex = " + pageIndex + " loadMore = " + loadMore);
        ObjectUtils.ifNotNull(callback, targetCallback -> {
            targetCallback.requestGroupMembers(groupInfo == null ? 0 : groupInfo.id, pageIndex, 10);
        });
    }

    /**
     * Whether the headers are rebuilt depends on the pageIndex argument, not the field. A null
     * response is ignored, which leaves the progress bar in whatever state it was in.
     */
    public void onGotGroupMembers(boolean loadMore, GroupMemberListInfo groupMemberListInfo, int pageIndex) {
        Log.d(TAG, "onGotGroupMembers groupMemberListInfo = " + groupMemberListInfo + " pageIndex = " + pageIndex);
        if (groupMemberListInfo == null) {
            return;
        }
        progressBar.showContent();
        List<GroupMemberItem> items = new ArrayList<>();
        if (pageIndex == 0) {
            // For example, a managerMaxCount of 3 with a null managerList gives 3 free slots.
            remainingAdminCount = groupMemberListInfo.managerMaxCount - (groupMemberListInfo.managerList != null ? groupMemberListInfo.managerList.size() : 0);
            // 构建「群管理」列表
            adminItems.clear();
            // Page 0 always begins with the admin header, then admin rows or an empty tip, then
            // the member header, and only after those the member rows.
            GroupMemberItem adminTitle = new GroupMemberItem(0);
            adminTitle.title = AppUtils.getFormatString(R.string.kk_group_admin_title,
                    (groupMemberListInfo.managerList == null ? 0 : groupMemberListInfo.managerList.size()),
                    groupMemberListInfo.managerMaxCount);
            // The header's checked flag is true only for identity 2 on a non-load-more response;
            // the member header below also allows identity 1.
            adminTitle.checked = !loadMore && groupInfo != null && groupInfo.identity == 2;
            items.add(adminTitle);

            if (groupMemberListInfo.managerList != null && groupMemberListInfo.managerList.size() > 0) {
                for (GroupMemberInfo managerInfo : groupMemberListInfo.managerList) {
                    GroupMemberItem item = new GroupMemberItem(2);
                    item.member = managerInfo;
                    item.tags = buildMemberTags(managerInfo);
                    items.add(item);
                    adminItems.add(item);
                }
                // 还有管理员名额且处于管理员编辑模式时，显示添加按钮
                if (remainingAdminCount > 0 && this.adapter != null && (this.adapter.isEditingAdminAddRemove() || this.adapter.isEditingAdminRemove())) {
                    GroupMemberItem adminAdd = new GroupMemberItem(3);
                    items.add(adminAdd);
                }
            } else {
                // Type 1 is the empty tip. When there are no managers it takes the place of the
                // admin rows, and no add row is offered.
                GroupMemberItem emptyTipItem = new GroupMemberItem(1);
                items.add(emptyTipItem);
            }
            GroupMemberItem memberTitle = new GroupMemberItem(4);
            memberTitle.title = AppUtils.getFormatString(R.string.kk_group_member_title, groupMemberListInfo.count, groupMemberListInfo.memberMaxCount);
            memberTitle.checked = !loadMore && groupInfo != null && (groupInfo.identity == 2 || groupInfo.identity == 1);
            items.add(memberTitle);

            // remainingAdminCount may have changed, so the bar is redrawn to keep the set-as-admin
            // button's enabled state correct.
            ObjectUtils.ifNotNull(adapter, targetAdapter -> {
                refreshBottomActionView(adapter.getEditMode());
            });
        }
        // Member rows (type 5) are built the same way for every page, and they follow the headers
        // on page 0.
        if (groupMemberListInfo.memberList != null && groupMemberListInfo.memberList.size() > 0) {
            for (GroupMemberInfo memberInfo : groupMemberListInfo.memberList) {
                GroupMemberItem item = new GroupMemberItem(5);
                item.member = memberInfo;
                item.tags = buildMemberTags(memberInfo);
                items.add(item);
            }
        }

        if (pageIndex == 0) {
            if(items.size() == 0) {
                progressBar.showNoneDataWithIcon(ResUtil.getString(R.string.kk_no_data), R.drawable.kk_no_data);
            } else {
                // Page 0 replaces the whole list and enables load-more from then on.
                ObjectUtils.ifNotNull(adapter, targetAdapter -> {
                    targetAdapter.setNewData(items);
                    targetAdapter.setEnableLoadMore(true);
                });
            }
        } else {
            // A later page with no members ends paging; otherwise its rows are appended and the
            // load-more spinner is reset.
            if(items.size() == 0) {
                ObjectUtils.ifNotNull(adapter, targetAdapter -> {
                    targetAdapter.loadMoreEnd();
                });
            } else {
                ObjectUtils.ifNotNull(adapter, targetAdapter -> {
                    targetAdapter.addData(items);
                    targetAdapter.loadMoreComplete();
                });
            }
        }
    }

    /**
     * A failed page 0 shows a network error whose retry starts again from page 0. A failed later
     * page steps the field back, so after a failure on page 2 the field is 1 and the next
     * load-more asks for page 2 again.
     */
    public void onGotGroupMembersFailed(int pageIndex) {
        Log.d(TAG, "onGotGroupMembersFailed pageIndex = " + pageIndex);
        if(pageIndex == 0) {
            progressBar.showNetworkError();
            progressBar.setRetryClickListener(v -> loadData(false));
        } else {
            this.pageIndex--;
            ObjectUtils.ifNotNull(adapter, targetAdapter -> {
                targetAdapter.loadMoreFail();
            });
        }
    }

    /**
     * The removed admin's id is only logged; the list is reloaded from page 0 to show the change.
     */
    public void onRemoveGroupAdminSuccess(long adminId) {
        Log.d(TAG, "onRemoveGroupAdminSuccess adminId = " + adminId);
        dismissLoading();
        AppUtils.showShortToastById(R.string.kk_delete_group_member_success);
        loadData(false);
    }

    /**
     * Implemented by the host. Each request method should be answered by calling this manager's
     * matching public method: onGotGroupMembers or onGotGroupMembersFailed,
     * onSetGroupAdminSuccess, onRemoveGroupAdminSuccess, onDeleteMemberSuccess or
     * onSetOwnerSuccess.
     */
    public interface GroupMemberCallback {
        /**
         * loadData calls this with a zero-based page index and a fixed page size of 10.
         */
        void requestGroupMembers(long groupId, int pageIndex, int pageSize);
        void setAdmins(List<Long> adminIds);
        void removeAdmin(long adminId);
        void deleteMembers(List<Long> memberIds);
        void transferOwner(long newOwnerId);
        /**
         * Within this manager it is only called from onSetOwnerSuccess, with the value -1.
         */
        void onRequestGroupAction(int groupAction);
    }
}
