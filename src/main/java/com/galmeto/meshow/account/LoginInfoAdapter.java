/*
 * RecyclerView adapter that shows the first value of each StringPair as a row of
 * kk_item_account_login_info.
 */
package com.galmeto.meshow.account;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.meshow.struct.StringPair;
import com.galmeto.sktv.R;

public class LoginInfoAdapter extends BaseQuickAdapter<StringPair, BaseViewHolder> {

    public LoginInfoAdapter(int count) {
        super(R.layout.kk_item_account_login_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, StringPair item) {
        helper.setText(R.id.kk_item_account_login_id, item.first);
        // Clicks on the delete and view children go to the adapter's item-child click listener,
        // not to handlers set here.
        helper.addOnClickListener(R.id.kk_item_account_login_del)
                .addOnClickListener(R.id.kk_item_account_login_view);
    }
}
