/*
 * Shows comment or plain-string labels in a FlowLineLayout, without any empty or content view, and
 * styles praised and unpraised entries differently. setContentLabelStr wraps strings into
 * NewsComment objects and passes them to setContentLabels, which rebuilds up to lineNum * 10
 * TextView children. A ContentModifier may rewrite labels that have no praise. getRightMargin
 * gives those labels lastViewRightMargin when asked for the line case. Taps on unpraised labels
 * play a rising heart icon in animationContainer before the comment reaches clickListener, and the
 * layout itself consumes every touch event that reaches it.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.lifecycle.AnimationListenerAdapter;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.AnimationFactory;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class CommentaryFlowNoAddLayout extends FlowLineLayout {
    private Context context;
    public interface ContentModifier {
        String modify(String line);
    }

    /**
     * Applied only to labels without a positive praiseNum; when it is null the content is shown
     * unchanged.
     */
    ContentModifier contentModifyListener;

    /**
     * Set to 20 dp by the constructor and read by getRightMargin.
     */
    private int lastViewRightMargin = 0;

    public CommentaryFlowNoAddLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLineNum(2);
        setLastViewRightMargin(AppUtils.dpToPxApp(20.0F));
    }

    public ContentModifier getContentModifyListener() {
        return contentModifyListener;
    }

    /** 显示内容
     * @param listStrLabel*/
    public void setContentLabelStr(List<String> listStrLabel) {
        // Null or empty input returns without clearing, so the labels already shown stay.
        if (null == listStrLabel || 0 == listStrLabel.size()) {
            return;
        }

        List<NewsComment> listLabel = new ArrayList<NewsComment>();
        for(String label : listStrLabel) {
            // Each string becomes a NewsComment with only content set.
            NewsComment comment = new NewsComment();
            comment.content = label;
            listLabel.add(comment);
        }
        setContentLabels(listLabel);
    }

    /** 显示内容 */
    public void setContentLabels(List<NewsComment> listLabel) {
        removeAllViews();

        // Unlike CommentaryFlowLayout, no placeholder view is added, so an empty list leaves the
        // layout blank.
        if (listLabel == null || listLabel.size() == 0) {
            return;
        }

        LinearLayout demo;
        TextView view;
        String content;

        // lineNum is 2 from the constructor unless changed with setLineNum, which caps the labels
        // at 20.
        for (int i = 0; i < listLabel.size() && i != lineNum * 10; i++) {
            final NewsComment newsComment = listLabel.get(i);

            if (newsComment != null) {
                demo = (LinearLayout) inflater.inflate(R.layout.kk_dynamic_comment_text, null);
                view = (TextView) demo.findViewById(R.id.comment_tv);
                // isPraise 0 and 1 are styled; any other value keeps the layout's defaults.
                if (newsComment.isPraise == 0) {// 自定义条目中字体颜色
                    view.setTextColor(context.getResources().getColor(R.color.kk_666666));
                    view.setBackgroundResource(R.drawable.kk_flow_bg);
                }
                if (newsComment.isPraise == 1) {
                    view.setTextColor(context.getResources().getColor(R.color.kk_D9298B));
                    view.setBackgroundResource(R.drawable.kk_flow_bg_prise);
                }
                content = newsComment.content;
                if (content != null) {
                    // A count is appended only from one praise upward, e.g. "nice  4"; otherwise
                    // the modifier may rewrite the text. No length cut applies here.
                    if (newsComment.praiseNum > 0) {// 已具备至少1个赞
                        view.setText(content + "  " + newsComment.praiseNum);
                    } else {// 仅显示评论
                        if (contentModifyListener != null) {
                            content = contentModifyListener.modify(content);
                        }
                        view.setText(content);
                    }
                }

                // The tag feeds both the click handler and getRightMargin.
                view.setTag(newsComment);

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        NewsComment tagComment = (NewsComment) v.getTag();
                        if (tagComment == null) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }

                        // Only unpraised labels animate; the click listener is called in both
                        // cases.
                        if (tagComment.isPraise == 0) {
                            // 加入动画
                            playPraiseAnimation(v);
                        }

                        if (clickListener != null) {
                            clickListener.onCommentClick(tagComment);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                // Detaching from the inflated parent is needed because addView rejects a view that
                // still has one.
                if (demo != null) {
                    demo.removeAllViews();
                }

                if (view != null && view.getParent() != null && (view.getParent() instanceof LinearLayout)) {
                    LinearLayout temp = (LinearLayout) view.getParent();
                    if (temp != null) {
                        temp.removeAllViews();
                    }
                }

                try {
                    addView(view);
                } catch (Exception e) {
                }
            }
        }
    }

    public void setContentModifyListener(ContentModifier listener) {
        contentModifyListener = listener;
    }


    public void setLastViewRightMargin(int margin) {
        lastViewRightMargin = margin;
    }

    @Override
    protected int getRightMargin(View view, boolean isLine) {
        // Views tagged with a NewsComment whose praiseNum is 0 get lastViewRightMargin when isLine
        // is true and 0 otherwise; every other view, including praised labels and untagged
        // children, gets 0.
        if (view != null && view.getTag() != null && view.getTag() instanceof NewsComment && ((NewsComment)view.getTag()).praiseNum == 0) {
            if (isLine)
                return lastViewRightMargin;
            else
                return 0;
        }

        return 0;
    }


    // 点赞动画
    private void playPraiseAnimation(final View v) {
        // Visitors see no animation; the click is still forwarded.
        if (AppSettings.getInstance().isVisitor()) {
            return;
        }

        Rect rect = new Rect();
        int[] viewLocation = {0, 0};
        v.getLocationInWindow(viewLocation);
        int[] thisLocation = {0, 0};
        getLocationInWindow(thisLocation);

        int width = v.getWidth();
        int height = AppUtils.dpToPx(context, 200.0F);

        final RelativeLayout containView = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        containView.setLayoutParams(layoutParams);
        // Without animationContainer the overlay is never attached and the heart is not seen.
        if (animationContainer != null) {
            animationContainer.addView(containView);
        }


        final ImageView img = new ImageView(context);
        img.setImageResource(R.drawable.kk_white_share_heart_pressed);
        RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        childParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        childParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        img.setLayoutParams(childParams);
        containView.addView(img);

        // false keeps each animation's own interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        // Same centring as CommentaryFlowLayout, but starting 100 px above instead of 150: a label
        // top of 500 with this layout at 300 gives y = 100.
        float x = viewLocation[0] + (width - 34) / 2;
        float y = viewLocation[1] - thisLocation[1] - 100.0F;

        final int duration = 800;
        // x is used for both horizontal values and y, y - 100 for the vertical ones, while alpha
        // fades from 1 to 0 over 800 ms.
        TranslateAnimation translateY = AnimationFactory.createTranslateAnimation(duration, x, x, y, y - 100);
        translateY.setFillAfter(true);

        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(duration);

        animationSet.addAnimation(translateY);
        animationSet.addAnimation(alpha);
        img.startAnimation(animationSet);
        animationSet.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // On end, the heart and its overlay are removed.
                containView.removeView(img);
                if (animationContainer != null) {
                    animationContainer.removeView(containView);
                }
            }
        });
    }

    /**
     * Returning true claims every touch that reaches the layout itself, so taps between labels
     * stop here; labels with click listeners still receive their own touches first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
