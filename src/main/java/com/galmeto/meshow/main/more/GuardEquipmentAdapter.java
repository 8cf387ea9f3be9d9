/*
 * Adapter that shows GuardDevice entries as rows with the device name and model. Rows are
 * recycled, with a ViewHolder kept in each view's tag, and the list is cut to ten rows.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.meshow.room.base.BaseItemAdapter;
import com.galmeto.meshow.room.struct.GuardDevice;
import com.galmeto.sktv.R;

public class GuardEquipmentAdapter extends BaseItemAdapter<GuardDevice> {

    public GuardEquipmentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled view is given; otherwise it reuses the holder stored in
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kk_activity_guard_equipment_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Fields are filled only when the list has items; otherwise the row keeps whatever text it
        // had.
        if (items != null && items.size() > 0) {
            holder.nameView.setText(items.get(position).deviceName);
            holder.typeView.setText(items.get(position).deviceModel);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Row count is capped at ten: a null list gives 0, 4 items give 4, and 15 items give 10,
        // so the last 5 are never shown.
        if (null == items) {
            return 0;
        } else if (items != null && items.size() > 10) {
            return 10;
        } else {
            return items.size();
        }
    }

    static class ViewHolder {

        TextView nameView;
        // 设备类型
        TextView typeView;

        ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.kk_guard_equipment_name);
            typeView = (TextView) view.findViewById(R.id.kk_guard_equipment_type);
        }
    }

}
