/*
 * Builds an avatar widget from an inflated layout: a circular picture, an optional coloured ring,
 * a border drawn either as a static image or as a looping SVGA animation, and a corner badge.
 * Avatar setters load the picture through Glide helpers and then update the ring. setAvatarBg
 * chooses the border mode and stores the type and address that startPlay reads. Playback follows
 * the window: attaching calls startPlay and detaching calls stopPlay. startPlay reuses the decoded
 * drawable when parsedCode matches the address hash; otherwise it decodes the URL and applies the
 * result only if the view is still attached and the address is unchanged.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.noober.background.drawable.DrawableCreator;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 自定义Avatar View
 * <p>
 * 包含 原有的头像ImageView，新增的头像SVGA包装框 和 右下角的官方图标
 */
public class CommonAvatarView extends ConstraintLayout {
    private static final String TAG = CommonAvatarView.class.getSimpleName();

    /**
     * 已解析完成的头像框地址的 hashCode
     */
    private volatile int parsedCode = 0;
    /*
     * 上下文
     */
    private Context context;
    /*
     * 头像
     */
    private CircleImageView avatarImg;
    /*
     * 头像外圆圈
     */
    private ImageView circleImg;
    /*
     * 头像框ImageView
     */
    private ImageView bgImg;
    /*
     * 头像框 SVGA 播放View
     */
    private SVGAImageView svgaView;
    /*
     * 官方角标
     */
    private ImageView siteAdminImg;
    /*
     * 是否需要显示头像外圆圈
     */
    private boolean showCircle;
    /*
     * 头像外圆圈线条宽度
     */
    private int circleWidth;
    /*
     * 头像旁边官方图标的宽
     */
    private int siteAdminWidth;
    /*
     * 头像旁边官方图标的高
     */
    private int siteAdminHeight;
    /*
     * 头像旁边官方图标的距离右边距离
     */
    private int siteAdminRightMargin;
    /*
     * 头像旁边官方图标的距离底部距离
     */
    private int siteAdminBottomMargin;
    /*
     * 头像框类型
     */
    private int avatarBorderType;
    /*
     * 头像框地址
     */
    private String avatarBorderUrl;

    /**
     * Created once per view in the constructor and reused for every border decode.
     */
    private SVGAParser svgaParser;
    /**
     * Drawable built from the last applied SVGA decode. startPlay reuses it only while parsedCode
     * equals the current address hash. It stays in this field after stopPlay clears it from the
     * view, so a later re-attach restarts playback without decoding again.
     */
    private SVGADrawable svgaDrawable;


    public CommonAvatarView(Context context) {
        this(context, null);
    }

    public CommonAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the styled attributes before initViews, because initViews sizes the badge from them.
     * The ring width defaults to 3 dp converted to pixels; every badge size and margin defaults to
     * 0.
     */
    public CommonAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        svgaParser = new SVGAParser(this.context);

        /* 读取自定义属性 */
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CommonAvatarView, 0, 0);
        try {
            showCircle = typedArray.getBoolean(R.styleable.CommonAvatarView_showCircle, false);
            siteAdminWidth = typedArray.getDimensionPixelSize(R.styleable.CommonAvatarView_siteAdminWidth, 0);
            siteAdminHeight = typedArray.getDimensionPixelSize(R.styleable.CommonAvatarView_siteAdminHeight, 0);
            siteAdminRightMargin = typedArray.getDimensionPixelSize(R.styleable.CommonAvatarView_siteAdminRightMargin, 0);
            siteAdminBottomMargin = typedArray.getDimensionPixelSize(R.styleable.CommonAvatarView_siteAdminBottomMargin, 0);
            circleWidth = typedArray.getDimensionPixelSize(R.styleable.CommonAvatarView_circleWidth, AppUtils.dpToPxApp(3.0F));
        } finally {
            // Recycling in finally returns the TypedArray even when one of the reads throws.
            typedArray.recycle();
        }

        // Must run after the attribute reads above, since it tests siteAdminWidth and
        // siteAdminHeight.
        initViews();
    }

    private void initViews() {
        // With no context nothing is inflated and every view field stays null; the public setters
        // and stopPlay return early on those nulls.
        if (context == null) {
            return;
        }

        LayoutInflater.from(context).inflate(R.layout.kk_common_avatar_view, this, true);

        /* 头像 */
        avatarImg = findViewById(R.id.kk_common_avatar_img);
        /* 头像外圆圈 */
        circleImg = findViewById(R.id.kk_common_avatar_circle);
        /* 头像框ImageView */
        bgImg = findViewById(R.id.kk_common_avatar_bg);
        /* 头像框SVGA */
        svgaView = findViewById(R.id.kk_common_avatar_svga_bg);
        // A loop count of 0 makes the SVGA player repeat the border animation indefinitely.
        svgaView.setLoops(0);
        /* 官方角标 */
        siteAdminImg = findViewById(R.id.kk_common_avatar__site_admin);
        /* 初始化官方角标 */
        if (siteAdminWidth > 0 && siteAdminHeight > 0) {
            // The cast relies on the badge sitting directly inside a ConstraintLayout in the
            // inflated layout.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) siteAdminImg.getLayoutParams();
            layoutParams.width = siteAdminWidth;
            layoutParams.height = siteAdminHeight;
            if (siteAdminRightMargin > 0) {
                layoutParams.rightMargin = siteAdminRightMargin;
            }
            if (siteAdminBottomMargin > 0) {
                layoutParams.bottomMargin = siteAdminBottomMargin;
            }
            // Setting the params back is what makes the view lay out again with the new size.
            siteAdminImg.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a border that stopPlay halted on detach. It also begins decoding a border that
        // setAvatarBg set while the view was detached, since startPlay skipped it then.
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Halts playback and removes the drawable from the view so nothing animates off screen;
        // the decoded drawable stays cached in svgaDrawable.
        stopPlay();
    }

    /**
     * 开启SVGA动画
     */
    private void startPlay() {
        Log.d(TAG, "startPlay mAvatarBorderType = " + avatarBorderType
                + " mAvatarBorderUrl = " + avatarBorderUrl
                + " isAttachedToWindow() = " + isAttachedToWindow());
        // Only type 2 borders with a non-empty address play, and only while attached. Otherwise
        // the call does nothing, and a later attach or setAvatarBg call tries again.
        if (avatarBorderType == 2
                && !TextUtils.isEmpty(avatarBorderUrl)
                && isAttachedToWindow()) {
            try {
                // Fast path: the address hash matches the last applied decode, so the cached
                // drawable is reused. If it is already animating, nothing is restarted.
                if (parsedCode == avatarBorderUrl.hashCode() && svgaDrawable != null) {
                    Log.d(TAG, "startPlay has parsed");
                    if (!svgaView.isAnimating()) {
                        svgaView.setImageDrawable(svgaDrawable);
                        svgaView.startAnimation();
                    }
                } else {
                    Log.d(TAG, "startPlay not parsed and parse now");
                    // Decoding is asynchronous. The callback keeps the address it was started for,
                    // so it can compare it with whatever avatarBorderUrl holds when the decode
                    // finishes. A decode whose address no longer matches is discarded.
                    svgaParser.decodeFromURL(new URL(avatarBorderUrl), new ParseCallback(avatarBorderUrl) {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            // The URL that finished is recorded only when its result is applied
                            // below, so a result that is not applied makes the next startPlay
                            // parse again.
                            int code = getUrl().hashCode();
                            Log.d(TAG, "startPlay parse onComplete mCurrentParsedCode = "
                                    + code
                                    + " isAttachedToWindow() = " + isAttachedToWindow()
                                    + " mAvatarBorderUrl = " + avatarBorderUrl);
                            // Example: the border is set to A, then to B before A finishes. A's
                            // callback sees avatarBorderUrl is B, its hash differs, and its result
                            // is dropped, leaving B's decode to be applied.
                            if (isAttachedToWindow()
                                    && !TextUtils.isEmpty(avatarBorderUrl)
                                    && code == avatarBorderUrl.hashCode()) {
                                Log.d(TAG, "startPlay onComplete call startAnimation");
                                svgaDrawable = new SVGADrawable(videoItem);
                                parsedCode = code;
                                svgaView.setImageDrawable(svgaDrawable);
                                svgaView.startAnimation();
                            }
                        }
                    });
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止SVGA动画
     */
    private void stopPlay() {
        Log.d(TAG, "stopPlay");
        // svgaView is null only when initViews returned without inflating.
        if (svgaView != null) {
            if (svgaView.isAnimating()) {
                svgaView.stopAnimation();
            }
            // Removing the drawable detaches the animation from the view, while the field keeps it
            // for reuse.
            svgaView.setImageDrawable(null);
        }
    }

    /**
     * 修改 Avatar ImageView
     *
     * @param sex        性别
     * @param drawableId drawable里的背景图ID
     */
    public void setAvatarResource(int sex, @DrawableRes int drawableId) {
        Log.d(TAG, "setAvatar drawableId = " + drawableId + " mAvatarCImg = " + avatarImg);
        if (avatarImg == null) {
            return;
        }

        avatarImg.setImageResource(drawableId);
        // Every avatar setter calls this with isShow true, so setting the avatar after setAvatarBg
        // brings back a ring that the border hid, when showCircle is on.
        setCircleVisible(sex, true);
    }

    /**
     * 修改 Avatar ImageView
     *
     * @param sex    性别
     * @param source 请求地址或请求id
     */
    public void setAvatarUrl(int sex, String source) {
        Log.d(TAG, "setAvatar gender = " + sex + " avatarUrl = " + source + " mAvatarCImg = " + avatarImg);
        if (avatarImg == null) {
            return;
        }
        GlideImageUtil.loadUrlAvatar(AppUtils.getAppContext(), sex, source, avatarImg);
        // The ring colour follows the sex passed here, the same value given to the loader.
        setCircleVisible(sex, true);
    }

    /**
     * 修改 Avatar ImageView
     *
     * @param sex    性别
     * @param source 请求地址或请求id
     * @param wide   图片质量（多少像素）
     */
    public void loadAvatar(int sex, int wide, String source) {
        // loadAvatar and setAvatar are aliases; both delegate to setAvatarUrlWithWide.
        setAvatarUrlWithWide(sex, wide, source);
    }

    public void setAvatar(int sex, int wide, String source) {
        setAvatarUrlWithWide(sex, wide, source);
    }

    public void setAvatarUrlWithWide(int sex, int wide, String source) {
        Log.d(TAG, "setAvatar gender = " + sex + " wide = " + wide +" avatarUrl = " + source + " mAvatarCImg = " + avatarImg);
        if (avatarImg == null) {
            return;
        }
        // wide is the requested picture size in pixels, passed through to the loader together with
        // sex and source.
        GlideImageUtil.loadAvatarWithSize(AppUtils.getAppContext(), sex, wide, source, avatarImg);
        setCircleVisible(sex, true);
    }

    /**
     * 设置的是否是官方、经纪人、经纪人助理
     *
     * @param siteAdmin     官方id
     * @param clickListener 点击事件
     */
    public void setSiteAdmin(int siteAdmin, OnClickListener clickListener) {
        Log.d(TAG, "setSiteAdmin siteAdmin = "
                + siteAdmin + " clickListener = " + clickListener
                + " mSiteAdminImg = " + siteAdminImg);
        if (siteAdminImg == null) {
            return;
        }
        // Codes 4, 7, 8 and 9 show the official icon, 5 the agency icon and 11 the assistant icon;
        // any other code hides the badge.
        switch (siteAdmin) {
            case 4:
                siteAdminImg.setVisibility(View.VISIBLE);
                GlideHelper.getGlideRequests(AppUtils.getAppContext())
                        .asDrawable()
                        .load(Integer.valueOf(R.drawable.kk_room_offical_icon_big))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(siteAdminImg);
                break;
            case 5:
                siteAdminImg.setVisibility(View.VISIBLE);
                GlideHelper.getGlideRequests(AppUtils.getAppContext())
                        .asDrawable()
                        .load(Integer.valueOf(R.drawable.kk_room_agency_icon_big))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(siteAdminImg);
                break;
            case 11:
                siteAdminImg.setVisibility(View.VISIBLE);
                // This branch builds the request without asDrawable, so it uses the helper's
                // default load type.
                GlideHelper.getGlideRequests(AppUtils.getAppContext())
                        .load(Integer.valueOf(R.drawable.kk_agency_assistant_icon_big))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(siteAdminImg);
                break;
            case 7:
            case 8:
            case 9:
                siteAdminImg.setVisibility(View.VISIBLE);
                GlideHelper.getGlideRequests(AppUtils.getAppContext())
                        .asDrawable()
                        .load(Integer.valueOf(R.drawable.kk_room_offical_icon_big))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(siteAdminImg);
                break;
            default:
                siteAdminImg.setVisibility(View.GONE);
                break;
        }
        // Runs for every code, including those that hide the badge, and replaces any earlier
        // listener; passing null clears it.
        siteAdminImg.setOnClickListener(clickListener);
    }

    /**
     * 设置头像框
     *
     * @param borderType 头像框类型（1:图片,2:SVGA）
     * @param borderUrl  头像框地址
     */
    public void setAvatarBg(int gender, int borderType, String borderUrl) {
        Log.d(TAG, "setAvatarBg gender = " + gender
                + " avatarBorderType = " + borderType
                + " avatarBorderUrl = " + borderUrl
                + " mAvatarBgImg = " + bgImg);
        // All three views are used by the branches below, so the call is ignored when inflation
        // did not happen.
        if (bgImg == null || svgaView == null || circleImg == null) {
            return;
        }
        // The type is stored before the empty-address checks. An empty address for type 1 or 2
        // therefore still changes avatarBorderType, while the visible border and avatarBorderUrl
        // stay as they were.
        avatarBorderType = borderType;
        if (borderType == 1) {
            if (TextUtils.isEmpty(borderUrl)) {
                return;
            }
            // Any border hides the ring; only a later avatar setter shows it again.
            setCircleVisible(gender, false);
            GlideImageUtil.loadImage(AppUtils.getAppContext(), borderUrl, bgImg);
            bgImg.setVisibility(View.VISIBLE);
            // Switching to an image border stops any running SVGA and hides its view, so only the
            // image border shows.
            stopPlay();
            svgaView.setVisibility(View.GONE);
            avatarBorderUrl = null;
        } else if (borderType == 2) {
            if (TextUtils.isEmpty(borderUrl)) {
                return;
            }
            setCircleVisible(gender, false);
            // The address must be stored before startPlay, which reads it from the field. If the
            // view is detached, playback waits for onAttachedToWindow.
            avatarBorderUrl = borderUrl;
            bgImg.setVisibility(View.GONE);
            svgaView.setVisibility(View.VISIBLE);
            startPlay();
        } else {
            // Any type other than 1 or 2 clears both border forms and the stored address.
            stopPlay();
            avatarBorderUrl = null;
            bgImg.setImageDrawable(null);
            bgImg.setVisibility(View.GONE);
            svgaView.setVisibility(View.GONE);
        }
    }

    /**
     * Alias of setAvatarBg.
     */
    public void setAvatarFrame(int gender, int borderType, String borderUrl) {
        setAvatarBg(gender, borderType, borderUrl);
    }

    /**
     * A seat decoration given by its file: an .svga file is played as an SVGA border, any other
     * file is shown as an image border, and none clears the border. The decoration's info is
     * taken as its address when the decoration names none.
     */
    public void loadDecoration(int gender, String decoration, String decorationInfo) {
        String url = TextUtils.isEmpty(decoration) ? decorationInfo : decoration;
        // The match is a substring test anywhere in the address, not only at its end. Example:
        // decoration "" and info "a/b.SVGA" pick the info, whose lower case contains ".svga",
        // giving type 2; "a/b.png" gives type 1, and both empty give type 0, which clears the
        // border.
        int type = TextUtils.isEmpty(url) ? 0 : (url.toLowerCase().contains(".svga") ? 2 : 1);
        setAvatarBg(gender, type, url);
    }

    /**
     * 设置是否显示头像外面的圆圈
     *
     * @param sex    性别
     * @param isShow 是否显示
     */
    private void setCircleVisible(int sex, boolean isShow) {
        Log.d(TAG, "setCircleVisible gender = " + sex + " visible = " + isShow + " mNeedShowCircle = " + showCircle);
        if (isShow) {
            if (showCircle) {
                // Sex 0 uses kk_D9298B, and any other value uses kk_2abdff.
                int circleColorResID = sex == 0 ? R.color.kk_D9298B : R.color.kk_2abdff;
                // A new oval stroke drawable of circleWidth pixels is built on each call, so
                // colour changes apply immediately.
                Drawable circleDrawable = new DrawableCreator.Builder()
                        .setStrokeWidth(circleWidth)
                        .setStrokeColor(ResUtil.getColor2(circleColorResID))
                        .setShape(DrawableCreator.Shape.Oval)
                        .build();
                circleImg.setImageDrawable(circleDrawable);
                circleImg.setVisibility(View.VISIBLE);
            } else {
                circleImg.setVisibility(View.GONE);
            }
        } else {
            // Hiding ignores showCircle and the sex value.
            circleImg.setVisibility(View.GONE);
        }
    }

    /**
     * 获取头像
     */
    public CircleImageView getAvatarCImg() {
        // Returns the live inner image, so changes made through it bypass this class's ring
        // handling.
        return avatarImg;
    }

    /**
     * Completion listener that remembers which address it was started for, so onComplete can
     * compare it with the current border. Errors are only logged, which leaves the border empty
     * and parsedCode unchanged.
     */
    private abstract static class ParseCallback implements SVGAParser.ParseCompletion {

        private String url;

        public ParseCallback(String url) {
            this.url = url;
        }

        @Override
        public void onError() {
            Log.d(TAG, "Parse error");
        }

        public String getUrl() {
            return url;
        }
    }
}
