/*
 * Grid adapter that shows one page of up to eight animated emoticons from the shared list in
 * CommonSetting. The constructor fixes the page's cell count once. getView and getEmoji both map a
 * cell position to list index position + page * 8. Callers read the chosen entry through getEmoji,
 * because getItem returns null. Cells can be forced to a given pixel height.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.struct.DataHolder;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class EmoGifAdapter extends BaseAdapter {
    private Context context;
    private int page = 0;
    private int count = 0;
    private int itemHeight = 0;
    private ArrayList<DataHolder> items = new ArrayList<DataHolder>();
    EmoGifAdapter(Context itemContext,int itemPage,int itemHeightInPx) {
        super();
        context = itemContext;
        page = itemPage;
        itemHeight = itemHeightInPx;
        items = (ArrayList<DataHolder>) CommonSetting.getInstance().getEmoGifList();
        // count is clamped to the range 0 to 8. Example: with 19 entries, pages 0 and 1 get eight
        // cells each, page 2 gets 19 - 16 = 3, and page 3 gets 0 because 19 - 24 is negative.
        if (items == null || items.size() == 0) {
            count = 0;
        } else if (items.size() - page * 8 >= 8) {
            count = 8;
        } else {
            if (items.size() - page * 8 > 0) {
                count = items.size() - page * 8;
            } else {
                count = 0;
            }
        }
    }

    /**
     * Returns null when the list is empty or the index falls past its end, so callers must check
     * the result.
     */
    public DataHolder getEmoji(int position) {
        DataHolder emo = null;
        if (items != null && items.size() > 0 && position + page * 8 < items.size()) {
            return items.get(position + page * 8);
        }
        return emo;
    }

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_muc_emo_gif_item, parent, false);
            holder = new ViewHolder();
            holder.emoImage = (ImageView) convertView.findViewById(R.id.emo_image);
            holder.emoName = (TextView) convertView.findViewById(R.id.emo_name);

            // The height is applied only to freshly inflated views; recycled views keep the size
            // they were given when created.
            if (itemHeight > 0) {
                ViewGroup.LayoutParams param = convertView.getLayoutParams();
                param.height = itemHeight;
                convertView.setLayoutParams(param);
                // Short cells shrink the image to a square 18dp smaller than the cell. Example: at
                // density 2, an itemHeight of 140 is under 156, so the image becomes 140 - 36 =
                // 104 px on each side.
                if (itemHeight < 78 * CommonConfig.density) {
                    RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) holder.emoImage.getLayoutParams();
                    imageParam.height = (int) (itemHeight - 18 * CommonConfig.density);
                    imageParam.width = imageParam.height;
                    holder.emoImage.setLayoutParams(imageParam);
                }
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		// Visibility is reset on every call because convertView may be a recycled cell.
		holder.emoImage.setVisibility(View.VISIBLE);
		holder.emoName.setVisibility(View.VISIBLE);
        if (items != null && items.size() > 0 && page * 8 + position < items.size()) {
            DataHolder emo = items.get(position + page * 8);
            if (emo != null) {
                // The subtitle field holds the image source passed to Glide, and the title is
                // shown as the label.
                GlideHelper.getGlideRequests(context).load(emo.getSubtitle()).into(holder.emoImage);
                holder.emoName.setText(emo.getTitle());
            }
        }
        return convertView;
	}

    private class ViewHolder {
        ImageView emoImage;
        TextView emoName;
    }

}
