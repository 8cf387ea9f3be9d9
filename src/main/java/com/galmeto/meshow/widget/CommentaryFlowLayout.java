/*
 * Lays out a news item's comments as tappable labels in a FlowLineLayout whose line count is set
 * to 2. setContentLabels rebuilds the children on each call. An empty list shows only emptyView
 * with the line count set to 1; otherwise up to lineNum * 10 labels are added, followed by
 * contentView. Each label carries its NewsComment as its tag. Tapping an unpraised label plays a
 * floating praise icon in animationContainer and then forwards the comment to clickListener.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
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

import java.util.List;

public class CommentaryFlowLayout extends FlowLineLayout {

    public CommentaryFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLineNum(2);
    }

    /** 显示内容 */
    public void setContentLabels(List<NewsComment> listLabel) {
        // Old children are removed first, so each call replaces the labels.
        removeAllViews();

        if (listLabel == null || listLabel.size() == 0) {
            setLineNum(1);
            addView(emptyView);
            invalidate();
            return;
        }

        setLineNum(2);
        // With lineNum 2 the loop stops at index 20, so a 25-item list shows 20 labels; a null
        // entry uses up an index without adding a label.
        for (int i = 0; i < listLabel.size() && i != lineNum * 10; i++) {
            final NewsComment newsComment = listLabel.get(i);
            if (newsComment != null) {
                LinearLayout demo = (LinearLayout) inflater.inflate(R.layout.kk_dynamic_comment_text, null);
                TextView view = (TextView) demo.findViewById(R.id.comment_tv);
                // isPraise 0 and 1 each get their own colour and background; any other value keeps
                // the layout's defaults.
                if (newsComment.isPraise == 0) {// 自定义条目中字体颜色
                    view.setTextColor(context.getResources().getColor(R.color.kk_999999));
                    view.setBackgroundResource(R.drawable.kk_bg_with_corner_small_f3f5f9);
                }
                if (newsComment.isPraise == 1) {
                    view.setTextColor(context.getResources().getColor(R.color.kk_f5791f));
                    view.setBackgroundResource(R.drawable.kk_flow_bg_choice);
                }

                String content = newsComment.content;
                if (content != null) {
                    // Text of 30 or more characters is cut to its first 30 before two spaces and
                    // praiseNum are appended; a 45-character comment with 3 praises shows 30
                    // characters then "  3". Null content leaves the layout's text unchanged.
                    if (content.length() >= 30)
                        view.setText(newsComment.content.substring(0, 30) + "  " + newsComment.praiseNum);
                    else
                        view.setText(newsComment.content + "  " + newsComment.praiseNum);
                }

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

                // The TextView is detached from its inflated parent because addView rejects a view
                // that already has a parent.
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

        // 列表内容
        if (listLabel.size() > 0) {
            // The list is non-empty at this point, so contentView follows the labels.
            addView(contentView);
        } else {
            addView(emptyView);
        }
        invalidate();
    }

    /** 点赞动画 */
    private void playPraiseAnimation(final View v) {
        // Visitors see no animation, but the click is still forwarded.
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
        // Without animationContainer the overlay is never attached, so the icon is not seen.
        if (animationContainer != null) {
            animationContainer.addView(containView);
        }

        final ImageView img = new ImageView(context);
        img.setImageResource(R.drawable.kk_addpraise_icon);
        RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        childParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        childParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        img.setLayoutParams(childParams);
        containView.addView(img);

        // false lets each animation keep its own interpolator instead of sharing the set's.
        AnimationSet animationSet = new AnimationSet(false);

        // Integer maths: a label at x 100 and 120 wide gives 100 + (120 - 34) / 2 = 143; a label
        // top of 500 with this layout at 300 gives y = 50.
        float x = viewLocation[0] + (width - 34) / 2;
        float y = viewLocation[1] - thisLocation[1] - 150.0F;

        final int duration = 800;
        // The factory gets x for both horizontal values and y, y - 100 for the vertical ones,
        // while alpha fades from 1 to 0 over the same 800 ms.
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
                // The icon and its overlay are removed when the set ends, so repeated taps leave
                // no views behind.
                containView.removeView(img);
                if (animationContainer != null) {
                    animationContainer.removeView(containView);
                }
            }
        });
    }
}
