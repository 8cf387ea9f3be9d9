/*
 * Shows a group's member count and avatars in a five-column grid, with an invite button that stays
 * as the layout sets it until showAddButton makes it visible. Tapping that button reuses one
 * GroupInviteDialog: it resets the dialog, points it at the current groupId and starts loading
 * friends before showing it. When pageName is set, the tap and the showing of the dialog are
 * reported to StatisticsReporter. setGroupId should run before any tap, since the dialog reads
 * groupId at tap time.
 */
package com.galmeto.meshow.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.okhttp.bean.GroupMemberInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupMemberListInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.im.group.GroupHeadAdapter;
import com.galmeto.meshow.im.invite.GroupInviteDialog;
import com.galmeto.sktv.R;

public class GroupMemberView extends LinearLayout {

    private Context context;
    private TextView countView;
    private RecyclerView memberRecyclerView;
    private GroupHeadAdapter memberAdapter;
    private View addButton;
    /**
     * Created on the first tap and reused for every later one.
     */
    private GroupInviteDialog inviteDialog;
    /**
     * Read on each tap, so the latest value set is used; it stays 0 if never set.
     */
    private long groupId;
    /**
     * While this is null or empty, every statistics call is skipped.
     */
    private String pageName;

    public GroupMemberView(Context context) {
        this(context,null);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.kk_view_group_member, this);
        countView = findViewById(R.id.kk_group_home_page_mem_num);
        memberRecyclerView = findViewById(R.id.kk_group_home_page_mem_rv);
        memberRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        memberAdapter = new GroupHeadAdapter();
        memberRecyclerView.setAdapter(memberAdapter);
        addButton = findViewById(R.id.kk_group_home_page_mem_add);
        addButton.setOnClickListener(v -> {
            setActionEvent("group_invite_join");
            if (inviteDialog == null) {
                inviteDialog = new GroupInviteDialog(context);
            }
            // The dialog is reset before the new group id and friend load, so content from an
            // earlier tap is cleared.
            inviteDialog.reset();
            inviteDialog.setGroupId(groupId);
            inviteDialog.loadFriends(false);

            // The dialog is shown, and the second event reported, only while the activity behind
            // context is alive; the friend load has already started either way.
            if (AppUtils.isActivityAlive(context)) {
                inviteDialog.show();
                setActionEvent("group_invite_dialog");
            }
        });
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    private void setActionEvent(String key) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        StatisticsReporter.insertNormalPage(pageName, key);
    }

    /**
     * A single String argument resolves to the one-argument overload above, so this varargs form
     * runs only for zero arguments, two or more, or an array.
     */
    private void setActionEvent(String... labels) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        StatisticsReporter.insertRemark(pageName, "member_avatar_lick", labels);
    }

    public GroupMemberView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GroupMemberView(Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void showAddButton() {
        if (addButton == null) {
            return;
        }
        addButton.setVisibility(VISIBLE);
    }

    public void setMemberData(GroupMemberListInfo data, MemberClickListener listener) {
        if (data == null)
            return;
        memberAdapter.setPortraitPrefix(data.portraitPrefix);
        // The member count is formatted into the string resource as decimal text.
        countView.setText(context.getString(R.string.kk_Squad_Members_, String.valueOf(data.count)));
        memberAdapter.setNewData(data.memberList);
        // The click handler is replaced only for a non-null listener; passing null leaves any
        // earlier handler in place.
        if (listener != null) {
            memberAdapter.setOnItemChildClickListener((adapter, v, position) -> {
                GroupMemberInfo member = memberAdapter.getItem(position);
                // A position with no member item is ignored.
                if (member == null) {
                    return;
                }
                listener.onMemberClick(member);
            });
        }
    }

    public interface MemberClickListener {
        void onMemberClick(GroupMemberInfo member);
    }
}
