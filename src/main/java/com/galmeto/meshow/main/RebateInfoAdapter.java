/*
 * Shows wealth-level rows, each as a pair of buttons: the item's level on the left and its name on
 * the right. The item list and inflater come from BaseItemAdapter, and each row keeps its button
 * lookups in a ViewHolder stored in the row's tag.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galmeto.meshow.room.base.BaseItemAdapter;
import com.galmeto.meshow.struct.WealthLevelItem;
import com.galmeto.sktv.R;

public class RebateInfoAdapter extends BaseItemAdapter<WealthLevelItem> {

  public RebateInfoAdapter(Context context){
    super(context);
  }

  @Override
  public View getItemView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    // A recycled row already carries its ViewHolder in its tag, so findViewById runs only once per
    // inflated row. A new row is inflated without attaching it to parent, because the list
    // attaches it.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.kk_item_rebate_info_xml, parent, false);
      viewHolder = new ViewHolder(convertView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // With an empty item list, the row is returned without any text being set.
    if(!items.isEmpty()){
      WealthLevelItem item = items.get(position);
      viewHolder.leftButton.setText(item.getLevel());
      viewHolder.rightButton.setText(item.getName());
    }

    return convertView;
  }

  static class ViewHolder {
    Button leftButton;
    Button rightButton;
    ViewHolder(View convertView) {
      leftButton = (Button)convertView.findViewById(R.id.kk_rebate_info_left);
      rightButton = (Button)convertView.findViewById(R.id.kk_rebate_info_right);
    }
  }
}
