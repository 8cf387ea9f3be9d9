/*
 * Binds each group task to a row with an icon, name, description and one action button. The
 * button's background, text, color and size depend on the task status and on the adapter-wide
 * editable flag. The four rounded backgrounds are built once in the constructor and shared by all
 * rows.
 */
package com.galmeto.meshow.im.group;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.GroupTasksBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.sktv.R;
import com.noober.background.drawable.DrawableCreator;

public class GroupTaskAdapter extends BaseQuickAdapter<GroupTasksBean.TaskInfoBean, BaseViewHolder> {

    private Drawable activeBackground;
    private Drawable disabledBackground;
    private Drawable outlineBackground;
    private Drawable transparentBackground;
    /**
     * Read during each bind. Changing it through setEditable does not restyle rows that are
     * already shown until they are bound again.
     */
    private boolean editable;

    public GroupTaskAdapter(int layoutResId) {
        super(R.layout.kk_item_group_mine_tasks);
        activeBackground = new DrawableCreator.Builder()
                .setCornersRadius(AppUtils.dip2px(15.0F))
                .setGradientColor(ResUtil.getColor(R.color.kk_color_theme), ResUtil.getColor(R.color.kk_color_theme))
                .setGradientAngle(360)
                .build();
        disabledBackground = new DrawableCreator.Builder()
                .setCornersRadius(AppUtils.dip2px(15.0F))
                .setSolidColor(ResUtil.getColor(R.color.kk_D0D3D9))
                .build();
        outlineBackground = new DrawableCreator.Builder()
                .setCornersRadius(AppUtils.dip2px(15.0F))
                .setStrokeColor(ResUtil.getColor(R.color.kk_color_theme))
                .setSolidColor(Color.WHITE)
                .setStrokeWidth(AppUtils.dip2px(1.0F))
                .build();
        transparentBackground = new DrawableCreator.Builder()
                .setCornersRadius(AppUtils.dip2px(15.0F))
                .setSolidColor(Color.TRANSPARENT)
                .build();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupTasksBean.TaskInfoBean item) {
        GlideImageUtil.loadImage(mContext, item.icon,
                (ImageView) helper.getView(R.id.kk_item_group_mine_task_icon));
        helper.setText(R.id.kk_item_group_mine_task_name, item.name)
                .setText(R.id.kk_item_group_mine_task_desc, item.desc)
                .addOnClickListener(R.id.kk_item_group_mine_task_join);
        Button button = helper.getView(R.id.kk_item_group_mine_task_join);
        // The size is reset on every bind because the Claim state shrinks it to 12. Without the
        // reset, a recycled row would keep the smaller text.
        button.setTextSize(13);
        // When editable is false, statuses 0 to 2 all use the grey disabled shape with white text.
        // Only the text changes: To do or Check in, then Claim, then Finished.
        switch (item.status) {
            case 0:
                button.setBackground(editable ? activeBackground : disabledBackground);
                // Only type 1 shows Check in; any other type shows To do.
                button.setText(item.type == 1 ?
                        ResUtil.getString(R.string.kk_Check_in) : ResUtil.getString(R.string.kk_To_do));
                button.setTextColor(Color.WHITE);
                break;
            case 1:
                button.setBackground(editable ? outlineBackground : disabledBackground);
                button.setText(ResUtil.getString(R.string.kk_Claim));
                button.setTextColor(
                        editable ? ResUtil.getColor(R.color.kk_color_theme) : Color.WHITE);
                button.setTextSize(12);
                break;
            case 2:
                button.setBackground(editable ? transparentBackground : disabledBackground);
                button.setText(ResUtil.getString(R.string.kk_Finished));
                button.setTextColor(editable ? ResUtil.getColor(R.color.kk_a8aab3) : Color.WHITE);
                break;
            // Unknown statuses ignore the editable flag and always look disabled.
            default:
                button.setBackground(disabledBackground);
                button.setText(ResUtil.getString(R.string.kk_To_do));
                button.setTextColor(Color.WHITE);
        }
    }
}
