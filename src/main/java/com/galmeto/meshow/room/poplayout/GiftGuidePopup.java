package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.okhttp.bean.GiftGuideBean;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.SizeToggleListener;

/**
 * Builds a full-width prompt that shows the room owner's avatar and name and a line suggesting a
 * gift with its count and price. getView must run before bind, because bind writes into the views
 * and the scaled icon that getView creates. The gift line is built twice: first at once without
 * the gift's picture, then again when the gift's bitmap finishes loading through Glide. The send
 * button passes the stored gift id and count to the SizeToggleListener.
 */
public class GiftGuidePopup implements PopContent {

    protected View view;
    protected Context context;
    private ImageView headView;
    private TextView nameView;
    private TextView giftView;
    private TextView sendButton;
    private Bitmap giftIcon;
    private SizeToggleListener giftListener;
    private int giftId;
    private int giftCount;
    private SpannableStringBuilder giftText;

    public GiftGuidePopup(Context ctx, PopupHelper listener, SizeToggleListener giftListener) {
        this.context = ctx;
        this.giftListener = giftListener;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView() {
        // The view is created once, and later calls return the cached instance.
        if (view != null) {
            return view;
        }
        view = LayoutInflater.from(context).inflate(R.layout.kk_room_pop_gift_guide_layout, null);
        headView = view.findViewById(R.id.head);
        nameView = view.findViewById(R.id.name);
        giftView = view.findViewById(R.id.gift_tv);
        sendButton = view.findViewById(R.id.gift_send_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftListener != null) {
                    giftListener.onSizeChanged(giftId, giftCount);
                    // The statistics event is recorded only when a listener exists to receive the
                    // click.
                    StatisticsReporter.insertNormalPage("300", "gift_guide_send_click");
                }
            }
        });
        giftIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.kk_beans_icon_28);
        int height = AppUtils.dpToPx(context, 17f);
        // The icon is scaled to a 17 dp height while keeping its aspect ratio, with integer
        // division. For example, a 56×56 bitmap at a 51 px target height gives a width of 56*51/56
        // = 51.
        int width = giftIcon.getWidth() * height / giftIcon.getHeight();
        giftIcon = Bitmap.createScaledBitmap(giftIcon, width, height, true);
        return view;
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
    public void release() {
    }

    @SuppressLint("SetTextI18n")
    public void bind(GiftGuideBean.ValueBean guideGift, RoomInfo3 roomInfo) {
        if (guideGift == null) {
            return;
        }
        // These values are kept in fields because the send-button click and the asynchronous
        // rebuild of the text read them later.
        giftId = guideGift.giftId;
        giftCount = guideGift.giftCount;
        GlideImageUtil.loadUrlAvatar(context, roomInfo.getSex(), roomInfo.getPortraitUrl(), headView);
        nameView.setText("@" + roomInfo.getNickName());
        // A null argument selects the first pass, which shows text at once and starts loading the
        // gift's picture.
        buildGiftText(null);
    }


    private void buildGiftText(Bitmap drawable) {
        // An id unknown to GiftManager leaves the text unchanged and starts no icon load.
        Gift gift = GiftManager.getInstance().getGift(giftId);
        if (gift == null) {
            return;
        }
        if (drawable == null) {
            // The load is started before the text is built. When it completes, it calls this
            // method again with the bitmap, and the second pass replaces this text.
            loadIcon();
            SpanUtils spanUtils = new SpanUtils();
            spanUtils.append(context.getString(R.string.kk_room_gift_tip));
            spanUtils.append(" ");
            spanUtils.append(gift.getName());
            spanUtils.append(" x");
            spanUtils.append(String.valueOf(giftCount));
            spanUtils.append("(");
            spanUtils.append("" + gift.getPrice());
            spanUtils.appendImage(giftIcon);
            spanUtils.append(")");
            giftText = spanUtils.create();
        } else {
            SpanUtils spanUtils = new SpanUtils();
            spanUtils.append(context.getString(R.string.kk_room_gift_tip));
            // In the second pass the downloaded gift picture sits right after the tip text. The
            // scaled resource icon still follows the price in both passes.
            spanUtils.appendImage(drawable);
            spanUtils.append(" ");
            spanUtils.append(gift.getName());
            spanUtils.append(" x");
            spanUtils.append(String.valueOf(giftCount));
            spanUtils.append("(");
            spanUtils.append("" + gift.getPrice());
            spanUtils.appendImage(giftIcon);
            spanUtils.append(")");
            giftText = spanUtils.create();
        }
        giftView.setText(giftText);
    }

    private void loadIcon() {
        // The application context is used for this request, so the load is tied to the application
        // rather than to this context.
        GlideHelper.getGlideRequests(context.getApplicationContext())
                .asBitmap()
                .load(GiftManager.getInstance().getGiftIconUrl(giftId))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int height = AppUtils.dpToPx(context, 17f);
                        // The downloaded bitmap is scaled with the same 17 dp height rule as the
                        // resource icon.
                        int width = resource.getWidth() * height / resource.getHeight();
                        Bitmap drawable = Bitmap.createScaledBitmap(resource, width, height, true);
                        // 设置居中
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), drawable);
                        bitmapDrawable.setGravity(Gravity.CENTER);
                        bitmapDrawable.setBounds(0, 0, drawable.getWidth(), drawable.getHeight());

                        buildGiftText(drawable);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }
}
