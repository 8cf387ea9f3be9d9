package com.galmeto.meshow.news;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.MsgSheet;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.imageloader.ImageLoaderImpl;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.dynamic.DynamicDetailDialog;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class DynamicNewsAdapter extends LoadMoreAdapter<NewsItem> {

    private int type = -1;
    private ImageLoaderImpl imageLoader;

    public DynamicNewsAdapter(Context context, int type) {
        super(context);
        this.type = type;
        imageLoader = new ImageLoaderImpl(this.context, AppUtils.dpToPx(this.context, 44.0f));
        imageLoader.setFadeIn(false);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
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
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view != null) {
            return view;
        }

        final int viewType = getItemViewType(position);

        DynamicViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new DynamicViewHolder();
            if (viewType == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_message_dynamic, parent, false);
                viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root);
                viewHolder.headImage = (CircleImageView) convertView.findViewById(R.id.head_img);
                viewHolder.readFlag = (ImageView) convertView.findViewById(R.id.news_readflag);
                viewHolder.contentText = (TextView) convertView.findViewById(R.id.content);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
                viewHolder.commentText = (TextView) convertView.findViewById(R.id.comment);
                viewHolder.divider = (ImageView) convertView.findViewById(R.id.div);
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (DynamicViewHolder) convertView.getTag();
        }

        NewsItem item = items.get(position);

        if (viewType == 0) {
            final OrderInfo orderInfoInfo = (OrderInfo) item.data;
            if (orderInfoInfo != null) {
                viewHolder.rootLayout.setTag(position);
                viewHolder.rootLayout.setOnClickListener(clickListener);
                imageLoader.setPlaceholder(R.drawable.kk_custom_avatar_bg);
                String portrait = orderInfoInfo.orderStatus;

                if (portrait != null) {
                    imageLoader.loadImage(portrait, R.drawable.kk_custom_avatar_bg, viewHolder.headImage);
                } else {
                    viewHolder.headImage.setImageResource(R.drawable.kk_custom_avatar_bg);
                }

                if (orderInfoInfo.orderType == 1) {
                    viewHolder.readFlag.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.readFlag.setVisibility(View.INVISIBLE);
                }

                String userName = orderInfoInfo.orderName;
                String content = orderInfoInfo.orderNote;

                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(content)) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(userName + " " + content);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.kk_ff8400));
                    builder.setSpan(redSpan, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    viewHolder.contentText.setText(builder);
                } else {
                    viewHolder.contentText.setText("");
                }
                viewHolder.timeText.setText(RoomUtils.getRelativeTimeLabel(context, orderInfoInfo.userId));

                String msg = orderInfoInfo.orderPortrait;
                if (!TextUtils.isEmpty(msg)) {
                    viewHolder.commentText.setVisibility(View.VISIBLE);
                    viewHolder.commentText.setText(msg);
                } else {
                    viewHolder.commentText.setVisibility(View.INVISIBLE);
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.divider.getLayoutParams();
                params.leftMargin = AppUtils.dpToPx(context, 74.0F);
                if (position == (items.size() - 1) ) {
                    try {
                        params.leftMargin = 0;
                    } catch(Exception ex) {

                    }
                }
                viewHolder.divider.setLayoutParams(params);
            }
        }
        return convertView;
    }

    /**
     * 删除payTime与给定值相同的条目，若删除了第一条则发送新的第一条的更新事件
     *
     * @param commentId
     */
    public void removeItemsByCommentId(long commentId) {
        if (commentId == 0) return;

        boolean needupdate = false;
        boolean isFirst = false;

        List<NewsItem> removeItems = new ArrayList<NewsItem>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); ++i) {
                if (items.get(i).data != null && items.get(i).data instanceof OrderInfo) {
                    OrderInfo orderInfo = (OrderInfo) items.get(i).data;
                    if (orderInfo != null && orderInfo.payTime == commentId) {
                        removeItems.add(items.get(i));
                        needupdate = true;
                        if (i == 0) {
                            isFirst = true;
                        }
                    }
                }
            }
            //更新
            if (needupdate) {
                items.removeAll(removeItems);
                notifyDataSetChanged();
            }

            if (isFirst) {
                if (items != null && items.size() > 0 && items.get(0).data != null && items.get(0).data instanceof OrderInfo) {
                    //刷新最近一条消息
                    OrderInfo orderInfo = (OrderInfo) items.get(0).data;
                    MsgSheet msgSheet = new MsgSheet();
                    msgSheet.timestamp = orderInfo.orderId;
                    msgSheet.count = orderInfo.userId;
                    msgSheet.nodeType = this.type;
                    msgSheet.nodeId = CommonSetting.getInstance().getCurrentUserId();
                    msgSheet.sheetId = orderInfo.orderAmount;
                    msgSheet.url = orderInfo.orderName + orderInfo.orderNote;
                    msgSheet.sortIndex = orderInfo.orderType;
                    msgSheet.title = orderInfo.orderNo;
                    EventBus2.getInstance().post(
                            new MessageEvent((this.type == 3) ? 2006 : 12006
                                    , 0, 16, null, null, msgSheet));
                }
            }
        }
    }

    /**
     * 删除newsId与给定值相同的条目，若删除了第一条则发送新的第一条的更新事件
     *
     * @param newsId
     */
    public void removeItemsByNewsId(long newsId) {
        if (newsId == 0) return;

        List<NewsItem> removeItems = new ArrayList<NewsItem>();
        boolean needupdate = false;
        boolean isFirst = false;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); ++i) {
                if (items.get(i).data != null && items.get(i).data instanceof OrderInfo) {
                    OrderInfo orderInfo = (OrderInfo) items.get(i).data;
                    if (orderInfo != null && orderInfo.createTime == newsId) {
                        removeItems.add(items.get(i));
                        needupdate = true;
                        if (i == 0) {
                            isFirst = true;
                        }
                    }
                }
            }
            //更新
            if (needupdate) {
                items.removeAll(removeItems);
                notifyDataSetChanged();
            }

            if (isFirst) {
                if (items != null && items.size() > 0 && items.get(0).data != null && items.get(0).data instanceof OrderInfo) {
                    //刷新最近一条消息
                    OrderInfo orderInfo = (OrderInfo) items.get(0).data;
                    MsgSheet msgSheet = new MsgSheet();
                    msgSheet.timestamp = orderInfo.orderId;
                    msgSheet.count = orderInfo.userId;
                    msgSheet.nodeType = this.type;
                    msgSheet.nodeId = CommonSetting.getInstance().getCurrentUserId();
                    msgSheet.sheetId = orderInfo.orderAmount;
                    msgSheet.url = orderInfo.orderName + orderInfo.orderNote;
                    msgSheet.sortIndex = orderInfo.orderType;
                    msgSheet.title = orderInfo.orderNo;
                    EventBus2.getInstance().post(
                            new MessageEvent((this.type == 3) ? 2006 : 12006
                                    , 0, 16, null, null, msgSheet));
                }
            }
        }
    }

    class DynamicViewHolder {
        RelativeLayout rootLayout;
        CircleImageView headImage;
        ImageView readFlag;
        TextView contentText;
        TextView timeText;
        TextView commentText;
        ImageView divider;
    }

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

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int position = (Integer) v.getTag();
            if (items != null && items.size() > position) {
                NewsItem item = items.get(position);
                if (item != null && item.data != null && item.data instanceof OrderInfo) {
                    OrderInfo orderInfo = (OrderInfo) item.data;
                    UserNews userNews = new UserNews();
                    userNews.newsId = orderInfo.createTime;
                    DynamicDetailDialog dialog = new DynamicDetailDialog(context);
                    int isSelf = type;
                    dialog.setFromPageId("80");
                    dialog.setupWithNews(userNews);
                    dialog.show();
                    if (type == 3) {
                        StatisticsReporter.insertNewsRemark(context, "80", "14102", userNews.newsId);
                    } else {
                        StatisticsReporter.insertNormalPage(context, "80", "14202");
                    }
                    if (orderInfo.orderType == 1) {
                        orderInfo.orderType = 0;
                        notifyDataSetChanged();
                    }
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };
}
