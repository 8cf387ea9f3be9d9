package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.ClearPkPunishCryConfig;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.UserPopupListener;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Shows a full-screen, non-focusable offer to clear a PK punishment for a bean cost. Each call to
 * getView asks the server for the clear configuration, whether the view is new or cached. The
 * first config entry supplies the displayed cost, an SVGA effect URL that is parsed and played in
 * the image view, and the cost passed to UserPopupListener.onUserClicked when confirm is pressed.
 * The close and cancel buttons ask the listener to dismiss, and release() stops the effect but
 * keeps the view for reuse.
 */
public class PkHelpActorPopup implements PopContent {

    private Context context;
    private View view;
    private SVGAImageView effectView;
    private ImageView closeButton;
    private TextView beansText;
    private Button cancelButton;
    private Button confirmButton;
    private SVGAParser effectLoader;
    private UserPopupListener listener;

    public PkHelpActorPopup(Context ctx) {
        this.context = ctx;
    }


    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupShareAnimation;
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    @Override
    public Drawable getBackground() {
        return ResUtil.getDrawable2(R.drawable.kk_bg_transparent);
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
    public View getView() {
        if (view != null) {
            // A cached view is returned as is, but its cost and effect are requested again on
            // every display.
            loadConfig();
            return view;
        }
        view = LayoutInflater.from(context).inflate(R.layout.kk_pop_pk_help_actor, null);
        effectView = view.findViewById(R.id.kk_pk_help_actor_img);
        closeButton = view.findViewById(R.id.kk_pk_help_actor_close);
        beansText = view.findViewById(R.id.kk_pk_help_actor_beans);
        cancelButton = view.findViewById(R.id.kk_pk_help_actor_cancel);
        confirmButton = view.findViewById(R.id.kk_pk_help_actor_confirm);

        closeButton.setOnClickListener(v -> {
            // The dismiss request goes out only when the listener passes ObjectUtils.ifNotEmpty.
            // setListener may be called after getView, because the listener field is read at click
            // time.
            ObjectUtils.ifNotEmpty(listener, l -> listener.onDismiss());

        });

        cancelButton.setOnClickListener(v -> ObjectUtils.ifNotEmpty(listener, l -> listener.onDismiss()));

        loadConfig();
        return view;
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
        // Only the animation and its drawable are cleared here. The view stays cached, so the next
        // getView reuses it and reloads the config.
        ObjectUtils.ifNotEmpty(effectView, v -> {
            effectView.stopAnimation(true);
            effectView.setImageDrawable(null);
        });
    }

    private void loadConfig() {

        // Without an inflated view there are no widgets to fill, so no request is made.
        if (view == null) {
            return;
        }

        ApiManager.getInstance().clearPkPunishCry("clearPkPunishCryConfig", new ApiCallback<ClearPkPunishCryConfig>() {
            @Override
            public void onSuccess(ClearPkPunishCryConfig config) {
                List<ClearPkPunishCryConfig.ValueBean> value = config.value;
                if (value == null || value.isEmpty()) {
                    return;
                }

                // Only the first entry of the returned list is used, and a null list, an empty
                // list or a null first entry leaves the views untouched.
                ClearPkPunishCryConfig.ValueBean valueBean = value.get(0);
                if (valueBean == null) {
                    return;
                }

                String effectUrl = valueBean.effectUrl;
                long clearCost = valueBean.clearCost;
                beansText.setText(context.getString(R.string.kk_value_beans, AppUtils.formatCount(clearCost)));

                playEffect(effectUrl);

                confirmButton.setEnabled(true);
                // The click handler captures this response's cost, so each successful load rebinds
                // confirm with the latest value.
                confirmButton.setOnClickListener(v -> ObjectUtils.ifNotEmpty(listener, l -> listener.onUserClicked(clearCost)));

            }

            @Override
            public void onError(long code, String msg) {
                // Any request error disables confirm, which stays disabled until a later load
                // succeeds.
                confirmButton.setEnabled(false);
            }
        });

    }

    public void setListener(UserPopupListener listener) {
        this.listener = listener;
    }

    private void playEffect(String url) {

        // The parser is created on first use and reused for later effects.
        if (effectLoader == null) {
            effectLoader = new SVGAParser(context);
        }

        try {
            // A URL that cannot be parsed only prints the stack trace, and the image view keeps
            // its current content.
            URL httpUrl = new URL(url);
            effectLoader.decodeFromURL(httpUrl, new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    effectView.setImageDrawable(drawable);
                    effectView.startAnimation();
                }

                @Override
                public void onError() {
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
