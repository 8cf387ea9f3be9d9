/*
 * Full-screen, transparent popup where the user picks one of three level thresholds: actor levels
 * 1, 7 and 12 when type is 1, otherwise VIP levels 1, 3 and 5. getView builds the view once and
 * caches it. It marks the row whose level equals selectedItem and sets this object as the click
 * listener for the three rows. onClick moves the mark to the tapped row and reports that row's
 * level through ImSettingCallback. The close button reports onClose.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ImSettingPop implements PopContent, View.OnClickListener {
    private Context context;
    private View rootView;
    private TextView titleText;
    private ImageView leftButton;

    private ImageView oneImage, twoImage, threeImage;
    private ImageView oneButton, twoButton, threeButton;
    private View oneLayout, twoLayout, threeLayout;
    private ImSettingCallback callback;
    /**
     * Holds a level value, not a row index; a value that matches none of the three levels for the
     * current type leaves every row unmarked.
     */
    private int selectedItem;
    public ImSettingPop(Context context, int type, ImSettingCallback callback, int selectedItem) {
        this.context = context;
        this.type = type;
        this.callback = callback;
        this.selectedItem = selectedItem;
    }

    /**
     * Field initializers run before the constructor body, so this 1 is always replaced by the
     * constructor's type.
     */
    private int type = 1;

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public View getView() {
        // Later calls return the cached view, so titles, images and the initial mark are set only
        // once.
        if (rootView != null) return rootView;
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_im_setting_pop, null);
        titleText = (TextView) rootView.findViewById(R.id.kk_title_text);
        leftButton = (ImageView) rootView.findViewById(R.id.left_bt);
        if (type == 1) {
            titleText.setText(R.string.kk_im_setting_pop_title1);
        } else {
            titleText.setText(R.string.kk_im_setting_pop_title2);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instrumentation calls bracket the handler; the close decision itself is left to
                // the callback.
                NBSActionInstrumentation.onClickEventEnter(v,this);
                callback.onClose();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        oneImage = (ImageView) rootView.findViewById(R.id.one_img);
        twoImage = (ImageView) rootView.findViewById(R.id.two_img);
        threeImage = (ImageView) rootView.findViewById(R.id.three_img);

        oneButton = (ImageView) rootView.findViewById(R.id.one_btn);
        twoButton = (ImageView) rootView.findViewById(R.id.two_btn);
        threeButton = (ImageView) rootView.findViewById(R.id.three_btn);

        // Example: with type 1 and selectedItem 7, the second row's mark becomes visible; with
        // type 2 and selectedItem 7, no case matches and no row is marked.
        if (type == 1) {
            oneImage.setImageResource(ResUtil.getActorLevelNameResId(1));
            twoImage.setImageResource(ResUtil.getActorLevelNameResId(7));
            threeImage.setImageResource(ResUtil.getActorLevelNameResId(12));
            switch (selectedItem) {
                case 1:
                    oneButton.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    twoButton.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    threeButton.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            oneImage.setImageResource(ResUtil.getVipLevelIconId(1));
            twoImage.setImageResource(ResUtil.getVipLevelIconId(3));
            threeImage.setImageResource(ResUtil.getVipLevelIconId(5));
            switch (selectedItem) {
                case 1:
                    oneButton.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    twoButton.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    threeButton.setVisibility(View.VISIBLE);
                    break;
            }
        }

        oneLayout = rootView.findViewById(R.id.one_layout);
        twoLayout = rootView.findViewById(R.id.two_layout);
        threeLayout = rootView.findViewById(R.id.three_layout);

        // All three rows share this object as listener; onClick tells them apart by view id.
        oneLayout.setOnClickListener(this);
        twoLayout.setOnClickListener(this);
        threeLayout.setOnClickListener(this);
        return rootView;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }


    @Override
    public boolean isFocusable() {
        return false;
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
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void release() {

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        // Each case shows the tapped row's mark and hides the other two, then sends the level
        // shown on that row. Example: tapping the second row with a type other than 1 calls
        // onRichLevelSelected(3).
        switch ((v.getId())) {
            case R.id.one_layout:
                oneButton.setVisibility(View.VISIBLE);
                twoButton.setVisibility(View.GONE);
                threeButton.setVisibility(View.GONE);
                if (type == 1) {
                    callback.onActorLevelSelected( 1 );
                } else {
                    callback.onRichLevelSelected( 1 );
                }
                break;
            case R.id.two_layout:
                oneButton.setVisibility(View.GONE);
                twoButton.setVisibility(View.VISIBLE);
                threeButton.setVisibility(View.GONE);
                if (type == 1) {
                    callback.onActorLevelSelected(7);
                } else {
                    callback.onRichLevelSelected( 3 );
                }
                break;
            case R.id.three_layout:
                oneButton.setVisibility(View.GONE);
                twoButton.setVisibility(View.GONE);
                threeButton.setVisibility(View.VISIBLE);
                if (type == 1) {
                    callback.onActorLevelSelected( 12 );
                } else {
                    callback.onRichLevelSelected( 5 );
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The popup owner implements this to close the popup and receive the chosen actor or VIP
     * level.
     */
    public interface ImSettingCallback {
        void onClose();

        void onActorLevelSelected(int selectedLevel);

        void onRichLevelSelected(int vipLevel);
    }
}
