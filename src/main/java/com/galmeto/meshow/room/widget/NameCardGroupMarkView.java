/*
 * Shows a group's badge image and numeric rank, fetched per group id, and opens that group's home
 * page when tapped. Construction reads optional colors from XML, inflates the child views and
 * hides the whole view. It stays hidden until refreshPrestige gets a successful reply with a
 * non-empty badge URL, and any error or empty badge hides it again. A page name set beforehand
 * through setPageName is what lets a tap be reported as a statistics event.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.GroupPrestigeBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.noober.background.drawable.DrawableCreator;

public class NameCardGroupMarkView extends RelativeLayout {

    private ImageView iconView;
    private View prestigeBg;
    private TextView prestigeText;

    /**
     * Colors read from XML. Both stay 0 when no attributes are given, and 0 means the layout's own
     * styling is kept.
     */
    private int prestigeBgColor;
    private int prestigeTextColor;
    /**
     * Statistics page name; while it is null or empty, taps are not reported.
     */
    private String pageName;

    public NameCardGroupMarkView(Context context) {
        this(context, null);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public NameCardGroupMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NameCardGroupMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = 21)
    public NameCardGroupMarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray array = context.getResources().obtainAttributes(attrs, R.styleable.group_mark);
            prestigeBgColor = array.getColor(R.styleable.group_mark_prestige_bg_color, AppUtils.getColorRes(R.color.kk_black_10));
            prestigeTextColor = array.getColor(R.styleable.group_mark_prestige_text_color,
                    AppUtils.getColorRes(R.color.kk_ffffff));
            array.recycle();
        }

        View root = LayoutInflater.from(getContext()).inflate(R.layout.kk_name_card_group_mark_layout, this);
        iconView = root.findViewById(R.id.group_mark_icon);
        prestigeBg = root.findViewById(R.id.group_prestige_bg);
        prestigeText = root.findViewById(R.id.group_prestige_tv);

        // A 0 color, from missing XML attributes or a fully transparent value, leaves the inflated
        // background alone. Otherwise the badge backdrop becomes a solid rounded rectangle with 6
        // dp corners.
        if (prestigeBgColor != 0) {
            prestigeBg.setBackground(new DrawableCreator.Builder()
                    .setSolidColor(prestigeBgColor)
                    .setCornersRadius(AppUtils.dpToPxApp(6.0f))
                    .build());
        }

        if (prestigeTextColor != 0) {
            prestigeText.setTextColor(prestigeTextColor);
        }

        // Hidden until a successful prestige response arrives.
        setVisibility(GONE);

    }


    public void refreshPrestige(long groupId) {
        requestPrestige(groupId);
    }


    private void requestPrestige(long groupId) {
        // Non-positive ids skip the request entirely, so visibility is left as it was.
        if (groupId <= 0) {
            return;
        }

        //请求公会勋章
        ApiManager.getInstance().getGroupPrestige(groupId, new ApiCallback<GroupPrestigeBean>() {
            @Override
            public void onSuccess(GroupPrestigeBean o) {
                // The badge URL decides the outcome: if it is null or empty, the whole view is
                // hidden regardless of the rank.
                if (iconView != null && !TextUtils.isEmpty(o.bigMark)) {
                    GlideImageUtil.loadImageSize(AppUtils.getAppContext(), o.bigMark,
                            AppUtils.dpToPxApp(47.0f),AppUtils.dpToPxApp(60.0f),iconView);
                    int rank = o.rank;
                    // Negative ranks are shown as 0, e.g. a rank of -3 is displayed as "0".
                    if (rank <= 0) {
                        rank = 0;
                    }

                    prestigeText.setText(String.valueOf(rank));
                    prestigeText.setVisibility(VISIBLE);

                    setVisibility(VISIBLE);

                    // Replaces any listener from an earlier refresh, so a tap opens the group from
                    // the latest response.
                    setOnClickListener(v -> {

                        trackClick();

                        try {
                            // The target activity is resolved by name at run time; if the class
                            // cannot be found, the tap only prints the exception and nothing
                            // opens.
                            Class<?> clazz = Class.forName("com.galmeto.meshow.im.activity.GroupHomePageActivity");
                            Intent intent = new Intent(getContext(), clazz);
                            intent.putExtra("id", o.id);
                            getContext().startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    });

                } else {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onError(long err, String reason) {
                setVisibility(GONE);
            }
        });

    }

    private void trackClick() {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        StatisticsReporter.insertNormalPage(pageName, "flag_click");
    }

}
