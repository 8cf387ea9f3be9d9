/*
 * Builds a pop-up with three tabs: beauty adjustment, filters and dynamic stickers. Each child
 * layout's selection callback is relayed to the one BeautyPopListener given to the constructor.
 * getView inflates the layout once and caches its views in fields. On each call it then re-selects
 * the starting tab by simulating a click, so beautyFirst decides whether the beauty or the sticker
 * tab opens. onClick switches tabs by recolouring the three labels, toggling the underline views
 * and showing only the matching content layout. setNeedSaveSelectedIndex must be called before the
 * first getView, because the flag reaches the emotion layout only during inflation.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.struct.DownloadResource;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.RoomBeautyChangeLayout;
import com.galmeto.meshow.room.widget.RoomBeautyFliterLayout;
import com.galmeto.meshow.room.widget.RoomDynamicEmotionLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class BeautyPop implements PopContent, View.OnClickListener {
    private Context context;
    private View rootView;

    private View navLayout;
    private TextView beautyNavText;
    private TextView filterNavText;
    private TextView pasterNavText;
    private View beautyNavLine;
    private View filterNavLine;
    private View pasterNavLine;

    /**
     * Picks the tab that getView selects: true opens the beauty tab, false opens the sticker tab.
     * The constructor replaces this default.
     */
    private boolean beautyFirst = true;

    /**
     * Each of the three anonymous listeners below forwards to this interface only when the
     * listener field is non-null. With a null listener, selections are dropped without effect.
     */
    public interface BeautyPopListener {
        void onBeautyChanged(int index, int value);

        void onFilterSelected(String name, int value);

        void onEmotionSelected(DownloadResource emotionData);
    }

    private BeautyPopListener listener;
    private RoomBeautyChangeLayout beautyLayout;
    private RoomBeautyFliterLayout filterLayout;
    private RoomDynamicEmotionLayout emotionLayout;
    /**
     * Passed to the emotion layout only when the root view is first inflated, so changing it after
     * the first getView does not reach an existing view.
     */
    private boolean needSaveSelectedIndex = false;

    /**
     * Checks the listener field when the event fires, not when this object is created, then
     * forwards index and value unchanged.
     */
    private RoomBeautyChangeLayout.OnBeautyChangeListener beautyChangeListener = new RoomBeautyChangeLayout.OnBeautyChangeListener() {
        @Override
        public void onBeautyChanged(int index, int value) {
            if (listener != null) {
                listener.onBeautyChanged(index, value);
            }
        }
    };

    /**
     * The filter layout's name and index are passed straight through as the listener's name and
     * value arguments.
     */
    private RoomBeautyFliterLayout.OnFilterSelectListener filterListener = new RoomBeautyFliterLayout.OnFilterSelectListener() {
        @Override
        public void onFilterSelected(String fliter, int index) {
            if (listener != null) {
                listener.onFilterSelected(fliter, index);
            }

        }
    };

    private RoomDynamicEmotionLayout.OnEmotionSelectListener emotionListener = new RoomDynamicEmotionLayout.OnEmotionSelectListener() {
        @Override
        public void onEmotionSelected(DownloadResource item) {
            if (listener != null) {
                listener.onEmotionSelected(item);
            }
        }
    };

    public BeautyPop(Context context, BeautyPopListener listener, boolean beautyFirst) {
        this.context = context;
        this.listener = listener;
        this.beautyFirst = beautyFirst;
    }

    public void setNeedSaveSelectedIndex(boolean save) {
        this.needSaveSelectedIndex = save;
    }

    @Override
    public Drawable getBackground() {
        // A transparent colour resource loaded as a drawable, so no backdrop is drawn behind the
        // inflated content.
        return context.getResources().getDrawable(R.color.transparent);
    }

    @Override
    public void release() {

    }

    @Override
    public View getView() {
        // Inflation, view lookup and listener wiring run only on the first call. Later calls reuse
        // the cached views and only reset visibility and the selected tab.
        if (rootView == null) {
            // Inflated with a null parent, so the root element's layout attributes are not turned
            // into layout params here.
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_mic_room_beauty_pop_layout, null);
            beautyNavLine = rootView.findViewById(R.id.beauty_nav_line);
            filterNavLine = rootView.findViewById(R.id.filter_nav_line);
            pasterNavLine = rootView.findViewById(R.id.beauty_paster_nav_line);
            beautyLayout = (RoomBeautyChangeLayout) rootView.findViewById(R.id.mic_room_beauty_layout);
            beautyLayout.setListener(beautyChangeListener);
            filterLayout = (RoomBeautyFliterLayout) rootView.findViewById(R.id.mic_room_filter_layout);

            filterLayout.setListener(filterListener);
            emotionLayout = (RoomDynamicEmotionLayout) rootView.findViewById(R.id.mic_room_emotion_layout);
            emotionLayout.setIsNeedSaveSelectedIndex(needSaveSelectedIndex);
            emotionLayout.setListener(emotionListener);

            navLayout = rootView.findViewById(R.id.nav_layout);

            beautyNavText = (TextView) rootView.findViewById(R.id.beauty_nav_text);
            filterNavText = (TextView) rootView.findViewById(R.id.filter_nav_text);
            pasterNavText = (TextView) rootView.findViewById(R.id.beauty_paster_nav_text);
            beautyNavText.setOnClickListener(this);
            filterNavText.setOnClickListener(this);
            pasterNavText.setOnClickListener(this);

        }

        // Makes the nav bar and emotion layout visible before the simulated click below; the
        // beauty branch of onClick then hides the emotion layout again.
        navLayout.setVisibility(View.VISIBLE);
        emotionLayout.setVisibility(View.VISIBLE);

        // performClick runs onClick at once, so the returned view already shows the starting tab.
        // On each getView the chosen tab also repeats its statistics call, since the beauty and
        // sticker branches both report a page.
        if (beautyFirst) {
            beautyNavText.performClick();
        } else {
            pasterNavText.performClick();
        }

        return rootView;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the whole handler, including all three
        // tab branches.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The three id checks are separate blocks, and only one can match a given view. Each block
        // sets all three label colours and hides the other tabs' underline and content, so exactly
        // one tab stays shown.
        if (v.getId() == R.id.beauty_nav_text) {
            beautyNavText.setTextColor(context.getResources().getColor(R.color.kk_color_theme));
            pasterNavText.setTextColor(context.getResources().getColor(R.color.kk_C2C2C2));
            filterNavText.setTextColor(context.getResources().getColor(R.color.kk_C2C2C2));
            filterNavLine.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            beautyNavLine.setVisibility(View.VISIBLE);
            beautyLayout.setVisibility(View.VISIBLE);
            emotionLayout.setVisibility(View.GONE);
            pasterNavLine.setVisibility(View.GONE);

            StatisticsReporter.insertNormalPage("403", "40300");
        }

        if (v.getId() == R.id.filter_nav_text) {
            beautyNavText.setTextColor(context.getResources().getColor(R.color.kk_C2C2C2));
            pasterNavText.setTextColor(context.getResources().getColor(R.color.kk_C2C2C2));
            filterNavText.setTextColor(context.getResources().getColor(R.color.kk_color_theme));
            beautyNavLine.setVisibility(View.GONE);
            beautyLayout.setVisibility(View.GONE);
            emotionLayout.setVisibility(View.GONE);
            pasterNavLine.setVisibility(View.GONE);
            filterNavLine.setVisibility(View.VISIBLE);
            filterLayout.setVisibility(View.VISIBLE);
        }

        if (v.getId() == R.id.beauty_paster_nav_text) {
            beautyNavText.setTextColor(context.getResources().getColor(R.color.kk_C2C2C2));
            filterNavText.setTextColor(context.getResources().getColor(R.color.kk_C2C2C2));
            pasterNavText.setTextColor(context.getResources().getColor(R.color.kk_color_theme));
            beautyNavLine.setVisibility(View.GONE);
            beautyLayout.setVisibility(View.GONE);
            filterNavLine.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);

            emotionLayout.setVisibility(View.VISIBLE);
            pasterNavLine.setVisibility(View.VISIBLE);
            // Sticker data is loaded lazily the first time this tab opens. It is not reloaded
            // while getEmotionData returns a non-null value.
            if(emotionLayout.getEmotionData()==null){
                emotionLayout.loadEmotionData();
            }
            StatisticsReporter.insertNormalPage("407", "40700");
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Empty, so showing or hiding the pop changes no state here.
     */
    public void onVisibilityChanged(boolean shown) {
    }
}
