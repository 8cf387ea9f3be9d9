/*
 * Shows the details of one cash bag in a centred dialog: a header for the bag's owner and state,
 * and a list of the entries that claimed it. The constructor builds every view once and puts the
 * list's empty view in its loading state. show() opens the dialog and then setData() fills the
 * header and the list. dismiss() empties the list and the adapter before closing, so one instance
 * can be shown again and again with the same views.
 */
package com.galmeto.meshow.room.luckcashbag;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class CashBagDialog {
    private Context context;
    private Window window;
    private Dialog dialog;
    private View rootView;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private ArrayList<CashBagDetailBean.GetListBean> beanList;
    private AnimProgressBar progressBar;
    private CashBagDetailAdapter adapter;

    private View winBg;
    private View ribbon;
    private ImageView headBg;
    private ImageView headBg2;
    private ImageView headAvatar;
    private TextView headName;
    private TextView headValue;
    private TextView headState;
    private TextView headTip;

    public CashBagDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // With a null context nothing is built and every view field stays null.
        if (context == null) {
            return;
        }
        beanList = new ArrayList<>();
        dialog = new Dialog(context, R.style.kk_cash_bag_dialog);
        window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_dialog_coins_bag_details_new, null);
        dialog.setContentView(rootView);
        // 关闭按钮
        closeButton = rootView.findViewById(R.id.kk_item_coins_bag_details_close);
        winBg = rootView.findViewById(R.id.kk_coins_bag_details_win_bg);
        ribbon = rootView.findViewById(R.id.kk_coins_bag_details_ribbon);
        rootView.findViewById(R.id.kk_coins_bag_details_rootview);
        headBg = this.rootView.findViewById(R.id.kk_coins_bag_details_head_bg);
        headBg2 = this.rootView.findViewById(R.id.kk_coins_bag_details_head_bg_2);
        headAvatar = this.rootView.findViewById(R.id.kk_coins_bag_details_head_avatar);
        headName = this.rootView.findViewById(R.id.kk_coins_bag_details_head_name);
        headValue = this.rootView.findViewById(R.id.kk_coins_bag_details_head_value);
        headState = this.rootView.findViewById(R.id.kk_coins_bag_details_head_state);
        headTip = this.rootView.findViewById(R.id.kk_item_coins_bag_details_head_tip);

        recyclerView = this.rootView.findViewById(R.id.kk_coins_bag_details_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CashBagDetailAdapter();
        progressBar = new AnimProgressBar(context);
        // The progress bar is the adapter's empty view, so the list shows it while no rows are
        // set; setData() switches it between its content and error states.
        adapter.setEmptyView(progressBar);
        recyclerView.setAdapter(adapter);

        closeButton.setOnClickListener(v -> dismiss());
        progressBar.showLoading();
    }

    private void bindHeader(CashBagDetailBean data) {
        // Level 20 and above gets a level image loaded into the first background, and lower levels
        // show the second background instead.
        if (data.level >= 20) {
            headBg2.setVisibility(View.GONE);
            headBg.setVisibility(View.VISIBLE);
            GlideImageUtil.loadLevelImage(context, data.level, headBg);
        } else {
            headBg.setVisibility(View.GONE);
            headBg2.setVisibility(View.VISIBLE);
        }
        GlideImageUtil.loadAvatarWithSize(context, data.gender, AppUtils.dpToPxApp(72.0F), data.portrait_path_128, headAvatar);
        // The nickname is shortened by AppUtils.limitLength to a length of 8 before it is
        // formatted into the name string.
        headName.setText(AppUtils.getStringFormatted(R.string.kk_cash_bag_msg_name, AppUtils.limitLength(data.nickName, 8)));
        // The tip shows the total amount and a claimed count as size/count, e.g. 3 entries of a
        // bag of 10 give "3/10". With no list it shows "0" alone, without the slash.
        headTip.setText(Html.fromHtml(AppUtils.getStringFormatted(R.string.kk_cash_bag_msg_tip, AppUtils.formatCount(data.amount), data.getList == null ? "0" : data.getList.size() + "/" + data.count)));
        // States 2 and 3 set their own text and hide the win background and ribbon. Otherwise a
        // positive getAmount shows the received value with a 22 dp icon on its right, and any
        // other case only hides the win decorations. The drawables are cleared in states 2 and 3
        // because the same views are reused on every show.
        if (data.state == 2) {
            headValue.setCompoundDrawables(null, null, null, null);
            headValue.setText(context.getResources().getString(R.string.kk_cash_bag_state_2));
            headState.setText(context.getString(R.string.kk_cash_bag_state_2_));
            winBg.setVisibility(View.GONE);
            ribbon.setVisibility(View.GONE);
        } else if (data.state == 3) {
            headValue.setCompoundDrawables(null, null, null, null);
            headValue.setText(context.getResources().getString(R.string.kk_cash_bag_state_3));
            headState.setText(context.getString(R.string.kk_cash_bag_state_3_));
            winBg.setVisibility(View.GONE);
            ribbon.setVisibility(View.GONE);
        } else if (data.getAmount > 0) {
            headState.setText(context.getString(R.string.kk_received));
            Drawable drawable = context.getResources().getDrawable(R.drawable.kk_beans_icon_56);
            drawable.setBounds(0, 0, AppUtils.dpToPxApp(22.0F), AppUtils.dpToPxApp(22.0F));
            headValue.setText(AppUtils.formatCount(data.getAmount));
            headValue.setCompoundDrawables(null, null, drawable, null);
            headValue.setCompoundDrawablePadding(AppUtils.dpToPxApp(6.0F));
            winBg.setVisibility(View.VISIBLE);
            ribbon.setVisibility(View.VISIBLE);
        } else {
            winBg.setVisibility(View.GONE);
            ribbon.setVisibility(View.GONE);
        }
    }

    public void show(CashBagDetailBean data) {
        // Nothing happens for null data, or when AppUtils.isActivityAlive reports that the context
        // is not alive.
        if (data == null || !AppUtils.isActivityAlive(context)) {
            return;
        }
        ObjectUtils.ifNotEmpty(dialog, it -> {
            // A dialog that is already showing is left as it is, and its data is not replaced.
            if (!it.isShowing()) {
                it.show();
                setData(data);
            }
        });
    }

    public void dismiss() {
        // The list and the adapter are emptied before the dialog closes, so the next show() starts
        // with no rows.
        ObjectUtils.ifNotEmpty(beanList, list -> beanList.clear());
        ObjectUtils.ifNotEmpty(adapter, it -> adapter.setNewData(null));
        ObjectUtils.ifNotEmpty(dialog, it -> dialog.dismiss());
    }

    private void setData(CashBagDetailBean data) {
        // With null data or no list, the progress bar switches to its error state and the header
        // keeps its earlier contents.
        if (data == null || ObjectUtils.isNull(beanList)) {
            progressBar.showError();
            return;
        }
        // beanList is cleared first so that entries from an earlier call are not added to.
        beanList.clear();
        bindHeader(data);
        if (data.getList != null) {
            for (int i = 0; i < data.getList.size(); i++) {
                beanList.add(data.getList.get(i));
            }
        }
        // An empty or missing entry list shows the error state instead of rows.
        if (beanList.size() > 0) {
            progressBar.showContent();
            adapter.setNewData(beanList);
        } else {
            progressBar.showError();
        }
    }
}
