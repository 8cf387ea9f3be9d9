package com.galmeto.meshow.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.imageloader.ImageLoader;
import com.galmeto.kkcommon.util.imageloader.ImageLoaderImpl;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.room.struct.PayRecord;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

import java.util.List;

public class NotifyNewsAdapter extends LoadMoreAdapter<NewsItem> {
    private int itemWidth = 0;
    private int itemHeight = 0;
    private ImageLoader imageLoader;

    @Override
    protected boolean isAllLoaded(List<NewsItem> list, int totalCount) {
        if (list.size() < getPageSize()) {
            return false;
        }
        if (list.size() <= totalCount) {
            return true;
        }
        return false;
    }

    public NotifyNewsAdapter(Context context) {
        super(context);
        // 使用图片缓存功能
        itemWidth = (int) (CommonConfig.minScreenHeight - 20 * CommonConfig.density);
        itemHeight = itemWidth * 230 / 600;
        imageLoader = new ImageLoaderImpl(this.context, itemWidth, itemHeight);
        imageLoader.setPlaceholder(R.drawable.kk_image_placeholder_bg);
        imageLoader.setFadeIn(false);

    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        if (type == -1) {
            return items.get(position).type;//返回集合的type
        } else {
            return type;//加載更多自己的類型
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view != null) {
            return view;
        }

        final int viewType = getItemViewType(position);

        NotifyViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new NotifyViewHolder();
            if (viewType == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_news_notify_item, parent, false);
                viewHolder.rootLayout = convertView.findViewById(R.id.news_notify_item_root);
                viewHolder.viewMoreButton = convertView.findViewById(R.id.news_viewmore);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.news_title);
                viewHolder.readFlag = (ImageView) convertView.findViewById(R.id.news_readflag);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.news_time);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.news_image);
                viewHolder.messageText = (TextView) convertView.findViewById(R.id.news_message);
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (NotifyViewHolder) convertView.getTag();
        }

        NewsItem item = items.get(position);

        if (viewType == 0) {
            final PayRecord recordInfo = (PayRecord) item.data;
            if (recordInfo != null) {
                viewHolder.titleText.setText(recordInfo.recordName);
                if (recordInfo.recordType == 1) {
                    viewHolder.readFlag.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.readFlag.setVisibility(View.INVISIBLE);
                }

                viewHolder.timeText.setText(RoomUtils.getRelativeTimeLabel(context, recordInfo.recordUserId));

                String imageUrl = recordInfo.recordStatus;
                if (imageUrl != null) {
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    imageLoader.loadImage(imageUrl, viewHolder.imageView);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
                    params.height = itemHeight;
                    params.width = itemWidth;
                    viewHolder.imageView.setLayoutParams(params);
                } else {
                    viewHolder.imageView.setVisibility(View.GONE);
                }

                String message = recordInfo.recordNo;
                if (message != null) {
                    viewHolder.messageText.setText(message);
                } else {
                    viewHolder.messageText.setText("");
                }

                viewHolder.rootLayout.setTag(position);

                if (recordInfo.recordLevel != 1) {
                    viewHolder.viewMoreButton.setVisibility(View.GONE);
                } else {
                    viewHolder.viewMoreButton.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    class NotifyViewHolder {
        View rootLayout;
        View viewMoreButton;
        TextView titleText;
        ImageView readFlag;
        TextView timeText;
        ImageView imageView;
        TextView messageText;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int id) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public int getLoadMoreType() {
        return 1;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

}
