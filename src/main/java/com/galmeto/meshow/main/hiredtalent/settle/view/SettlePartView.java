/*
 * Controls the trusted-party section of the settle screen: it finds the section inside a given
 * root, styles its tip line and lists consignor users through SettlePartAdapter. setPartData loads
 * users and keeps the current choice by user ID across reloads. selectPartByAccount preselects
 * from a saved account. getSelectedUserId reads the choice back, with 0 meaning none, and a tap on
 * a row moves the selection.
 */
package com.galmeto.meshow.main.hiredtalent.settle.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.okhttp.bean.ConsignorUserList;
import com.galmeto.kkcommon.okhttp.bean.UserCurrentPaymentAccount;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.meshow.main.hiredtalent.settle.adapter.SettlePartAdapter;
import com.galmeto.sktv.R;

import java.util.List;

public class SettlePartView {

    private Context context;

    private View rootView;

    private TextView tipView;

    private RecyclerView partList;

    private SettlePartAdapter partAdapter;

    public SettlePartView(Context context, View root) {
        this.context = context;
        // Only this section's subtree is kept, so every later lookup is scoped to it.
        rootView = root.findViewById(R.id.kk_wage_settle_part);
        bindViews();
    }

    private void bindViews() {
        tipView = rootView.findViewById(R.id.kk_settle_part_tip);
        setTipText(tipView, context.getString(R.string.kk_Select_Trusted_Party));

        partList = rootView.findViewById(R.id.kk_settle_part_rv);
        partList.setLayoutManager(new LinearLayoutManager(context));
        partAdapter = new SettlePartAdapter();
        partList.setAdapter(partAdapter);
    }

    public void setPartData(String portraitPrefix, List<ConsignorUserList.UserList> partList) {
        // Read before setNewData replaces the items, because afterwards the old position would
        // point into the new list.
        long selectedUserId = getSelectedUserId();
        partAdapter.setPortraitPrefix(portraitPrefix);
        partAdapter.setNewData(partList);
        int selectedIndex = -1;
        List<ConsignorUserList.UserList> data = partAdapter.getData();
        // A stored ID of 0 means nothing was chosen, so the search is skipped and the index stays
        // -1. Example: user 42 was at row 3 and the new list has 42 at row 0, so the selection
        // moves to row 0.
        for (int i = 0; selectedUserId != 0 && i < data.size(); i++) {
            if (data.get(i) != null && data.get(i).userId == selectedUserId) {
                selectedIndex = i;
                break;
            }
        }
        // If the chosen user is missing from the new list, -1 clears the selection.
        partAdapter.setSelectedPosition(selectedIndex);
        // The listener is set again on each call. A tap only moves the selection, and the selected
        // user stays selected when new data arrives, if it is still in the list.
        partAdapter.setOnItemClickListener((adapter, view, position) -> {
            partAdapter.setSelectedPosition(position);
        });
    }

    /**
     * 通过传入账户信息选择第三方用户
     */
    public void selectPartByAccount(UserCurrentPaymentAccount paymentAccount) {
        long thirdPartyId = paymentAccount.consignorUserId;

        List<ConsignorUserList.UserList> partList = partAdapter.getData();
        // An empty list or an ID not in the list leaves the current selection unchanged.
        if (partList.isEmpty()) {
            return;
        }

        // A probe item built from the ID alone is searched with indexOf, so the match depends on
        // how UserList defines equals.
        int positionInList = partList.indexOf(new ConsignorUserList.UserList(thirdPartyId));
        if (positionInList < 0) {
            return;
        }

        partAdapter.setSelectedPosition(positionInList);
    }

    /**
     * GONE removes the section from layout as well as hiding it.
     */
    public void setVisible(boolean visible){
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 获取当前选择的受托人
     */
    public long getSelectedUserId() {
        // Returns 0 in each case with no choice: no adapter, an index of -1, or no item at that
        // index.
        if (partAdapter == null) {
            return 0;
        }

        int position = partAdapter.getSelectedPosition();
        if (position < 0) {
            return 0;
        }

        final ConsignorUserList.UserList item = partAdapter.getItem(position);
        if (item == null) {
            return 0;
        }

        return item.userId;
    }

    /**
     * Builds a span made of the shared tip prefix in one colour, a 5 dp gap and the suffix in a
     * second colour; create() applies it to the view.
     */
    private void setTipText(TextView view, String suffix) {
        final SpanUtils builder = SpanUtils.with(view);
        builder.append(context.getString(R.string.kk_wage_settle_tip_));
        builder.setForegroundColor(ResUtil.getColor2(R.color.kk_FF3333));
        builder.appendSpace(AppUtils.dpToPx(5.0F));
        builder.append(suffix);
        builder.setForegroundColor(ResUtil.getColor2(R.color.kk_a8aab3));
        builder.create();
    }
}
