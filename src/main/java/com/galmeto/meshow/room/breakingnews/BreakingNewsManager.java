/*
 * Runs a one-at-a-time breaking-news banner. A background thread started when any instance is
 * created peeks the head of a priority-ordered queue, shows that item on the BreakingNewsTextView,
 * sleeps for the item's duration, hides it, removes it and pauses before the next. The text view
 * reports back through the listener installed by setStateListener: onLoaded marks the banner
 * visible and plays the slide, sweep and burst animations, and onHidden hides the layout. Two
 * NewsLine subclasses turn their fields into text and bitmap segments, one by parsing #tag=value#
 * markers and the other by loading a gift image through Glide and rebuilding when it arrives.
 */
package com.galmeto.meshow.room.breakingnews;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BreakingNewsManager {
    /**
     * Holds the click view's visibility as found in the layout, restored for items that have
     * content and replaced by GONE for those that do not.
     */
    private int clickVisibility = View.VISIBLE;
    /**
     * Set by showItem on the queue thread and read by the click listener and playAnimations, so
     * both act on the item most recently shown.
     */
    private NewsLine currentItem;
    View clickView;
    ImageView iconView;
    private ImageView flowIconView;
    private AnimationDrawable burstDrawable;
    private AnimationDrawable fullBurstDrawable;
    private View flowView;
    private ImageView burstView;
    private ImageView fullBurstView;

    ObjectAnimator slideInAnimator;
    ObjectAnimator flowAnimator;
    AnimationDrawable flowDrawable;

    public static class TextBreakingNews extends NewsLine {
        public String text2;
        public long timestamp;
        public String subtitle;
        public String title;
        public int roomId;
        public int mode;
        public int background;
        public String backgroundPic;
        public TextBreakingNews() {
            super(2);
            // The "alv" and "rlv" handlers turn a #name=number# marker into the bitmap for the
            // resource id that ResUtil returns for that number.
            tagHandlers.add(new ResourceTag("alv") {
                @Override
                public int resourceId(int number) {
                    return ResUtil.getActorLevelNameResId(number);
                }
            });

            tagHandlers.add(new ResourceTag("rlv") {
                @Override
                public int resourceId(int number) {
                    return ResUtil.getVipLevelIconId(number);
                }
            });
        }

        public abstract class Tag<T> {
            public String tag;
            public Tag(String tag) {
                this.tag = tag;
            }

            public boolean matches(String tagName) {
                return tag.equals(tagName);
            }

            public abstract T parse(String value);
        }

        public abstract class ResourceTag extends Tag<Bitmap> {
            public ResourceTag(String tag) {
                super(tag);
            }

            public abstract int resourceId(int number);

            @Override
            public Bitmap parse(String value) {
                // A non-numeric value makes parseInt throw NumberFormatException, and a resource
                // id of zero or less yields a null bitmap.
                int number = Integer.parseInt(value);
                Bitmap icon = null;
                int resId = resourceId(number);
                if (resId > 0) {
                    BitmapDrawable bd = (BitmapDrawable) ResUtil.getDrawable2(resId);
                    icon = bd.getBitmap();
                }
                return icon;
            }
        }


        private List<Tag> tagHandlers = new ArrayList<>();

        @Override
        public ArrayList<Segment> buildLines(Paint paint, LinesCallback callback) {
            ArrayList<Segment> lines = new ArrayList<>();
            // The pattern is a literal backslash followed by n, so escaped line breaks in the text
            // are dropped rather than turned into new lines.
            text2 = text2.replace("\\n", "");
            // Splitting on '#' puts marker contents at odd indexes: "Hi #alv=3# there" gives ["Hi
            // ", "alv=3", " there"], and index 1 is a tag.
            String[] texts = text2.split("#");
            for (int i = 0; i < texts.length; i++) {
                String seg = texts[i];
                DebugLog.verbose("news", "breakingnews +" + seg);
                // An odd last piece is a tag only if the text ends with '#', because split drops
                // trailing empty strings; in "a#b" the lone "b" has no closing '#' and stays text,
                // while in "a#b#" it is a tag.
                if((i < texts.length -1 || text2.endsWith("#")) && (i & 1) == 1) {
                    //Tag
                    String[] parts = seg.split("=");
                    // A marker without '=' is shown as its own text, using the three-argument
                    // createText form.
                    if(parts.length == 1) {
                        // just regard as text
                        lines.add(Segment.createText(seg, paint, true));
                        continue;
                    }
                    String tagName = parts[0];
                    // With more than one '=', as in "alv=3=x", only the part after the first '='
                    // ("3") is used.
                    String tagValue = parts[1];
                    // A tag name that no handler matches adds no segment, so the marker disappears
                    // from the output.
                    for (int j = 0; j < tagHandlers.size(); j++) {
                        Tag tag = tagHandlers.get(j);
                        if(tag.matches(tagName)) {
                            Bitmap image = (Bitmap) tag.parse(tagValue);
                            lines.add(Segment.createBitmap(image));
                            break;
                        }
                    }
                } else {
                    lines.add(Segment.createText(seg, paint));
                }
            }

            // The callback gets the same list that is returned, synchronously.
            callback.onLines(lines);

            return lines;
        }

        @Override
        public ResultCallback2.LineData getLineData() {
            RoomMember r = new RoomMember();
            r.setRoomId(roomId);
            r.setTimestamp(timestamp);
            r.setMode(mode);
            return new ResultCallback2.LineData(r, subtitle, title);
        }
    }

    public static class GiftBreakingNews extends NewsLine {
        public RoomMember owner;
        public RoomMember target;
        public String sourceName;
        public int groupCount;
        public String receiverName;
        public String giftName;
        public int giftCount;
        public long timestamp;
        private Bitmap giftImage;
        /**
         * Set by the Glide request listener, which Glide calls before the target's
         * onResourceReady, so the target knows whether the bitmap came from the memory cache.
         */
        boolean imageFromMemory = false;
        public GiftBreakingNews() {
            super(1);
        }

        /**
         * The target keeps a copy scaled to 17 by 14 dp. A cache hit arrives while loadGiftImage
         * is still running, so buildLines picks up the image on its second null check. Other
         * sources arrive later and call buildLines again, which hands the callback a new segment
         * list that includes the image.
         */
        private void loadGiftImage(final Paint paint, final LinesCallback linesCallback) {
            GlideHelper.with(KKCommonApplication.getInstance()).asBitmap().load(sourceName)
                    .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            imageFromMemory = dataSource == com.bumptech.glide.load.DataSource.MEMORY_CACHE;
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {

                @Override
                public void onLoadCleared(@Nullable Drawable errorDrawable) {
                    // Clearing the target drops the bitmap, so the next buildLines starts a new
                    // load.
                    giftImage = null;
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    giftImage = Bitmap.createScaledBitmap(resource, AppUtils.dpToPxApp(17.0F), AppUtils.dpToPxApp(14.0F), true);
                    if (!imageFromMemory) {
                        buildLines(paint, linesCallback);
                    }
                }
            });
        }

        @Override
        public ArrayList<Segment> buildLines(final Paint paint, final LinesCallback linesCallback) {
            ArrayList<Segment> lines = new ArrayList<>();

            // N User send out N gift to M user for help, let he go top 1st of the ranking
            lines.add(Segment.createText(owner.getNickName() + " ", paint, true));
            StringBuilder sb = new StringBuilder();
            sb.append(ResUtil.getString3(R.string.kk_send_out) + " ");
            // Group text appears only above one: groupCount 3 with giftCount 10 gives "<send out>
            // 3<group> 10 ", while groupCount 1 gives "<send out> 10 ".
            if(groupCount > 1)
                sb.append(groupCount + ResUtil.getString3(R.string.kk_group) + " ");
            String partText = sb.toString();
            lines.add(Segment.createText(partText + giftCount + " ", paint));
            // A null image starts a load; the following check is separate so an image set during
            // that call is still added.
            if(giftImage == null)
                loadGiftImage(paint, linesCallback);
            if(giftImage != null)
                lines.add(Segment.createBitmap(giftImage));
            lines.add(Segment.createText(receiverName + ", " + ResUtil.getString3(R.string.kk_help) + " " , paint));
            lines.add(Segment.createText(target.getNickName(), paint, true));
            lines.add(Segment.createText(" " + ResUtil.getString3(R.string.kk_to_top) + " " + ResUtil.getString3(R.string.kk_click_into), paint));

            linesCallback.onLines(lines);

            return lines;
        }

    }

    BreakingNewsTextView textView;
    View layout;

    /**
     * Shared by the layout and the text view; nothing happens until an item with a callback has
     * been shown.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(currentItem != null && currentItem.callback != null)
                currentItem.callback.onResult(currentItem.getLineData());
        }
    };

    public BreakingNewsManager(View breakingNewsView) {
        // Runs the field initializers, so the queue thread is already started before the views
        // below are looked up.
        this();
        clickView = breakingNewsView.findViewById(R.id.kk_breaking_news_click);
        clickVisibility = clickView.getVisibility();
        layout = breakingNewsView.findViewById(R.id.breaking_news_layout);
        textView = breakingNewsView.findViewById(R.id.breaking_news_txt);
        iconView = breakingNewsView.findViewById(R.id.kk_breaking_news_icon);
        flowIconView = breakingNewsView.findViewById(R.id.kk_breaking_news_icon_flow);
        flowView = breakingNewsView.findViewById(R.id.kk_breaking_news_flow);
        burstView = breakingNewsView.findViewById(R.id.kk_breaking_news_icon_burst);
        fullBurstView = breakingNewsView.findViewById(R.id.kk_breaking_news_full_burst);

        layout.setOnClickListener(clickListener);
        textView.setOnClickListener(clickListener);
    }

    /**
     * Called on the queue thread; the view resources are applied through a main-looper post.
     */
    private void showItem(NewsLine item) {
        currentItem = item;
        textView.setNewsSource(item).show();
        // startTime is used here as a level suffix for resource names, for example level 2 selects
        // "kk_breaking_news_bg_new_2".
        final int level = item.startTime;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    layout.setBackgroundResource(ResUtil.getDrawableResId("kk_breaking_news_bg_new_" + level));
                    iconView.setImageResource(ResUtil.getDrawableResId("kk_breaking_news_icon_" + level));
                } catch (Exception e) {
                    layout.setBackgroundResource(R.drawable.kk_breaking_news_bg_new_1);
                    iconView.setImageResource(R.drawable.kk_breaking_news_icon_1);
                }
            }
        });
    }

    Object lock = new Object();
    LinkedList<NewsLine> queue = new LinkedList<>();
    /**
     * True from the text view's onLoaded until its onHidden.
     */
    private boolean visible;
    /**
     * Volatile so the queue thread sees destroy() clearing it.
     */
    volatile boolean running = true;
    /**
     * Upper limit in ms for showing one item; durations out of range are replaced by it.
     */
    private int maxDuration = 20000;
    private Thread queueThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (running) {
                // check if there is active item
                NewsLine top = queue.peek();
                if (top == null) {
                    // No item, just wait
                    waitForItem();

                    continue;
                }

                showItem(top);

                try {
                    // Durations below 3000 or above 20000 ms become 20000: 2000 becomes 20000 and
                    // sleeps 19000 ms, while 5000 sleeps 4000 ms before hiding.
                    if (top.duration < 3000 || top.duration > maxDuration)
                        top.duration = maxDuration;
                    Thread.sleep(top.duration - 1000);
                } catch (Exception e) {

                }

                textView.hideNews();

                // Removed by object, not by index, because enqueue may have inserted items before
                // it while it was shown.
                remove(top);
                try {
                    // Gap between one item's removal and the next loop check.
                    Thread.sleep(1200);
                } catch (Exception e) {
                }
            }
        }
    });

    {
        // Runs for every constructor, so each instance owns a thread that keeps looping until
        // destroy() clears running.
        queueThread.start();
    }

    public void notifyWaiters() {
        // Wakes a thread blocked in waitForItem.
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public BreakingNewsManager() { }

    public void hideLayout() {
        layout.setVisibility(View.INVISIBLE);
    }

    public boolean hasPending() {
        // An item stays in the queue while it is shown, so this is true for the whole display time
        // as well as for queued items.
        return visible || queue.size() > 0;
    }

    protected void playAnimations() {
        try {
            layout.setVisibility(View.VISIBLE);
            if (slideInAnimator == null) {
                // Built once from the width at the first call and reused, sliding in from one
                // layout width to the left over 100 ms.
                slideInAnimator = ObjectAnimator.ofFloat(layout, "translationX", -layout.getWidth(), 0);
                slideInAnimator.setDuration(100);
            }

            if(flowDrawable == null) {
                flowDrawable = (AnimationDrawable) ResUtil.getDrawable2(R.drawable.kk_breaking_news_icon_flow);
                flowIconView.setImageDrawable(flowDrawable);
            }
            flowIconView.setVisibility(View.VISIBLE);
            if(!flowDrawable.isRunning())
                flowDrawable.start();

            if (flowAnimator == null) {
                // Sweeps flowView from the left edge to the right edge of the layout over 800 ms
                // after a 2000 ms delay, shown only while running.
                flowAnimator = ObjectAnimator.ofFloat(flowView, "translationX", 0, layout.getWidth() - flowView.getWidth());
                flowAnimator.addListener(new Animator.AnimatorListener(){
                    @Override
                    public void onAnimationStart(Animator animator) {
                        flowView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        flowView.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }
                });
                flowAnimator.setDuration(800);
                flowAnimator.setStartDelay(2000);
            }
            // Repeat count is level minus one, so level 3 sweeps three times in all.
            flowAnimator.setRepeatCount(currentItem.startTime - 1);

            // Loaded fresh for each item because the burst depends on the level.
            burstDrawable = (AnimationDrawable) ResUtil.getDrawableByName("kk_breaking_news_burst_" + currentItem.startTime);
            burstView.setImageDrawable(burstDrawable);
            burstView.setVisibility(View.VISIBLE);
            burstDrawable.start();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    burstView.setVisibility(View.GONE);
                }
            }, burstDrawable.getNumberOfFrames() * 50);

            // The full-width burst is played only for level 3.
            if(currentItem.startTime == 3) {
                if(fullBurstDrawable == null) {
                    fullBurstDrawable = (AnimationDrawable) ResUtil.getDrawable2(R.drawable.kk_breaking_news_full_burst_3);
                    fullBurstView.setImageDrawable(fullBurstDrawable);
                }
                fullBurstView.setVisibility(View.VISIBLE);
                fullBurstDrawable.start();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fullBurstView.setVisibility(View.GONE);
                    }
                }, fullBurstDrawable.getNumberOfFrames() * 50);
            }
            flowDrawable.start();
            flowAnimator.start();
            slideInAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called for the visible flag, click-view visibility and animations to take effect;
     * the given listener must be non-null as it is called unchecked.
     */
    public BreakingNewsManager setStateListener(final BreakingNewsTextView.StateListener listener) {
        textView.setBreakingNewsState(new BreakingNewsTextView.StateListener() {
            @Override
            public void onLoaded(NewsLine source) {
                visible = true;
                if(source != null && source.hasContent()) {
                    clickView.setVisibility(clickVisibility);
                } else {
                    clickView.setVisibility(View.GONE);
                }
                playAnimations();
                listener.onLoaded(source);
            }
            @Override
            public void onHidden() {
                visible = false;
                hideLayout();
                listener.onHidden();
            }
        });
        return this;
    }

    public BreakingNewsManager enqueue(NewsLine item) {
        // Locks on the class object, so enqueue and remove are serialized across all instances.
        synchronized (BreakingNewsManager.class) {
            for (int i = 0; i < queue.size(); i++) {
                NewsLine node = queue.get(i);
                // Keeps the queue in descending compareTo order and puts a new item ahead of
                // existing equal ones: with [B, C], an item A ranked below B but at or above C
                // gives [B, A, C].
                if (item.compareTo(node) >= 0) {
                    // Insert before node
                    queue.add(i, item);

                    // The item is added before notifying, so a thread about to wait sees a
                    // non-empty queue.
                    notifyWaiters();

                    return this;
                }
            }

            // Get the lowest level, enqueue
            queue.add(item);

            notifyWaiters();

            return this;
        }
    }

    public BreakingNewsManager remove(NewsLine node) {
        synchronized (BreakingNewsManager.class) {
            // LinkedList.remove(Object) drops the first element equal to node; a missing node
            // leaves the queue unchanged.
            queue.remove(node);
            return this;
        }
    }

    public void waitForItem() {
        synchronized (lock) {
            try {
                // The check and wait both hold lock, and notifyWaiters also needs lock, so an item
                // enqueued after the check wakes this wait rather than being missed.
                if (running && queue.isEmpty()) lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void destroy() {
        DebugLog.verbose("news", "BreakingNewsMgr destroy");
        // Cleared before notifying so a woken thread leaves its loop; a thread in a sleep finishes
        // that item's hide, remove and pause before it checks the flag.
        running = false;

        notifyWaiters();
        if(queue != null)
            queue.clear();
        if(textView != null)
            textView.initView();
        // Only the reference is dropped; the thread ends through the running flag.
        queueThread = null;
        if(flowAnimator != null)
            flowAnimator.end();
        if(slideInAnimator != null)
            slideInAnimator.end();
    }
}
