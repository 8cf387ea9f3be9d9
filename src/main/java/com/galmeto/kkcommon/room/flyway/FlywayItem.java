/*
 * Renders one gift broadcast as a horizontal strip for a GL-drawn marquee. update() measures each
 * segment in display order and sums the widths into itemWidth: time, sender icon and medal, sender
 * name, the sent text, receiver icon and medal, receiver name, group size, count, gift text and
 * gift icon. It then paints them into an ARGB bitmap. Medal and gift images arrive later from
 * Glide on the main thread; each arrival rebuilds the bitmap under lock and clears textureReady.
 * draw(), on the GL thread and under the same lock, then deletes the stale texture and uploads the
 * new one through loadTexture().
 */
package com.galmeto.kkcommon.room.flyway;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * 送礼飞屏条目，内容绘制到位图后作为纹理由 OpenGL 渲染
 */
public class FlywayItem extends MarqueeItem {
    private static final int WHITE = Color.parseColor("#ffffff");
    private static final int SEMI_WHITE = Color.parseColor("#80ffffff");
    Handler handler;
    private float padding;
    private float itemWidth;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Extra horizontal gap in pixels after each icon and after the sent text while drawing. It is
     * not part of the itemWidth sum.
     */
    private int spacing = AppUtils.dpToPxApp(3);
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;
    private Bitmap bitmap;
    private Bitmap remoteBitmap;
    /**
     * Zero means no GL texture exists. draw() and loadTexture() use this to decide whether to
     * upload.
     */
    private int textureId;
    /**
     * False while textureId is non-zero tells draw() to delete the current texture and upload the
     * rebuilt bitmap.
     */
    private boolean textureReady;

    public static class FlywayContent {
        public int giftId;
        public String text;
        public String label;
    }

    private int screenType;

    private int roomSource;

    @Override
    public int getLayer() {
        return screenType;
    }

    public RoomMember sender;
    public int groupSize;
    public RoomMember receiver;
    public FlywayContent content;
    private long roomId;
    private long amount;
    public int count;

    /**
     * Set only when loadTexture() throws. From then on draw() returns at once for this item, and
     * nothing here clears it.
     */
    private boolean loadFailed;
    private final String tag = FlywayItem.class.getSimpleName();
    /**
     * Guards bitmap, remoteBitmap and the GL fields between Glide callbacks on the main thread and
     * draw() on the GL thread.
     */
    private Object lock = new Object();

    /**
     * The icon fields are cleared before update(), so the first build loads the level icons and
     * starts the medal and gift downloads. The item therefore has a bitmap and width as soon as it
     * is constructed.
     */
    public FlywayItem(Context context, int roomSource, long roomId, int screenType, long amount, int count, int groupSize, RoomMember sender, RoomMember receiver, FlywayContent content) {
        super(context, false);
        this.roomSource = roomSource;
        setScreenType(screenType);
        this.roomId = roomId;
        this.amount = amount;
        this.count = count;
        this.sender = sender;
        this.groupSize = groupSize;
        this.receiver = receiver;
        this.content = content;
        leftIcon = null;
        medalIcon = null;
        rightIcon = null;
        rightMedalIcon = null;
        update();
    }

    /**
     * Called from the constructor, from releaseBitmap() after each download, and from
     * loadTexture() when the bitmap is gone. Each call recomputes the layout from scratch.
     */
    @Override
    public void update() {
        DebugLog.warn(tag, "prepareSrc " + medalIcon + "," + rightMedalIcon);

        // The widths are reset because update() runs again after every async image. Without the
        // reset, padding would grow on each rebuild.
        itemWidth = 0;
        padding = 0;

        medalIconWidth = 0;
        rightMedalIconWidth = 0;

        paint.setFakeBoldText(false);
        float costMs = 0;
        String timeString = null;
        // The time prefix appears only when amount is positive; costMs then holds its measured
        // width, including the trailing space.
        if (amount > 0) {
            timeString = formatTime(amount) + " ";
            costMs = paint.measureText(timeString);
        }

        float nameWidth = 0;
        // Stealth members get one fixed icon instead of a level icon. On OutOfMemoryError,
        // leftIcon keeps whatever it held before, which is null on the first build.
        if (sender.isStealth()) {
            try {
                leftIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_room_stealth_v_icon)).getBitmap();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (leftIcon != null) {
                padding += 5f * CommonConfig.density;
                nameWidth = leftIcon.getWidth();
            }
        } else {
            int resId = ResUtil.getVipLevelIconId(sender.getVipLevel());
            leftIcon = ((BitmapDrawable) context.getResources().getDrawable(resId)).getBitmap();
            if (leftIcon != null) {
                padding += 5f * CommonConfig.density;
                nameWidth = leftIcon.getWidth();
            }

            // medalIcon is non-null only after a download callback has stored it. It is rescaled
            // to 17×14 dp on every rebuild. While it is still null, each update() call starts
            // another download.
            if (medalIcon != null) {
                medalIcon = Bitmap.createScaledBitmap(medalIcon, AppUtils.dpToPx(context, 17), AppUtils.dpToPx(context, 14), true);
                padding += 5f * CommonConfig.density;
                medalIconWidth = medalIcon.getWidth();
            } else {
                // A null result is ignored. Otherwise the raw bitmap is stored and releaseBitmap()
                // rebuilds the strip, which scales the medal on that pass.
                downloadMedalIcons(sender, new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap == null) return;
                        medalIcon = bitmap;
                        synchronized (lock) {
                            DebugLog.verbose("prepareSrc", "downLoadRehargeMedal from ==>start");
                            releaseBitmap();
                        }

                    }
                });
            }
        }

        float toNameWidth2 = 0;
        if (receiver.isStealth()) {
            try {
                rightIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_room_stealth_v_icon)).getBitmap();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (rightIcon != null) {
                padding += 5f * CommonConfig.density;
                toNameWidth2 = rightIcon.getWidth();
            }
        } else {
            int toResId2 = ResUtil.getVipLevelIconId(receiver.getVipLevel());
            // An actor tag of 1 swaps the receiver's VIP level icon for the actor level icon.
            if (receiver.getActorTag() == 1) {
                toResId2 = ResUtil.getActorLevelNameResId(receiver.actorLevel);
            }
            rightIcon = ((BitmapDrawable) context.getResources().getDrawable(toResId2)).getBitmap();
            if (rightIcon != null) {
                toNameWidth2 = rightIcon.getWidth();
            }

            if (rightMedalIcon != null) {
                rightMedalIcon = Bitmap.createScaledBitmap(rightMedalIcon, AppUtils.dpToPx(context, 17), AppUtils.dpToPx(context, 14), true);
                padding += 5f * CommonConfig.density;
                rightMedalIconWidth = rightMedalIcon.getWidth();
            } else {
                downloadMedalIcons(receiver, new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap == null) return;
                        rightMedalIcon = bitmap;
                        synchronized (lock) {
                            DebugLog.verbose("prepareSrc", "downLoadRehargeMedal to ==>start");
                            releaseBitmap();
                        }

                    }
                });
            }
        }
        // Names are measured with their trailing space, so the advance matches the string drawn
        // later.
        float fromWidth = 0;
        if (sender.getNickName() != null) {
            fromWidth = paint.measureText(sender.getNickName() + " ");
        }
        float sentWidth = 0;
        String sentString = ResUtil.getString3(R.string.kk_sent) + " ";
        if (sentString != null) {
            sentWidth = paint.measureText(sentString);
            padding += 5f * CommonConfig.density;
        }
        float toWidth = 0;
        if (receiver.getNickName() != null) {
            toWidth = paint.measureText(receiver.getNickName() + " ");
        }
        float groupWidth = 0;
        // The group label appears only for groups larger than one. For example, groupSize 3 draws
        // "3" followed by the kk_group string and a space.
        if (groupSize > 1) {
            groupWidth = paint.measureText(groupSize + ResUtil.getStringByKey("kk_group") + " ");
        }
        float countWidth = 0;
        if (count > 0) {
            countWidth = paint.measureText(count + "");
        }
        // gapWidth is always positive, so exactly one space is always drawn before the gift text.
        float gapWidth = paint.measureText(" ");
        float nameWidth2 = 0;
        if (content.text != null) {
            nameWidth2 = paint.measureText(content.text);
        }

        float giftWidth = 0;
        // With no icon URL for the gift, no icon is drawn and no padding is reserved for it.
        String url = GiftManager.getSelf().getGiftIconUrl(content.giftId);
        if (!TextUtils.isEmpty(url)) {
            // A fetch starts only when no usable gift bitmap exists. Glide targets must be loaded
            // on the main thread, so the request is posted to a lazily created main-looper
            // handler. The first build runs with giftWidth 0.
            if (remoteBitmap == null || remoteBitmap.isRecycled()) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        GlideHelper.getGlideRequests(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable drawable) {
                                remoteBitmap = null;
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                synchronized (lock) {
                                    // Written under lock because draw() and releaseBitmap() read
                                    // remoteBitmap from other threads.
                                    remoteBitmap = scaleBitmap(resource);
                                }

                                if (remoteBitmap != null && !remoteBitmap.isRecycled()) {
                                    int remoteWidth = 0;
                                    synchronized (lock) {
                                        // Rebuilds the strip with the icon, then reports the
                                        // icon's width (not the new itemWidth) to the listener.
                                        releaseBitmap();
                                        remoteWidth = remoteBitmap != null ? remoteBitmap.getWidth() : 0;
                                    }
                                    if (listener != null) {
                                        listener.onWidthChanged(FlywayItem.this, remoteWidth);
                                    }
                                }
                            }
                        });
                    }
                });
            }

            if (remoteBitmap != null && !remoteBitmap.isRecycled()) {
                giftWidth = remoteBitmap.getWidth();
            }
            padding += 5f * CommonConfig.density;
        }
        // Total strip width in pixels; the two zero terms add nothing. Example: a non-stealth
        // sender with a VIP icon and no medal yet, plus the sent text and a gift URL, gives
        // padding of 5 + 5 + 5 dp. At density 2 that is 30 px. A non-stealth receiver's level icon
        // adds no padding.
        itemWidth = padding + costMs + nameWidth + toNameWidth2 + medalIconWidth + rightMedalIconWidth + fromWidth + sentWidth + toWidth + countWidth + gapWidth + nameWidth2 + giftWidth + 0 + 0 + groupWidth;

        // The bitmap can be larger than the strip. Only the left itemWidth pixels are painted, and
        // loadTexture() crops the rest with texture coordinates.
        bitmapWidth = nextPowerOfTwo( (int) itemWidth);
        bitmapHeight = nextPowerOfTwo((int) MarqueeView.ITEM_HEIGHT);
        DebugLog.warn(tag, "init wrapBitmap = " + bitmapWidth + " x " + bitmapHeight + "  itemWidth = " + itemWidth);

        Bitmap newWrapBitmap = null;
        // On OutOfMemoryError, update() returns after itemWidth has already changed, leaving
        // bitmap as it was.
        try {
            newWrapBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return;
        }
        Canvas c = new Canvas(newWrapBitmap);

        // Text baseline 19 dp below the top. Icons are placed vertically by getVerticalPadding()
        // instead.
        int divderY = (int) (19 * CommonConfig.density);
        float targetH;

        // The x cursor advances through the segments in the same order their widths were summed
        // above.
        float startX = 0;

        if (costMs > 0) {
            paint.setColor(SEMI_WHITE);
            c.drawText(timeString, startX, divderY, paint);
            startX += costMs;
        }

        if (nameWidth > 0) {
            paint.setColor(WHITE);
            targetH = getVerticalPadding(leftIcon);
            c.drawBitmap(leftIcon, startX, targetH, paint);
            startX += nameWidth + spacing;
        }

        if (medalIconWidth > 0) {
            paint.setColor(WHITE);
            targetH = getVerticalPadding(medalIcon);
            c.drawBitmap(medalIcon, startX, targetH, paint);
            startX += medalIconWidth + spacing;
        }

        if (fromWidth > 0) {
            paint.setColor(WHITE);
            c.drawText(sender.getNickName() + " ", startX, divderY, paint);
            startX += fromWidth;
        }

        if (sentWidth > 0) {
            paint.setColor(SEMI_WHITE);
            c.drawText(sentString + " ", startX, divderY, paint);
            startX += sentWidth + spacing;
        }

        if (toNameWidth2 > 0) {
            paint.setColor(WHITE);
            targetH = getVerticalPadding(rightIcon);
            c.drawBitmap(rightIcon, startX, targetH, paint);
            startX += toNameWidth2 + spacing;
        }
        if (rightMedalIconWidth > 0) {
            paint.setColor(WHITE);
            targetH = getVerticalPadding(rightMedalIcon);
            c.drawBitmap(rightMedalIcon, startX, targetH, paint);
            startX += rightMedalIconWidth + spacing;
        }

        if (toWidth > 0) {
            paint.setColor(WHITE);
            c.drawText(receiver.getNickName() + " ", startX, divderY, paint);
            startX += toWidth;
        }

        if (groupWidth > 0) {
            paint.setColor(SEMI_WHITE);
            c.drawText(groupSize + ResUtil.getStringByKey("kk_group") + " ", startX, divderY, paint);
            startX += groupWidth;
        }

        if (countWidth > 0) {
            paint.setColor(SEMI_WHITE);
            c.drawText(count + "", startX, divderY, paint);
            startX += countWidth;
        }

        if (gapWidth > 0) {
            paint.setColor(SEMI_WHITE);
            c.drawText(" ", startX, divderY, paint);
            startX += gapWidth;
        }

        if (nameWidth2 > 0) {
            paint.setColor(SEMI_WHITE);
            c.drawText(content.text, startX, divderY, paint);
            startX += nameWidth2;
        }

        // The gift icon is drawn last, so the cursor is not advanced after it.
        if (remoteBitmap != null && !remoteBitmap.isRecycled()) {
            paint.setColor(WHITE);
            targetH = getVerticalPadding(remoteBitmap);
            c.drawBitmap(remoteBitmap, startX, targetH, paint);
        }

        // The field is assigned only after painting finishes, so a partially drawn bitmap is never
        // stored.
        bitmap = newWrapBitmap;

    }

    /**
     * Caller holds lock. Clearing textureReady makes the next draw() delete the old texture and
     * upload the rebuilt bitmap; no GL call is possible here.
     */
    private void releaseBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        bitmap = null;
        // The strip is rebuilt with the new images before the texture is marked stale, so the next
        // upload sees the finished bitmap.
        update();
        // With no texture yet, nothing is invalidated. The first draw() uploads whatever the
        // rebuild produced.
        if (textureId > 0) {
            textureReady = false;
            if (vertexBuffer != null) vertexBuffer.clear();
            if (texCoordBuffer != null) texCoordBuffer.clear();
            if (indexBuffer != null) indexBuffer.clear();
        }
    }

    /**
     * Frees both bitmaps and the GL texture under lock, so draw() cannot bind a texture
     * mid-release. glDeleteTextures affects only a GL context current on the calling thread.
     */
    @Override
    protected void recycle() {
        synchronized (lock) {
            if (remoteBitmap != null && !remoteBitmap.isRecycled()) {
                remoteBitmap.recycle();
            }
            remoteBitmap = null;
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
            bitmap = null;
            if (vertexBuffer != null) vertexBuffer.clear();
            if (texCoordBuffer != null) texCoordBuffer.clear();
            if (indexBuffer != null) indexBuffer.clear();
            if (textureId > 0) GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }

    @Override
    public int getDuration() {
        return roomSource;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    @Override
    public String toString() {
        return sender.getNickName() + " send " + receiver.getNickName() + count + content.label + content.text + "," + timestamp + ",roomId = " + roomId;
    }

    /**
     * Only marks the texture stale; the actual delete and re-upload happen inside the next draw().
     */
    @Override
    protected void reloadTexture() {
        textureReady = false;
    }

    /**
     * Runs only when no texture exists, and only from draw() under lock. It rebuilds a missing or
     * recycled bitmap first. It then creates the quad of itemWidth × ITEM_HEIGHT at x and uploads
     * the bitmap.
     */
    protected void loadTexture(GL10 gl) {
        DebugLog.warn(tag, "reLoadTexture");
        if (textureId == 0) {
            if (bitmap == null || bitmap.isRecycled()) {
                update();
            }
            try {
                vertexBuffer = createQuadBuffer(itemWidth, MarqueeView.ITEM_HEIGHT, x);
                indexBuffer = createIndexBuffer();

                // Texture coordinates crop the padded bitmap to the painted area. For example,
                // itemWidth 300 in a 512-wide bitmap gives uRight ≈ 0.586.
                float uRight = itemWidth / bitmapWidth;
                float vBottom = MarqueeView.ITEM_HEIGHT / bitmapHeight;

                texCoordBuffer = createFloatBuffer(new float[]{
                        0, vBottom,      // 左下
                        uRight, vBottom, // 右下
                        0, 0,            // 左上
                        uRight, 0        // 右上
                });
                // Any exception from buffer creation or upload sets loadFailed, which stops all
                // later drawing of this item.
                textureId = uploadTexture(bitmap, gl);
                textureReady = true;
            } catch (Exception e) {
                // 处理纹理加载异常
                textureReady = false;
                loadFailed = true;
            }
        }
    }

    /**
     * The steps run in a fixed order: drop a stale texture, upload if needed, bind, draw the quad,
     * then disable the states enabled here so later draws start clean.
     */
    @Override
    protected void draw(GL10 gl) {
        synchronized (lock) {
            if (loadFailed) return;
            if (!textureReady && textureId > 0) {
                int[] textures = {textureId};
                gl.glDeleteTextures(1, textures, 0);
                textureId = 0;
            }
            if (textureId == 0) loadTexture(gl);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            // The six entries of the index buffer are drawn as one triangle strip, using the
            // vertex and texture coordinate pointers set just above.
            gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
    }

    /**
     * Read under lock so a rebuild triggered by a download callback is seen consistently.
     */
    @Override
    protected float getWidth() {
        synchronized (lock) {
            return itemWidth;
        }
    }

    /**
     * groupSize, timestamp and the drawing state are ignored. FlywayContent does not override
     * equals, so contents match only when they are the same object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FlywayItem that = (FlywayItem) o;

        if (count != that.count) return false;
        if (roomSource != that.roomSource) return false;
        if (roomId != that.roomId) return false;
        if (screenType != that.screenType) return false;
        if (amount != that.amount) return false;
        if (receiver != null ? !receiver.equals(that.receiver) : that.receiver != null)
            return false;
        if (sender != null ? !sender.equals(that.sender) : that.sender != null) return false;
        return content != null ? content.equals(that.content) : that.content == null;
    }

    /**
     * Hashes the same fields equals() compares, using the usual 31 multiplier. Each long is folded
     * to an int by XOR of its high and low halves.
     */
    @Override
    public int hashCode() {
        int result = count;
        result = 31 * result + (receiver != null ? receiver.hashCode() : 0);
        result = 31 * result + (sender != null ? sender.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + roomSource;
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        result = 31 * result + screenType;
        result = 31 * result + (int) (amount ^ (amount >>> 32));
        return result;
    }

    /**
     * The id is the room id, so every item from one room shares it.
     */
    @Override
    public Long getId() {
        return roomId;
    }

    /**
     * Package-private images and widths, written by update() and by the download callbacks.
     */
    Bitmap leftIcon = null;
    Bitmap medalIcon = null;
    Bitmap rightIcon = null;
    Bitmap rightMedalIcon = null;
    int medalIconWidth = 0;
    int rightMedalIconWidth = 0;

    interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Posts a Glide load on the main looper for each medal of type 2. Each success calls the
     * callback, so with several type-2 medals the last one to arrive wins. A null or empty list
     * does nothing.
     */
    private void downloadMedalIcons(RoomMember member, BitmapCallback callback) {
        // 检查勋章列表是否存在且不为空
        ArrayList<UserMedal> userMedals = member.getMedalList();

        if (userMedals != null && userMedals.size() > 0) {
            for (int j = 0; j < userMedals.size(); j++) {
                UserMedal medal = member.getMedalList().get(j);
                DebugLog.verbose("hsw", "===glide== " + medal.getMedalType());
                // 如果勋章等级为2，则下载勋章图标
                if (medal.getMedalType() == 2) {
                    // 使用 Glide 下载勋章图标
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            GlideHelper.getGlideRequests(context.getApplicationContext()).asBitmap().load(medal.getImageUrl())
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onLoadCleared(@Nullable Drawable drawable) {

                                        }

                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            // 图标下载成功后，通过回调传递图标
                                            callback.onBitmapLoaded(resource);
                                        }
                                    });
                        }
                    });
                }
            }
        }
    }
}
