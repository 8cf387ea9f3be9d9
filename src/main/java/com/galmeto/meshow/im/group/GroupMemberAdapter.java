/*
 * Displays a sectioned group member list with six row kinds (admin header, admin empty
 * placeholder, admin row, admin add row, member header, member row) and manages its edit states.
 * The current EditMode, the listener's role and per-member checks decide which rows show select or
 * delete controls. Selected rows collect in selectedMembers and are read back as user ids.
 * setEditMode clears the selection, inserts or removes the add and empty placeholder rows, rebinds
 * everything and then tells the listener.
 */
package com.galmeto.meshow.im.group;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.im.bean.GroupMemberItem;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/*
 * GroupMemberAdapter to show all kinds of member
 */
public class GroupMemberAdapter extends BaseMultiItemQuickAdapter<GroupMemberItem, BaseViewHolder> {

    /**
     * Starts with no editing and changes only through setEditMode, which also resets the
     * selection.
     */
    private EditMode mode = EditMode.EDIT_NONE;
    /**
     * Supplies the role, protection and placeholder rules. It is nulled by release, and every use
     * is guarded, so a null listener simply hides the edit controls.
     */
    private MemberActionListener listener;
    /**
     * Membership in this list is tested by comparing the wrapped member objects, not the row items
     * themselves.
     */
    private List<GroupMemberItem> selectedMembers = new ArrayList<>();

    public GroupMemberAdapter(List<GroupMemberItem> data, MemberActionListener listener) {
        super(data);
        // 0 admin head, 1 admin empty, 2 admin data, 3 admin add, 4 member head, 5 member data
        addItemType(0, R.layout.kk_group_member_head_item);
        addItemType(1, R.layout.kk_group_admin_empty_item);
        addItemType(2, R.layout.kk_group_member_item);
        addItemType(3, R.layout.kk_group_admin_add_item);
        addItemType(4, R.layout.kk_group_member_head_item);
        addItemType(5, R.layout.kk_group_member_item);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMemberItem memberItem) {
        int viewType = helper.getItemViewType();
        switch (viewType) {
            case 5: // member data
                ObjectUtils.ifNotEmptyOrElse(memberItem.member, member -> {
                    // In member edit mode, role 2 may select anyone whose identity is not 2. Role
                    // 1 may select only members whose identity is neither 2 nor 1, and any other
                    // role gets no control. For example, a role 1 viewer sees a checkbox on an
                    // identity 0 member but nothing on an identity 1 member.
                    if (isEditingMember()) {
                        // 是否可以移除人
                        if (listener != null) {
                            if (listener.getRole() == 2) {
                                if (member.identity == 2) {
                                    helper.setGone(R.id.member_action_rl, false);
                                } else {
                                    // Selection shows the select icon and hides the delete icon.
                                    // The icon mirrors the stored selection, so a rebind after
                                    // toggleSelected shows the new state.
                                    helper.setGone(R.id.member_action_rl, true)
                                            .setGone(R.id.admin_delete_icon, false)
                                            .setGone(R.id.member_select_icon, true)
                                            .setImageResource(R.id.member_select_icon,
                                                    isMemberSelected(memberItem) ?
                                                            R.drawable.kk_group_member_select
                                                            : R.drawable.kk_group_member_unselect);
                                }
                            } else if (listener.getRole() == 1) {
                                if (member.identity == 2 ||
                                        member.identity == 1) {
                                    helper.setGone(R.id.member_action_rl, false);
                                } else {
                                    helper.setGone(R.id.member_action_rl, true)
                                            .setGone(R.id.admin_delete_icon, false)
                                            .setGone(R.id.member_select_icon, true)
                                            .setImageResource(R.id.member_select_icon,
                                                    isMemberSelected(memberItem) ?
                                                            R.drawable.kk_group_member_select
                                                            : R.drawable.kk_group_member_unselect);
                                }
                            } else {
                                helper.setGone(R.id.member_action_rl, false);
                            }
                        } else {
                            helper.setGone(R.id.member_action_rl, false);
                        }
                    } else if (isEditingAdminAddRemove()) {
                        if (listener != null) {
                            if (listener.getRole() == 2) {
                                if (member.identity == 2) {
                                    helper.setGone(R.id.member_action_rl, false);
                                } else {
                                    if (listener.isProtectedUser(member.userId)) {
                                        helper.setGone(R.id.member_action_rl, false);
                                    } else {
                                        helper.setGone(R.id.member_action_rl, true)
                                                .setGone(R.id.admin_delete_icon, false)
                                                .setGone(R.id.member_select_icon, true)
                                                .setImageResource(R.id.member_select_icon,
                                                        isMemberSelected(memberItem) ?
                                                                R.drawable.kk_group_member_select
                                                                : R.drawable.kk_group_member_unselect);
                                    }
                                }
                            } else {
                                helper.setGone(R.id.member_action_rl, false);
                            }
                        } else {
                            helper.setGone(R.id.member_action_rl, false);
                        }
                    } else if (isEditingAdminRemove()) {
                        helper.setGone(R.id.member_action_rl, false);
                    } else {
                        helper.setGone(R.id.member_action_rl, false);
                    }
                    GlideImageUtil.loadAvatarWithSize(mContext, member.gender, AppUtils.dpToPxApp(50), member.smallPortrait,
                            (ImageView) helper.getView(R.id.member_head_cimg));
                    if (member.identity == 2) {
                        helper.setGone(R.id.member_identity_label, true)
                                .setText(R.id.member_identity_label, AppUtils.getStringRes(R.string.kk_group_member_ceo))
                                .setBackgroundRes(R.id.member_identity_label, R.drawable.kk_group_member_ceo_label_bg);
                    } else if (member.identity == 1) {
                        helper.setGone(R.id.member_identity_label, true)
                                .setText(R.id.member_identity_label, AppUtils.getStringRes(R.string.kk_group_member_vp))
                                .setBackgroundRes(R.id.member_identity_label, R.drawable.kk_group_member_vp_label_bg);
                    } else {
                        helper.setGone(R.id.member_identity_label, false);
                    }
                    helper.setText(R.id.member_name_tv, member.nickname);
                    RecyclerView labelsRcv = helper.getView(R.id.member_labels_rcv);
                    // Touch events on the nested label list are passed to the row's root view, and
                    // its result is returned, so touches on the tags reach the row.
                    labelsRcv.setOnTouchListener((v, event) -> helper.getView(R.id.kk_group_member_root_view).onTouchEvent(event));
                    // The layout manager and label adapter are created once per holder and reused
                    // on later binds. A single-span horizontal grid lays the tags out in one row.
                    if (labelsRcv.getLayoutManager() == null ||
                            !(labelsRcv.getLayoutManager() instanceof GridLayoutManager)) {
                        GridLayoutManager layoutManager = new GridLayoutManager(labelsRcv.getContext(), 1,
                                RecyclerView.HORIZONTAL, false);
                        labelsRcv.setLayoutManager(layoutManager);
                    }
                    if (labelsRcv.getAdapter() == null
                            || !(labelsRcv.getAdapter() instanceof GroupLabelAdapter2)) {
                        labelsRcv.setAdapter(new GroupLabelAdapter2(R.layout.kk_group_member_label));
                    }
                    GroupLabelAdapter2 tagAdapter = (GroupLabelAdapter2) labelsRcv.getAdapter();
                    // The tags are replaced on every bind so a reused holder never shows the
                    // previous member's tags.
                    tagAdapter.setNewData(memberItem.tags);

                    helper.setGone(R.id.member_desc, !TextUtils.isEmpty(member.desc))
                            .setText(R.id.member_desc, TextUtils.isEmpty(member.desc) ? "" : member.desc);

                    helper.setGone(R.id.member_live_state_ll, member.liveType != 0);
                    // The live indicator's drawable must be an AnimationDrawable or this cast
                    // throws. Stopping it for non-live members matters because a recycled view may
                    // still be animating from an earlier row.
                    if (member.liveType != 0) {
                        ((AnimationDrawable) ((ImageView) helper.getView(R.id.member_live_state)).getDrawable()).start();
                    } else {
                        ((AnimationDrawable) ((ImageView) helper.getView(R.id.member_live_state)).getDrawable()).stop();
                    }
                }, () -> {
                    helper.setGone(R.id.member_action_rl, false);
                });
                break;
            case 4: // member head
                // The edit button appears only on a header flagged checked while nothing is being
                // edited. The complete button appears when that header is checked and member edit
                // mode is on. Both are registered as child click targets for the host.
                helper.setText(R.id.item_head_title,
                        TextUtils.isEmpty(memberItem.title) ? "" : memberItem.title)
                        .setGone(R.id.item_head_edit_tv, memberItem.checked && isEditingNone())
                        .addOnClickListener(R.id.item_head_edit_tv)
                        .setGone(R.id.item_head_edit_complete_tv, memberItem.checked && isEditingMember())
                        .addOnClickListener(R.id.item_head_edit_complete_tv);
                break;
            case 0: // admin head
                // This works like the member header, except that the complete button responds to
                // either admin edit mode.
                helper.setText(R.id.item_head_title,
                        TextUtils.isEmpty(memberItem.title) ? "" : memberItem.title)
                        .setGone(R.id.item_head_edit_tv, memberItem.checked && isEditingNone())
                        .addOnClickListener(R.id.item_head_edit_tv)
                        .setGone(R.id.item_head_edit_complete_tv, memberItem.checked && (isEditingAdminRemove() || isEditingAdminAddRemove()))
                        .addOnClickListener(R.id.item_head_edit_complete_tv);
                break;
            // The placeholder rows have static layouts and need no binding.
            case 1: // admin empty
                break;
            case 3: // admin add
                break;
            case 2: // admin data
                ObjectUtils.ifNotEmptyOrElse(memberItem.member, member -> {
                    //邀请和T删除
                    boolean hasTAndInvite = false;
                    // hasTAndInvite is true only when a role 2 viewer looks at a member whose
                    // identity is not 2. The delete control additionally needs an admin edit mode,
                    // and the select icon is always hidden on admin rows.
                    if (listener != null) {
                        hasTAndInvite = listener.getRole() == 2
                                && member.identity != 2;
                    }
                    helper.setGone(R.id.member_action_rl, hasTAndInvite && (isEditingAdminRemove() || isEditingAdminAddRemove()))
                            .setGone(R.id.member_select_icon, false)
                            .setGone(R.id.admin_delete_icon, hasTAndInvite && (isEditingAdminRemove() || isEditingAdminAddRemove()))
                            .addOnClickListener(R.id.admin_delete_icon);

                    GlideImageUtil.loadAvatarWithSize(mContext, member.gender, AppUtils.dpToPxApp(50), member.smallPortrait,
                            (ImageView) helper.getView(R.id.member_head_cimg));
                    if (member.identity == 2) {
                        helper.setGone(R.id.member_identity_label, true)
                                .setText(R.id.member_identity_label, AppUtils.getStringRes(R.string.kk_group_member_ceo))
                                .setBackgroundRes(R.id.member_identity_label, R.drawable.kk_group_member_ceo_label_bg);
                    } else if (member.identity == 1) {
                        helper.setGone(R.id.member_identity_label, true)
                                .setText(R.id.member_identity_label, AppUtils.getStringRes(R.string.kk_group_member_vp))
                                .setBackgroundRes(R.id.member_identity_label, R.drawable.kk_group_member_vp_label_bg);
                    } else {
                        helper.setGone(R.id.member_identity_label, false);
                    }
                    helper.setText(R.id.member_name_tv, member.nickname);
                    // Unlike member rows, admin rows set no touch forwarding on their label list.
                    RecyclerView labelsRcv = helper.getView(R.id.member_labels_rcv);
                    if (labelsRcv.getLayoutManager() == null ||
                            !(labelsRcv.getLayoutManager() instanceof GridLayoutManager)) {
                        GridLayoutManager layoutManager = new GridLayoutManager(labelsRcv.getContext(), 1,
                                RecyclerView.HORIZONTAL, false);
                        labelsRcv.setLayoutManager(layoutManager);
                    }
                    if (labelsRcv.getAdapter() == null
                            || !(labelsRcv.getAdapter() instanceof GroupLabelAdapter2)) {
                        labelsRcv.setAdapter(new GroupLabelAdapter2(R.layout.kk_group_member_label));
                    }
                    GroupLabelAdapter2 tagAdapter = (GroupLabelAdapter2) labelsRcv.getAdapter();
                    tagAdapter.setNewData(memberItem.tags);
                    helper.setGone(R.id.member_desc, !TextUtils.isEmpty(member.desc))
                            .setText(R.id.member_desc, TextUtils.isEmpty(member.desc) ? "" : member.desc);

                    helper.setGone(R.id.member_live_state_ll, member.liveType != 0);
                    if (member.liveType != 0) {
                        ((AnimationDrawable) ((ImageView) helper.getView(R.id.member_live_state)).getDrawable()).start();
                    } else {
                        ((AnimationDrawable) ((ImageView) helper.getView(R.id.member_live_state)).getDrawable()).stop();
                    }
                }, () -> {
                    helper.setGone(R.id.member_action_rl, false);
                });
                break;
            default:
                break;
        }
    }

    public boolean isMemberSelected(GroupMemberItem item) {
        return isSelected(item);
    }

    /**
     * Null items are ignored. The selection changes even when the position is out of range; only
     * the single-row refresh is skipped then.
     */
    public void toggleSelected(GroupMemberItem item, int position, boolean refresh) {
        if (item == null) {
            return;
        }
        if (isSelected(item)) {
            selectedMembers.remove(item);
        } else {
            selectedMembers.add(item);
        }
        if (refresh && getData() != null && position >= 0 && position < getData().size()) {
            notifyItemChanged(position);
        }
    }

    public int getSelectedCount() {
        return selectedMembers.size();
    }

    /**
     * Builds a new list in selection order and skips entries whose item or member is null.
     */
    public List<Long> getSelectedUserIds() {
        List<Long> userIds = new ArrayList<>();
        for(GroupMemberItem item : selectedMembers){
            if(item != null && item.member != null){
                userIds.add(item.member.userId);
            }
        }
        return userIds;
    }

    /**
     * A null item or an empty selection answers false at once. Otherwise it scans linearly using
     * Objects.equals on the members, so two items wrapping equal members count as the same
     * selection.
     */
    private boolean isSelected(GroupMemberItem item){
        if(item == null || selectedMembers.size() == 0){
            return false;
        }
        boolean contains = false;
        for(GroupMemberItem selectedItem : selectedMembers){
            if(Objects.equals(selectedItem.member, item.member)){
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Removes the empty placeholder, then inserts the add row just before the member header so it
     * ends last in the admin section. For example, with [admin head, admin row, member head, ...]
     * the header is at 2, so the add row goes to 2 and the header moves to 3. Nothing is inserted
     * if an add row already exists or the header is at index 0 or missing (-1). The list changes
     * without notification; setEditMode notifies afterwards.
     */
    public void addAdminAddItem() {
        if (getData() == null) {
            return;
        }
        removeAdminEmptyItem();
        GroupMemberItem addItem = new GroupMemberItem(3);
        // Fresh GroupMemberItem instances serve as lookup keys, so contains, indexOf and remove
        // find existing rows only through GroupMemberItem's equals.
        if (getData().contains(addItem)) {
            return;
        }
        GroupMemberItem memberHeadItem =
                new GroupMemberItem(4);
        int headIndex = getData().indexOf(memberHeadItem);
        if (headIndex > 0) {
            getData().add(headIndex, addItem);
        }
    }

    private void removeAdminEmptyItem() {
        if (getData() == null) {
            return;
        }
        GroupMemberItem emptyItem = new GroupMemberItem(1);
        if (getData().contains(emptyItem)) {
            getData().remove(emptyItem);
        }
    }

    private void addAdminEmptyItem() {
        if (getData() == null) {
            return;
        }
        GroupMemberItem emptyItem = new GroupMemberItem(1);
        if (getData().contains(emptyItem)) {
            return;
        }
        // Index 1 places the placeholder right after the first row. The list must already hold at
        // least one row, or List.add throws IndexOutOfBoundsException.
        getData().add(1, emptyItem);
    }

    /**
     * Drops the add row and, when the listener allows it, restores the empty placeholder.
     * setEditMode uses it when leaving admin editing or when adding is not allowed.
     */
    private void refreshAdminAddItem() {
        if (getData() == null) {
            return;
        }
        GroupMemberItem addItem = new GroupMemberItem(3);
        if(getData().contains(addItem)){
            getData().remove(addItem);
        }
        ObjectUtils.ifNotEmpty(listener, (l) -> {
            if(l.canShowAdminEmpty()){
                addAdminEmptyItem();
            }
        });
    }

    /**
     * Setting the current mode again returns early, so the selection survives repeated calls.
     * Otherwise the order is: clear the selection, store the mode, reshape the placeholder rows,
     * then call notifyDataSetChanged. That call rebinds every row, headers included, against the
     * new mode, and only then is the listener told, so it sees the final mode and list.
     */
    public void setEditMode(EditMode mode) {
        if (this.mode == mode) {
            return;
        }
        clearSelected();
        this.mode = mode;
        if (this.mode == EditMode.EDIT_ADMIN_REMOVE || this.mode == EditMode.EDIT_ADMIN_ADD_REMOVE) {
            ObjectUtils.ifNotEmpty(listener, l -> {
                if (l.canShowAdminAdd()) {
                    addAdminAddItem();
                } else {
                    refreshAdminAddItem();
                }
            });
        } else {
            refreshAdminAddItem();
        }
        notifyDataSetChanged();
        ObjectUtils.ifNotEmpty(listener, l -> {
            l.onEditModeChanged(this.mode);
        });
    }

    public void clearSelected(){
        selectedMembers.clear();
    }

    public EditMode getEditMode() {
        return this.mode;
    }

    public boolean isEditingNone() {
        return mode == EditMode.EDIT_NONE;
    }

    public boolean isEditingMember() {
        return mode == EditMode.EDIT_MEMBER;
    }

    public boolean isEditingAdminRemove() {
        return mode == EditMode.EDIT_ADMIN_REMOVE;
    }

    public boolean isEditingAdminAddRemove() {
        return mode == EditMode.EDIT_ADMIN_ADD_REMOVE;
    }

    /**
     * The adapter keeps working afterwards, but without a listener every edit control is hidden
     * and setEditMode inserts no add or empty rows.
     */
    public void release() {
        listener = null;
        this.selectedMembers.clear();
    }

    /**
     * getRole is called on each bind of a data row, and isProtectedUser only for role 2 in admin
     * add/remove mode. canShowAdminAdd and canShowAdminEmpty are read only inside setEditMode.
     */
    public interface MemberActionListener {
        int getRole();

        void onEditModeChanged(EditMode newMode);
        boolean isProtectedUser(long userId);
        boolean canShowAdminAdd();
        boolean canShowAdminEmpty();
    }

    /**
     * EDIT_NONE is the adapter's starting mode.
     */
    public enum EditMode {
        /**
         * 移除管理员
         */
        EDIT_ADMIN_REMOVE,
        /**
         * 添加或移除管理员
         */
        EDIT_ADMIN_ADD_REMOVE,
        /**
         * 移除成员
         */
        EDIT_MEMBER,
        /**
         * 管理无编辑状态
         */
        EDIT_NONE
    }
}
