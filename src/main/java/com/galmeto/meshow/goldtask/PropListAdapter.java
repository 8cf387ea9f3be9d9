/*
 * RecyclerView adapter for a list of props. Each row shows the icon, name, price, an optional
 * validity period and a divider, and its exchange button submits an exchange request whose result
 * ExchangeCallback handles. setProps replaces the list and appendProps extends it, each followed
 * by a full notifyDataSetChanged.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetTaskListReq;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.PerBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class PropListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-private so ExchangeCallback can use this context for its toasts.
     */
    Context context;
    private List<PerBean.PropListBean> propList;

    public PropListAdapter(Context context){
        this.context = context;
        propList = new ArrayList<>();
    }

    class PropViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView nameText;
        private TextView priceText;
        private TextView exchangeButton;
        private View divider;
        private TextView validDayText;

        public PropViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_pic);
            nameText = itemView.findViewById(R.id.tv_name);
            priceText = itemView.findViewById(R.id.tv_price);
            exchangeButton = itemView.findViewById(R.id.tv_exchange);
            divider = itemView.findViewById(R.id.view_line);
            validDayText = itemView.findViewById(R.id.tv_vaildDay);
        }
    }

    public void appendProps(List<PerBean.PropListBean> propList){
        // The passed items are added into the internal list, so a null argument throws a
        // NullPointerException.
        this.propList.addAll(propList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.propList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder and is a PropViewHolder, so the instanceof
        // check always passes here.
        if(holder instanceof PropViewHolder){
            PropViewHolder propHolder = (PropViewHolder) holder;
            // The divider is hidden only on the last row; with 3 props, positions 0 and 1 show it
            // and 2 does not.
            boolean needShowDivider = position!= this.propList.size()-1;
            bindItem(propHolder, this.propList.get(position), needShowDivider);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.kk_prop_item_layout, parent, false);
        return new PropViewHolder(rootView);
    }

    public void setProps(List<PerBean.PropListBean> propList) {
        this.propList.clear();
        this.propList.addAll(propList);
        notifyDataSetChanged();
    }

    private void bindItem(final PropViewHolder holder, final PerBean.PropListBean propBean, boolean isShowDivider) {
        // The icon is requested at 45dp square, with a default gift image shown until it loads.
        GlideHelper.getGlideRequests(context)
                .load(propBean.getIconUrl())
                .override(AppUtils.dpToPxApp(45.0F), AppUtils.dpToPxApp(45.0F))
                .placeholder(R.drawable.kk_gift_default)
                .into(holder.icon);
        if (!TextUtils.isEmpty(propBean.getPropName())) {
            holder.nameText.setText(propBean.getPropName());
        } else {
            // Clearing the name here, and the validity text for a period of 0 or less below,
            // matters because holders are reused and would otherwise keep a previous row's text.
            holder.nameText.setText(null);
        }
        holder.priceText.setText(context.getString(R.string.kk_ig_price, String.valueOf(propBean.getPrice())));

        if(isShowDivider){
            holder.divider.setVisibility(View.VISIBLE);
        }else {
            holder.divider.setVisibility(View.GONE);
        }

        if(propBean.getVaildDay()>0){
            holder.validDayText.setText(context.getString(R.string.kk_ig_VaildDay, String.valueOf(propBean.getVaildDay())));
        }else {
            holder.validDayText.setText(null);
        }

        holder.exchangeButton.setOnClickListener(v -> {
            // Each tap submits a new request with the prop's id and type; repeated taps send
            // repeated requests.
            TaskDispatcher.getInstance().submit(new GetTaskListReq(context, propBean.getPropId(), propBean.getPropType(), new ExchangeCallback(this)));
        });
    }
}
