/*
 * Renders a group's profile card: avatar, name, mark icon, a horizontal row of labels, the
 * description, and how long the user has been in the group. Every constructor inflates the layout
 * and sets up the label list. setGroupInfo fills all parts from one GroupInfo and ignores null.
 * buildLabels builds the label row from the member count, the prestige rank and the group's own
 * labels.
 */
package com.galmeto.meshow.im.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupLabelBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.im.group.GroupLabelAdapter;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoView extends RelativeLayout {
    private CircleImageView avatar;
    private TextView nameView;
    private ImageView iconView;
    private RecyclerView labelRecyclerView;
    private GroupLabelAdapter labelAdapter;
    private TextView descView;
    private TextView joinTimeView;

    public GroupInfoView(Context context) {
        this(context, null);
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.kk_group_info_layout, this);
        avatar = view.findViewById(R.id.group_head_cimg);
        nameView = view.findViewById(R.id.group_name_tv);
        iconView = view.findViewById(R.id.group_icon_img);
        labelRecyclerView = view.findViewById(R.id.group_lavels_rcv);
        descView = view.findViewById(R.id.group_desc_tv);
        joinTimeView = view.findViewById(R.id.group_join_time_label_tv);

        labelAdapter = new GroupLabelAdapter(0);
        // Adds 4dp after every label, including the last one.
        labelRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.right = AppUtils.dpToPxApp(4f);
            }
        });
        // A one-row grid laid out horizontally, so labels run in a single line and scroll
        // sideways.
        labelRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        labelRecyclerView.setAdapter(labelAdapter);
    }

    public void setGroupInfo(GroupInfo data) {
        if (data == null) return;
        GlideImageUtil.loadGroupAvatar(getContext(), data.smallPortrait, avatar);
        // The name passes through limitLength with a limit of 30 before display.
        nameView.setText(AppUtils.limitLength(data.name, 30));
        GlideImageUtil.loadImage(getContext(), data.smallMark, iconView);
        ObjectUtils.ifNotEmpty(labelAdapter, adapter -> adapter.setNewData(buildLabels(data)));
        // A null or empty description falls back to the default description string.
        descView.setText(TextUtils.isEmpty(data.desc) ? AppUtils.getStringRes(R.string.kk_group_default_desc) : data.desc);
        // The day count is raised to at least 1 for display: a result of 0 or a negative number
        // shows as 1.
        int days = AppUtils.getDaysBetween(System.currentTimeMillis(), data.joinTime);
        joinTimeView.setText(AppUtils.getStringFormatted(R.string.kk_group_joined_time, AppUtils.formatDateSlash(data.joinTime), days <= 0 ? 1 : days));
    }

    public GroupInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GroupInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private List<GroupLabelBean> buildLabels(GroupInfo data) {
        if (data == null)
            return new ArrayList<>();
        List<GroupLabelBean> list = new ArrayList<>();
        // The member count always comes first with type -1; for example 128 members gives the
        // label (-1, "128").
        list.add(new GroupLabelBean(-1, String.valueOf(data.memberNum)));
        int prestigeRank = data.prestigeRank;
        // A prestige label with type 0 is added only for a rank of 0 or more; a negative rank
        // leaves it out.
        if (prestigeRank >= 0) {
            list.add(new GroupLabelBean(0, String.valueOf(prestigeRank)));
        }
        List<GroupLabelBean> customLabels = data.labelList;
        // The group's own labels follow the built ones, in the order given.
        if (customLabels != null) {
            list.addAll(customLabels);
        }
        return list;
    }
}
