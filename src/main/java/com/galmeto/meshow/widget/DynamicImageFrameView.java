/*
 * Shows a post's media either as one full-width image or video cover, or as a grid of several
 * images, inflating each layout from its ViewStub only the first time it is needed, so later
 * setData calls reuse the inflated children. setData picks the mode from the image count, then
 * either sizes the single image or computes span sizes and cell widths for a six-column grid, and
 * hides the other mode. Clicks go out through DynamicImageListener: grid cells and plain images
 * report the image list and an index, while a video cover reports the player's current position.
 * The cover listener swaps between the still image and the video area as playback starts, ends or
 * shows its cover, acting only when the player's URL matches the first image's tag.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.dynamic.VideoLayoutUtils;
import com.galmeto.meshow.dynamic.VideoPlaybackSource;
import com.galmeto.meshow.dynamic.adapter.DynamicImageAdapter;
import com.galmeto.meshow.struct.ImageInfo;
import com.galmeto.meshow.struct.ImageWithIndex;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

/**
 * 动态图片,包含了单张 和 多张
 *
 */
public class DynamicImageFrameView extends FrameLayout {
    private ViewStub nineViewStub;
    private RecyclerView nineRecyclerView;
    private DynamicImageAdapter imageAdapter;
    private GridLayoutManager gridLayoutManager;
    private List<ImageWithIndex> imageItems;
    private List<GridSpacingDecoration> spacingDecorations;
    private GridSpacingDecoration spacingDecoration;
    private ViewStub videoViewStub;
    private ViewStub oneViewStub;
    private View oneView;
    private RelativeLayout videoLayout;
    private TextureVideoPlayer videoPlayer;
    private ImageView playIcon;
    private boolean videoPaused = false;
    private CustomImageView oneImage;
    private DynamicImageListener dynamicImageListener;
    private VideoPlaybackSource dynamicClickListener;
    private ArrayList<ImageInfo> images;
    private UserNews userNews;
    /**
     * Upper bound, 420dp in pixels, for a single image's height; a tall image is capped here
     * rather than growing with its aspect ratio.
     */
    private static final int MAX_IMAGE_HEIGHT = AppUtils.dpToPxApp(420);

    public TextureVideoPlayer getDynamicVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Playback position from the player, or 0 when no player is set; getVideoPlayerStatus uses the
     * same 0 fallback.
     */
    public long getVideoPlayTime() {
        return videoPlayer != null ? videoPlayer.getCurrentPosition() : 0;
    }

    public int getVideoPlayerStatus() {
        return videoPlayer != null ? videoPlayer.getCurrentState() : 0;
    }

    public interface DynamicImageListener {
        public void onImageClick(ImageView imageView, ArrayList<ImageInfo> images, int i);

        /**
         * Receives the playback position at the moment of the click, or 0 if there is no player.
         */
        public void onVideoClick(long time);
    }

    public void setDynamicImageListen(DynamicImageListener dynamicImageListener) {
        this.dynamicImageListener = dynamicImageListener;
    }

    public void setOnDynamicClickListener(VideoPlaybackSource dynamicClickListener) {
        this.dynamicClickListener = dynamicClickListener;
    }

    public DynamicImageFrameView(Context context) {
        super(context);
        // context must be set before initView, which inflates through it; each constructor keeps
        // this order.
        this.context = context;
        initView();
    }

    public DynamicImageFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DynamicImageFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private Context context;

    private void initView() {
        // In the layout editor nothing is inflated, so the three stub fields stay null.
        if (isInEditMode()) {
            return;
        }
        // The inflated layout holds three ViewStubs, one per display mode, found by id below.
        LayoutInflater.from(context).inflate(R.layout.kk_dynamic_image_frame_view, this, true);
        nineViewStub = (ViewStub) findViewById(R.id.nine_view);
        oneViewStub = (ViewStub) findViewById(R.id.one_view);
        videoViewStub = (ViewStub) findViewById(R.id.video_view);
    }

    private void setNineViewVisibility(int vis) {
        // A ViewStub loses its parent once inflated, so only an inflated stub is touched here;
        // setting an uninflated stub VISIBLE would inflate it. The cached inflated view is set
        // directly as well.
        if (nineViewStub.getParent() == null) {
            nineViewStub.setVisibility(vis);
        }
        if (nineRecyclerView != null) {
            nineRecyclerView.setVisibility(vis);
        }
    }

    private void setOneViewVisibility(int vis) {
        if (oneViewStub.getParent() == null) {
            oneViewStub.setVisibility(vis);
        }
        if (oneView != null) {
            oneView.setVisibility(vis);
        }
    }

    /**
     * playIcon exists only after the single-image stub has been inflated.
     */
    private void setPlayViewVisibility(int vis) {
        if (playIcon != null) {
            playIcon.setVisibility(vis);
        }
    }

    private void setVideoViewVisibility(int vis) {
        if (videoViewStub.getParent() == null) {
            videoViewStub.setVisibility(vis);
        }
        if (videoLayout != null) {
            videoLayout.setVisibility(vis);
        }
    }


    /**
     * Stores the list and news, then fills either the single or the grid layout; a null or empty
     * list returns early and leaves whatever was shown before. Sizes start from the full screen
     * width.
     */
    public void setData(final ArrayList<ImageInfo> images, UserNews news) {
        this.userNews = news;
        this.images = images;
        int maxW = AppUtils.getScreenWidth(context);
        if (this.images == null || this.images.isEmpty()) {
            return;
        }
        final int count = this.images.size();
        if (count == 1) { //  一张
            // The first single-image call inflates the stub and caches its children; later calls
            // reuse them.
            if (oneView == null) {
                View child = oneViewStub.inflate();
                oneView = child.findViewById(R.id.image_rl);
                oneImage = (CustomImageView) child.findViewById(R.id.one_image);
                playIcon = (ImageView) child.findViewById(R.id.play_view);
            }
            // The image is made screen-wide; only its height varies below.
            ViewGroup.LayoutParams params = oneImage.getLayoutParams();
            params.width = maxW;
            setOneViewVisibility(VISIBLE);
            setNineViewVisibility(GONE);
            // A null first entry returns before any image is loaded or click handler set.
            final ImageInfo image = this.images.get(0);
            if (image == null) {
                return;
            }
            int width = image.getWidth();
            int height = image.getHeight();

            // isVideo marks the video entry: it shows the play icon, uses the 16:9 sizing, and
            // makes a click report onVideoClick.
            setPlayViewVisibility(image.isVideo() ? VISIBLE : GONE);
            if (image.isVideo()) {
                // On a 1080px screen 16:9 gives 1080 / 1.777… = 607px; a ratio that
                // VideoLayoutUtils rejects falls back to a square 1080 by 1080.
                double f = 16.0 / 9;
                int targetHeight = (int) (maxW / f);
                if (VideoLayoutUtils.isAspectRatioValid(width, height)) {
                    params.height = targetHeight;
                } else {
                    params.height = maxW;
                }
            } else {
                // Height follows the aspect ratio: on a 1080px screen a 1000 by 500 image gives
                // ratio 2.0 and height 540, while a 500 by 1500 image would need 3240 and is
                // capped at MAX_IMAGE_HEIGHT. A zero width or height falls back to a square.
                if (width != 0 && height != 0) {
                    double aspectRatio = width * 1.0 / height;
                    int scaledHeight = (int) (params.width / aspectRatio);
                    if (scaledHeight > MAX_IMAGE_HEIGHT) {
                        scaledHeight = MAX_IMAGE_HEIGHT;
                    }
                    params.height = scaledHeight;
                } else {
                    params.height = maxW;
                }
            }
            GlideImageUtil.loadPlaceholderImage(context, image.getUrl(), oneImage);
            oneImage.setLayoutParams(params);
            oneImage.setTag(R.id.glide_tag, image); // 视频和图片是同一个控件，这里需要一个依据来区分
            // Single images use imageClickListener, which reads the tag set above to choose
            // between onVideoClick and onImageClick.
            oneImage.setOnClickListener(imageClickListener);
        } else {
            // 多张
            if (nineViewStub.getParent() != null) {
                // A stub still attached to a parent has not been inflated yet, so this inflates it
                // only once across calls.
                nineViewStub.inflate();
            }
            setNineViewVisibility(VISIBLE);
            setOneViewVisibility(GONE);
            setVideoViewVisibility(GONE);

            // The RecyclerView, adapter, grid manager and both caches are built once and reused on
            // later calls.
            if (nineRecyclerView == null) {
                nineRecyclerView = findViewById(R.id.kk_dynamic_image_rv);
                nineRecyclerView.setNestedScrollingEnabled(false);
                imageAdapter = new DynamicImageAdapter();
                nineRecyclerView.setAdapter(imageAdapter);
                // Six spans let one grid hold halves (3 spans) and thirds (2 spans).
                gridLayoutManager = new GridLayoutManager(context, 6);
                nineRecyclerView.setLayoutManager(gridLayoutManager);

                // 初始化图片列表,权当一个缓存了
                imageItems = new ArrayList<>();
                spacingDecorations = new ArrayList<>();
            }

            // Replaced on every call because the lookup captures this call's count. Count 2 gives
            // two halves; 4 or 7 puts the first image on a full row (6 spans) then thirds; 5 or 8
            // puts two halves first then thirds; any other count uses thirds throughout.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (count == 2) {
                        return 3;
                    } else if (count == 4 || count == 7) {
                        return position == 0 ? 6 : 2;
                    } else if (count == 5 || count == 8) {
                        if (position == 0 || position == 1) {
                            return 3;
                        }
                        return 2;
                    } else {
                        return 2;
                    }
                }
            });

            // 清空缓存
            imageItems.clear();
            // Every decoration added earlier is removed before one for the current count is added,
            // so spacing does not stack when the view is rebound.
            for (int i = 0; i < spacingDecorations.size(); i++) {
                GridSpacingDecoration decoration = spacingDecorations.get(i);
                nineRecyclerView.removeItemDecoration(decoration);
            }

            spacingDecoration = new GridSpacingDecoration(count);
            spacingDecorations.add(spacingDecoration);
            nineRecyclerView.addItemDecoration(spacingDecoration);

            // 初始化图片信息
            for (int i = 0; i < count; i++) {
                ImageInfo image = this.images.get(i);
                // Each cell gets a pixel width from calculateItemWidth, which follows the same
                // count rules as the span lookup.
                ImageWithIndex imageWithIndex = new ImageWithIndex(image, calculateItemWidth(maxW, count, i));
                imageItems.add(imageWithIndex);
            }
            // The adapter receives the same list object each time, cleared and refilled above.
            imageAdapter.setNewData(imageItems);
            // Passes the clicked cell's image view together with the full image list and the
            // adapter position as the index.
            imageAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (dynamicImageListener != null) {
                    dynamicImageListener.onImageClick(view.findViewById(R.id.kk_dynamic_image_iv), this.images, position);
                }
            });
        }
    }

    /**
     * 计算图片的宽度
     */
    public int calculateItemWidth(int maxWidth, int count, int pos) {
        // 2,3,4,5,6,7,8,9
        if (count == 2) {
            // Halves take half the width minus 5dp and thirds a third minus 10dp; with maxWidth
            // 1080 and count 5, positions 0 and 1 get 540 minus 5dp and positions 2 to 4 get 360
            // minus 10dp.
            return maxWidth / 2 - AppUtils.dpToPxApp(5);
        } else if (count == 4 || count == 7) {
            if (pos == 0) {
                return maxWidth;
            }
            return maxWidth / 3 - AppUtils.dpToPxApp(10);
        } else if (count == 3 || count == 6 || count == 9) {
            return maxWidth / 3 - AppUtils.dpToPxApp(10);
        } else if (count == 5 || count == 8) {
            if (pos == 0 || pos == 1) {
                return maxWidth / 2 - AppUtils.dpToPxApp(5);
            }
            return maxWidth / 3 - AppUtils.dpToPxApp(10);
        }
        // Any other count, including 1 or more than 9, gets the whole width.
        return maxWidth;
    }

    public boolean isVideo() {
        // False when no news has been set; otherwise the news decides.
        return userNews == null ? false : userNews.isVideo();
    }

    /**
     * Matches a player to this view by comparing its URL with the first image's tag; it needs
     * images to be set and non-empty, and a missing or empty tag never matches.
     */
    private boolean isCurrentVideo(TextureVideoPlayer player) {
        if (player == null) {
            return false;
        }
        final ImageInfo image = this.images.get(0);
        return image != null && !TextUtils.isEmpty(image.getTag()) && image.getTag().equals(player.getUrl());
    }

    /**
     * Each callback first checks that this view's player and, when the playback source has one,
     * that source's player are both on this view's video, so callbacks for another post are
     * ignored.
     */
    private TextureVideoPlayer.CoverListener videoListener = new TextureVideoPlayer.CoverListener() {
        @Override
        public void showCover() {
            if (!isCurrentVideo(videoPlayer)) {
                return;
            }

            if (dynamicClickListener != null && dynamicClickListener.getPlayer() != null) {
                if (!isCurrentVideo(dynamicClickListener.getPlayer())) {
                    return;
                }
            }
            // While paused, the video area stays up instead of returning to the cover.
            if (videoPaused) {
                return;
            }

            videoPaused = false;
            // Switches back to the still image with the play icon and hides the video area.
            setOneViewVisibility(VISIBLE);
            setPlayViewVisibility(VISIBLE);
            setVideoViewVisibility(GONE);
            if (playIcon != null) {
                playIcon.setImageResource(R.drawable.kk_dynamic_video_play_icon);
            }
        }

        // Playback is visible: the still image and play icon are hidden and the video area is
        // shown.
        public void showVideo() {
            if (!isCurrentVideo(videoPlayer)) {
                return;
            }
            if (dynamicClickListener != null && dynamicClickListener.getPlayer() != null) {
                if (!isCurrentVideo(dynamicClickListener.getPlayer())) {
                    return;
                }
            }
            setOneViewVisibility(GONE);
            setPlayViewVisibility(GONE);
            setVideoViewVisibility(VISIBLE);
            videoPaused = false;
        }

        // Only clears the paused flag; the visible layout is left as is.
        public void onPlaybackContinued() {
            if (!isCurrentVideo(videoPlayer)) {
                return;
            }
            if (dynamicClickListener != null && dynamicClickListener.getPlayer() != null) {
                if (!isCurrentVideo(dynamicClickListener.getPlayer())) {
                    return;
                }
            }
            videoPaused = false;
        }

        @Override
        public void onCompletion(KkIMediaPlayer mediaPlayer) {
            if (!isCurrentVideo(videoPlayer)) {
                return;
            }
            if (dynamicClickListener != null && dynamicClickListener.getPlayer() != null) {
                if (!isCurrentVideo(dynamicClickListener.getPlayer())) {
                    return;
                }
            }
            // After playback ends the cover returns, showing the replay icon instead of the play
            // icon.
            setVideoViewVisibility(GONE);
            setOneViewVisibility(VISIBLE);
            setPlayViewVisibility(VISIBLE);
            if (playIcon != null) {
                playIcon.setImageResource(R.drawable.kk_dynamic_replay_icon);
            }
            videoPaused = false;
        }
    };

    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the ImageInfo stored in setData; a view without it is ignored.
            ImageInfo tag = (ImageInfo) v.getTag(R.id.glide_tag);
            if (tag == null) {
                return;
            }
            if (dynamicImageListener != null) {
                if (tag.isVideo()) {
                    // Video clicks pass the current position, or 0 with no player; still images
                    // report index 0 with the full list.
                    dynamicImageListener.onVideoClick(videoPlayer == null ? 0 : videoPlayer.getCurrentPosition());
                } else {
                    dynamicImageListener.onImageClick(oneImage, images, 0);
                }
            }
        }
    };
}
