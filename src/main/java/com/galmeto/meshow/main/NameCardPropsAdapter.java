/*
 * Binds a user's name-card prop list to the rows of an AdapterView, and getView draws each
 * RibbonInfo according to its index field. That field picks how the icon, worn state, expiry text
 * and buttons are laid out. appendItems and replaceBadgeItems bring data in, merging, sorting and
 * recounting the list under a shared lock. updateWearState, updateCarState and updateExpireTime
 * edit items in place after a server answer and then redraw. Wear and continue buttons are wired
 * only when the shown user is the signed-in user, using listeners the caller supplies, and
 * formatExpiry with daysBetween turns stored milliseconds-left into a whole-day count.
 */
package com.galmeto.meshow.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.sns.ServerTask;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.api.ResetRequestHolder;
import com.galmeto.meshow.room.struct.RibbonInfo;
import com.galmeto.sktv.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 名片道具列表适配器
 */
public class NameCardPropsAdapter extends BaseAdapter {
    /** 调试用log变量 */
    private final static String TAG = NameCardPropsAdapter.class.getSimpleName();
    /**
     * Used to inflate rows and read resources and strings; Glide loads and the SVGA parser use the
     * application context instead.
     */
    private Context context;
    /**
     * Built in the constructor; refresh, updateCarState and updateExpireTime dismiss it when it is
     * showing.
     */
    private ProgressDialog progressDialog;

    /**
     * Attached to a row's wear button only for the own-profile cases that wire it; the bound
     * RibbonInfo is available as the clicked view's tag.
     */
    private View.OnClickListener wearClickListener;
    /**
     * Attached to the continue button in the same way, only for own-profile rows of cases 1, 3, 5
     * and 8.
     */
    private View.OnClickListener continueClickListener;
    /**
     * Backing list; appendItems and replaceBadgeItems re-sort it by RibbonInfo's natural ordering
     * after each change.
     */
    private List<RibbonInfo> items;
    /**
     * Guards items and count across getView, getCount, appendItems, clear and the removal loop of
     * replaceBadgeItems.
     */
    private Object lock = new Object();
    /**
     * Whose props are listed; compared once with the signed-in user id to set isSelf.
     */
    private long userId;
    /**
     * Collects ServerTask requests so that release() can release them together.
     */
    private ResetRequestHolder propClickHandler = new ResetRequestHolder();
    /**
     * One parser reused for every SVGA badge.
     */
    private SVGAParser svgaParser;
    /**
     * True when userId equals the signed-in user at construction time; it is never recomputed, so
     * a later change of signed-in user does not reach this adapter.
     */
    private boolean isSelf = false;
    /**
     * Row count reported to the list; assigned only from items.size() in appendItems and
     * replaceBadgeItems, so clear() alone does not change it.
     */
    private int count;

    /**
     * userId decides isSelf, which gates the buttons, click listeners and most expiry texts drawn
     * in getView.
     */
    public NameCardPropsAdapter(Context context, long userId) {
        // 此监听器创建后未被保存，穿戴按钮的监听由 setWearClickListener 设置
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId != AppSettings.getInstance().getUserId()) {
                    return;
                }
                RibbonInfo ribbonInfo = (RibbonInfo) view.getTag();
                if (ribbonInfo.maxY == 0) {
                    return;
                }
                if (ribbonInfo.color == 2) {
                    if (ribbonInfo.endAt > 0) {
                        progressDialog.setMessage(context.getString(R.string.kk_name_card_set_default_car));
                        progressDialog.show();
                        ServerTask serverTask = HttpManager2.getInstance().changeCarIn(ribbonInfo.endAt);
                        if (serverTask != null) {
                            propClickHandler.add(serverTask);
                        }
                    } else if (ribbonInfo.shape > 0) {
                        progressDialog.setMessage(context.getString(R.string.kk_name_card_set_default_luck_id));
                        progressDialog.show();
                        ServerTask serverTask = HttpManager2.getInstance().changeLuckId(ribbonInfo);
                        if (serverTask != null) {
                            propClickHandler.add(serverTask);
                        }
                    }
                } else if (ribbonInfo.index == 2) {
                    progressDialog.setMessage(context.getString(R.string.kk_stealth_switch));
                    progressDialog.show();
                    ServerTask serverTask = HttpManager2.getInstance().setStealth();
                    if (serverTask != null) {
                        propClickHandler.add(serverTask);
                    }
                }
            }
        };
        // All fields below are set after the unused listener above is created, so construction
        // order does not affect them.
        this.context = context;
        items = new ArrayList<>();
        this.userId = userId;
        this.progressDialog = new ProgressDialog(context);
        // Another user's card gets isSelf false, which hides every wear button and skips wiring
        // click listeners.
        if (this.userId == AppSettings.getInstance().getUserId()) {
            isSelf = true;
        } else {
            isSelf = false;
        }
        // Built once here rather than per row, since getView may parse a badge on every bind.
        svgaParser = new SVGAParser(AppUtils.getAppContext());
    }

    @Override
    public int getCount() {
        // Read under the lock so a concurrent append cannot be seen half done.
        synchronized (lock) {
            return count;
        }
    }

    /**
     * getView reads items by position itself, so getItem and getItemId are not used by this
     * adapter's binding.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * 道具 item 的 ViewHolder
     */
    class ViewHolder {
        /**
         * The pro_layout container whose background switches between the worn gradient and the
         * plain white card; not the inflated row itself.
         */
        RelativeLayout root;
        ImageView icon;
        /**
         * Shows the equipped marker only in the worn state.
         */
        ImageView uselessIcon;
        TextView text;
        TextView luckyIdText;
        TextView wearText;
        TextView nameText;
        TextView continueText;
        TextView titleText;
        /**
         * Used only by case 8 badges with flags 2; every other case hides it.
         */
        SVGAImageView svgaIcon;

        /**
         * type is a string resource id passed to setText(int). useless true gives theme-coloured
         * text on the white circle used for the worn state, false gives white text on the solid
         * circle used for the wear action. The label is always made visible here, so getView hides
         * it again afterwards for other users.
         */
        public void setWearLabel(int type, boolean useless) {
            wearText.setVisibility(View.VISIBLE);
            if (useless) {
                wearText.setTextColor(ResUtil.getColor2(R.color.kk_color_theme));
                wearText.setBackgroundDrawable(ResUtil.getDrawable2(R.drawable.kk_button_circle_white_soild_30));
            } else {
                wearText.setTextColor(ResUtil.getColor2(R.color.kk_ffffff));
                wearText.setBackgroundDrawable(ResUtil.getDrawable2(R.drawable.kk_button_circle_solid_30));
            }
            wearText.setText(type);
        }
    }

    /**
     * Every branch resets the views it touches, because recycled rows still carry the previous
     * item's visibility, colours, tags and listeners.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        synchronized (lock) {
            // type is used only in the log line below.
            int type = getItemViewType(position);
            DebugLog.info(TAG, "getView" + position + " ==>itemType=" + type);
            View root;
            ViewHolder holder;

            // A null convertView, or one without pro_content, is not one of these rows, so a fresh
            // row is inflated instead of casting a wrong tag.
            if (convertView != null && convertView.findViewById(R.id.pro_content) != null) {
                root = convertView;
                holder = (ViewHolder) root.getTag();
            } else {
                // attachToRoot is false so the list attaches the row itself while the layout
                // params still come from parent.
                root = LayoutInflater.from(context).inflate(R.layout.kk_name_card_props_item,
                        parent, false);
                holder = new ViewHolder();
                root.findViewById(R.id.name_card_props_item_root);
                holder.icon = root.findViewById(R.id.pro_content);
                holder.svgaIcon = root.findViewById(R.id.pro_content_svga);
                holder.uselessIcon = root.findViewById(R.id.pro_useless);
                holder.text = root.findViewById(R.id.pro_text);
                holder.luckyIdText = root.findViewById(R.id.lucky_id);
                holder.continueText = root.findViewById(R.id.pro_continue);
                holder.wearText = root.findViewById(R.id.wear);
                holder.nameText = root.findViewById(R.id.tv_name);
                holder.root = root.findViewById(R.id.pro_layout);
                holder.titleText = root.findViewById(R.id.tv_title);
                // The tag is what the reuse branch reads back on the next bind.
                root.setTag(holder);
            }


            // count can be larger than items.size(), for example after clear(), so out-of-range
            // positions get the row back without new data.
            if (items == null || items.size() <= position) {
                return root;
            }
            RibbonInfo item = items.get(position);
            if (item != null) {
                // Both buttons carry the item in their tag so one shared listener can tell which
                // prop was tapped.
                holder.wearText.setTag(item);
                holder.continueText.setTag(item);
                holder.nameText.setText(item.code);
                // A header title appears only on pinned items with a description, which
                // replaceBadgeItems sets on the first badge of each batch.
                if (item.pinned && !TextUtils.isEmpty(item.description)) {
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.titleText.setText(item.description);
                } else {
                    holder.titleText.setVisibility(View.GONE);
                }
                // Each case reads its own worn flag: color for 7, 1, 3 and 5, width for 8, height
                // for 4, while case 6 never shows a wear button. An index matching no case keeps
                // everything but name, title and tags from the recycled row.
                switch (item.index) {
                    // No click listeners at all here, so the wear label still shows for color 1 or
                    // 2 but taps on it do nothing.
                    case 7:
                        holder.svgaIcon.setVisibility(View.GONE);
                        holder.wearText.setOnClickListener(null);
                        holder.continueText.setVisibility(View.GONE);
                        holder.continueText.setOnClickListener(null);
                        // With an empty note the icon keeps whatever the recycled row showed.
                        if (!TextUtils.isEmpty(item.note)) {
                            holder.icon.setVisibility(View.VISIBLE);
                            holder.luckyIdText.setVisibility(View.GONE);
                            loadItemImage(item, holder.icon);
                        }
                        // color 1 draws the worn style, 2 offers wear, and any other value hides
                        // the wear label.
                        if (item.color == 1) {//wearing
                            holder.uselessIcon.setVisibility(View.VISIBLE);
                            holder.uselessIcon.setImageResource(R.drawable.kk_my_bag_equipped);
                            holder.setWearLabel(R.string.kk_car_in, true);
                            holder.root.setBackground(context.getResources().getDrawable(R.drawable.kk_ff4dc6_1934c4_bg_with_corner));
                            holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_ffffff));
                            holder.text.setTextColor(context.getResources().getColor(R.color.kk_ffffff));
                        } else if (item.color == 2) {//not wear
                            holder.uselessIcon.setVisibility(View.GONE);
                            holder.setWearLabel(R.string.kk_prop_wear, false);
                            holder.root.setBackground(context.getResources().getDrawable(R.drawable.kk_white_bg_with_corner));
                            holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_682193));
                            holder.text.setTextColor(context.getResources().getColor(R.color.kk_8d8d8d));
                        } else {
                            holder.wearText.setVisibility(View.GONE);
                            holder.uselessIcon.setVisibility(View.GONE);
                            holder.root.setBackground(context.getResources().getDrawable(R.drawable.kk_white_bg_with_corner));
                            holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_682193));
                            holder.text.setTextColor(context.getResources().getColor(R.color.kk_8d8d8d));
                        }
                        if (isSelf) {
                            holder.text.setText(formatExpiry(item.maxY));
                        } else {
                            holder.text.setVisibility(View.GONE);
                        }
                        break;
                    // The continue button is first hidden and unwired, then shown only for the own
                    // profile when item.visible is true.
                    case 8:
                        holder.luckyIdText.setVisibility(View.GONE);
                        holder.continueText.setVisibility(View.GONE);
                        holder.continueText.setOnClickListener(null);
                        if (isSelf) {
                            holder.wearText.setOnClickListener(wearClickListener);
                            if (item.visible) {
                                holder.continueText.setVisibility(View.VISIBLE);
                                holder.continueText.setOnClickListener(continueClickListener);
                            }
                        } else {
                            holder.wearText.setOnClickListener(null);
                        }
                        if (!TextUtils.isEmpty(item.badgeUrl)) {
                            // flags 2 plays badgeUrl as an SVGA animation; any other value loads
                            // it as a static image through Glide.
                            if (item.flags == 2) {//play as SVGA animation
                                holder.svgaIcon.setVisibility(View.VISIBLE);
                                holder.icon.setVisibility(View.GONE);
                                try {
                                    ViewHolder currentHolder = holder;
                                    String badgeUrl = item.badgeUrl;
                                    // The URL in the tag records which badge this row expects, so
                                    // if the row is rebound to another badge before parsing ends,
                                    // the tag no longer matches and the stale result is dropped.
                                    currentHolder.svgaIcon.setTag(badgeUrl);
                                    // new URL throws MalformedURLException on a bad string, caught
                                    // below, leaving the SVGA view without a new drawable.
                                    svgaParser.parse(new URL(badgeUrl), new SVGAParser.ParseCompletion() {
                                        @Override
                                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                            if (currentHolder != null && currentHolder.svgaIcon != null
                                                    && badgeUrl.equals(currentHolder.svgaIcon.getTag())) {
                                                // The drawable goes to the holder captured when this
                                                // row was bound, only while it still shows this badge.
                                                currentHolder.svgaIcon.setImageDrawable(new SVGADrawable(svgaVideoEntity));
                                                currentHolder.svgaIcon.startAnimation();
                                            }
                                        }

                                        // A failed parse leaves the SVGA view as it was.
                                        @Override
                                        public void onError() {

                                        }
                                    });
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                holder.svgaIcon.setVisibility(View.GONE);
                                // The static icon replaces the SVGA view so only one of the two is
                                // visible.
                                holder.icon.setVisibility(View.VISIBLE);
                                loadUrlImage(item, holder.icon);
                            }
                        }
                        // width 1 draws the worn style; any other value offers wear.
                        if (item.width == 1) {//wearing
                            holder.uselessIcon.setVisibility(View.VISIBLE);
                            holder.uselessIcon.setImageResource(R.drawable.kk_my_bag_equipped);
                            holder.setWearLabel(R.string.kk_car_in, true);
                            holder.root.setBackground(context.getResources().getDrawable(R.drawable.kk_ff4dc6_1934c4_bg_with_corner));
                            holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_ffffff));
                            holder.text.setTextColor(context.getResources().getColor(R.color.kk_ffffff));
                        } else {//not wear
                            holder.uselessIcon.setVisibility(View.GONE);
                            holder.setWearLabel(R.string.kk_prop_wear, false);
                            holder.root.setBackground(context.getResources().getDrawable(R.drawable.kk_white_bg_with_corner));
                            holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_682193));
                            holder.text.setTextColor(context.getResources().getColor(R.color.kk_8d8d8d));
                        }
                        // Repeats the gate above so the continue button stays hidden unless the
                        // own profile and item.visible both hold.
                        if (!isSelf || !item.visible) {
                            holder.continueText.setVisibility(View.GONE);
                            holder.continueText.setOnClickListener(null);
                        }
                        if (isSelf) {
                            holder.text.setVisibility(View.VISIBLE);
                            // A negative maxY shows the not-expire string; zero or more is
                            // milliseconds left and goes through formatExpiry.
                            if (item.maxY >= 0) {
                                holder.text.setText(formatExpiry(item.maxY));
                            } else {
                                holder.text.setText(context.getString(R.string.kk_voice_party_not_expire));
                            }
                        } else {
                            holder.text.setVisibility(View.GONE);
                        }
                        break;
                    // Own profile always gets the continue button here, unlike cases 5 and 8,
                    // which also need item.visible.
                    case 1:
                        holder.svgaIcon.setVisibility(View.GONE);
                        if (isSelf) {
                            holder.wearText.setOnClickListener(wearClickListener);
                            holder.continueText.setVisibility(View.VISIBLE);
                            holder.continueText.setOnClickListener(continueClickListener);
                        } else {
                            holder.wearText.setOnClickListener(null);
                            holder.continueText.setVisibility(View.GONE);
                            holder.continueText.setOnClickListener(null);
                        }
                        if (!TextUtils.isEmpty(item.note)) {
                            holder.icon.setVisibility(View.VISIBLE);
                            holder.luckyIdText.setVisibility(View.GONE);
                            //load img
                            loadItemImage(item, holder.icon);
                        }
                        // Any color other than 1 hides the wear label, so rows of this case can
                        // show as worn but never offer wear.
                        if (item.color == 1) {//wearing
                            holder.uselessIcon.setVisibility(View.VISIBLE);
                            holder.uselessIcon.setImageResource(R.drawable.kk_my_bag_equipped);
                            holder.setWearLabel(R.string.kk_car_in, true);
                            holder.root.setBackground(context.getResources().getDrawable(R.drawable.kk_ff4dc6_1934c4_bg_with_corner));
                            holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_ffffff));
                            holder.text.setTextColor(context.getResources().getColor(R.color.kk_ffffff));
                        } else {//not wear
                            holder.uselessIcon.setVisibility(View.GONE);
                            holder.wearText.setVisibility(View.GONE);
                            holder.root.setBackground(context.getResources().getDrawable(R.drawable.kk_white_bg_with_corner));
                            holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_682193));
                            holder.text.setTextColor(context.getResources().getColor(R.color.kk_8d8d8d));
                        }
                        if (isSelf) {
                            holder.text.setText(formatExpiry(item.maxY));
                        } else {
                            holder.text.setVisibility(View.GONE);
                        }
                        break;
                    // Shows the number as text instead of an icon; when shape is 0 or less nothing
                    // below the listener setup runs, so the label, colours and text stay as the
                    // recycled row left them.
                    case 3:
                        holder.svgaIcon.setVisibility(View.GONE);
                        if (isSelf) {
                            holder.uselessIcon.setVisibility(View.GONE);
                            holder.wearText.setOnClickListener(wearClickListener);
                            holder.continueText.setVisibility(View.VISIBLE);
                            holder.continueText.setOnClickListener(continueClickListener);
                        } else {
                            holder.wearText.setOnClickListener(null);
                            holder.continueText.setVisibility(View.GONE);
                            holder.continueText.setOnClickListener(null);
                        }
                        holder.icon.setVisibility(View.GONE);
                        holder.luckyIdText.setVisibility(View.VISIBLE);

                        if (item.shape > 0) {
                            // depth 1, 3 and 4 get a background chosen by speed; every other depth
                            // keeps the background the recycled row had.
                            if (item.depth == 1 || item.depth == 3 || item.depth == 4) {
                                // backgroundRes and drawable are picked together: speed 1 black, 2
                                // purple, 3 red, and speed 4 or any other value orange. For
                                // example speed 2 sets both to the purple resource.
                                int backgroundRes = R.drawable.kk_lucky_id_orange_bg;
                                Drawable drawable = context.getResources().getDrawable(R.drawable.kk_lucky_id_orange_bg);
                                if (item.speed == 1) {
                                    drawable = context.getResources().getDrawable(R.drawable.kk_lucky_id_black_bg);
                                    backgroundRes = R.drawable.kk_lucky_id_black_bg;
                                } else if (item.speed == 2) {
                                    drawable = context.getResources().getDrawable(R.drawable.kk_lucky_id_purple_bg);
                                    backgroundRes = R.drawable.kk_lucky_id_purple_bg;
                                } else if (item.speed == 3) {
                                    drawable = context.getResources().getDrawable(R.drawable.kk_lucky_id_red_bg);
                                    backgroundRes = R.drawable.kk_lucky_id_red_bg;
                                } else if (item.speed == 4) {
                                    drawable = context.getResources().getDrawable(R.drawable.kk_lucky_id_orange_bg);
                                }
                                if (drawable != null) {
                                    // opacity 1 uses the resource unchanged with light text; any
                                    // other opacity greys the drawable with
                                    // AppUtils.applyGrayFilter and sets it directly with dark
                                    // text.
                                    if (item.opacity == 1) {
                                        holder.luckyIdText.setTextColor(context.getResources().getColor(R.color.kk_fffcf0));
                                        holder.luckyIdText.setBackgroundResource(backgroundRes);
                                    } else {
                                        AppUtils.applyGrayFilter(drawable);
                                        holder.luckyIdText.setTextColor(context.getResources().getColor(R.color.kk_luckid_darkgraw));
                                        // View.setBackground exists only from API 16, so older
                                        // versions go through setBackgroundDrawable.
                                        if (Build.VERSION.SDK_INT < 16) {
                                            holder.luckyIdText.setBackgroundDrawable(drawable);
                                        } else {
                                            holder.luckyIdText.setBackground(drawable);
                                        }
                                    }
                                }
                            } else if (item.depth == 40 || item.depth == 41 || item.depth == 42 || item.depth == 43 || item.depth == 44) {
                                // 不设置背景
                            } else {
                                // 不设置背景
                            }

                            //id
                            holder.luckyIdText.setText(String.valueOf(item.shape));
                            // color 2 offers wear only when layer is 1, which updateExpireTime
                            // sets on the matching number; color 2 with any other layer hides the
                            // label.
                            if (item.color == 1) {//wearing
                                holder.uselessIcon.setVisibility(View.VISIBLE);
                                holder.uselessIcon.setImageResource(R.drawable.kk_my_bag_equipped);
                                holder.setWearLabel(R.string.kk_car_in, true);
                                holder.root.setBackground(context.getResources().getDrawable(R.drawable.kk_ff4dc6_1934c4_bg_with_corner));
                                holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_ffffff));
                                holder.text.setTextColor(context.getResources().getColor(R.color.kk_ffffff));
                            } else if (item.color == 2 && item.layer == 1) {//not wearing
                                holder.setWearLabel(R.string.kk_prop_wear, false);
                                holder.uselessIcon.setVisibility(View.GONE);
                                holder.root.setBackground(context.getResources().getDrawable(R.drawable.kk_white_bg_with_corner));
                                holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_682193));
                                holder.text.setTextColor(context.getResources().getColor(R.color.kk_8d8d8d));
                            } else {
                                holder.wearText.setVisibility(View.GONE);
                                holder.uselessIcon.setVisibility(View.GONE);
                                holder.root.setBackground(context.getResources().getDrawable(R.drawable.kk_white_bg_with_corner));
                                holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_682193));
                                holder.text.setTextColor(context.getResources().getColor(R.color.kk_8d8d8d));
                            }

                            // The expiry text uses maxY just like the other cases, so a renewed
                            // number shows its new day count once updateExpireTime has run.
                            if (isSelf) {
                                holder.text.setText(formatExpiry(item.maxY));
                            } else {
                                holder.text.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // No listeners and no continue button. offsetX 1 loads a bundled image,
                    // offsetX 1 or 2 get the plain style and expiry for every viewer, and any
                    // other offsetX leaves icon, style and text from the recycled row.
                    case 6:
                        holder.svgaIcon.setVisibility(View.GONE);
                        holder.wearText.setOnClickListener(null);
                        holder.continueText.setOnClickListener(null);
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.luckyIdText.setVisibility(View.GONE);
                        holder.continueText.setVisibility(View.GONE);

                        if (item.offsetX == 1) {
                            GlideHelper.getGlideRequests(context.getApplicationContext())
                                    .load(R.drawable.kk_namecard_luckyticket)
                                    .into(holder.icon);
                        }
                        if (item.offsetX == 1 || item.offsetX == 2) {
                            holder.uselessIcon.setVisibility(View.GONE);
                            holder.wearText.setVisibility(View.GONE);
                            holder.root.setBackground(context.getResources().getDrawable(R.drawable.kk_white_bg_with_corner));
                            holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_682193));
                            holder.text.setTextColor(context.getResources().getColor(R.color.kk_8d8d8d));
                        }
                        if (item.offsetX == 1 || item.offsetX == 2) {
                            holder.text.setText(formatExpiry(item.maxY));
                        }
                        break;
                    // The wear listener depends on isSelf, but the expiry below is set for every
                    // viewer without an isSelf check.
                    case 4:
                        holder.svgaIcon.setVisibility(View.GONE);
                        if (isSelf) {
                            holder.wearText.setOnClickListener(wearClickListener);
                        } else {
                            holder.wearText.setOnClickListener(null);
                        }

                        if (!TextUtils.isEmpty(item.note)) {
                            holder.icon.setVisibility(View.VISIBLE);
                            holder.luckyIdText.setVisibility(View.GONE);

                            loadItemImage(item, holder.icon);
                        }

                        // height 1 draws the worn style; any other value offers wear.
                        if (item.height == 1) {//wearing
                            holder.uselessIcon.setVisibility(View.VISIBLE);
                            holder.uselessIcon.setImageResource(R.drawable.kk_my_bag_equipped);
                            holder.setWearLabel(R.string.kk_car_in, true);
                            holder.root.setBackground(context.getResources().getDrawable(R.drawable.kk_ff4dc6_1934c4_bg_with_corner));
                            holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_ffffff));
                            holder.text.setTextColor(context.getResources().getColor(R.color.kk_ffffff));
                        } else {//not wear
                            holder.uselessIcon.setVisibility(View.GONE);
                            holder.setWearLabel(R.string.kk_prop_wear, false);
                            holder.root.setBackground(context.getResources().getDrawable(R.drawable.kk_white_bg_with_corner));
                            holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_682193));
                            holder.text.setTextColor(context.getResources().getColor(R.color.kk_8d8d8d));
                        }
                        holder.text.setText(formatExpiry(item.maxY));

                        // The continue button is never offered for this case.
                        holder.continueText.setVisibility(View.GONE);
                        holder.continueText.setOnClickListener(null);
                        break;
                    // Reset first, then wired only for the own profile when item.visible is true,
                    // as in case 8.
                    case 5:
                        holder.svgaIcon.setVisibility(View.GONE);
                        holder.continueText.setVisibility(View.GONE);
                        holder.continueText.setOnClickListener(null);
                        if (isSelf) {
                            holder.wearText.setOnClickListener(wearClickListener);
                            if (item.visible) {
                                holder.continueText.setVisibility(View.VISIBLE);
                                holder.continueText.setOnClickListener(continueClickListener);
                            }
                        } else {
                            holder.wearText.setOnClickListener(null);
                        }
                        /*load image*/
                        if (!TextUtils.isEmpty(item.note)) {
                            holder.icon.setVisibility(View.VISIBLE);
                            holder.luckyIdText.setVisibility(View.GONE);

                            //load img
                            loadItemImage(item, holder.icon);
                        }
                        // Same three-way color rule as case 7: 1 worn, 2 offers wear, anything
                        // else hides the label.
                        if (item.color == 1) {//wearing
                            holder.uselessIcon.setVisibility(View.VISIBLE);
                            holder.uselessIcon.setImageResource(R.drawable.kk_my_bag_equipped);
                            holder.setWearLabel(R.string.kk_car_in, true);
                            holder.root.setBackground(context.getResources().getDrawable(R.drawable.kk_ff4dc6_1934c4_bg_with_corner));
                            holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_ffffff));
                            holder.text.setTextColor(context.getResources().getColor(R.color.kk_ffffff));
                        } else if (item.color == 2) {//not wearing
                            holder.uselessIcon.setVisibility(View.GONE);
                            holder.setWearLabel(R.string.kk_prop_wear, false);
                            holder.root.setBackground(context.getResources().getDrawable(R.drawable.kk_white_bg_with_corner));
                            holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_682193));
                            holder.text.setTextColor(context.getResources().getColor(R.color.kk_8d8d8d));
                        } else {
                            holder.wearText.setVisibility(View.GONE);
                            holder.uselessIcon.setVisibility(View.GONE);
                            holder.root.setBackground(context.getResources().getDrawable(R.drawable.kk_white_bg_with_corner));
                            holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_682193));
                            holder.text.setTextColor(context.getResources().getColor(R.color.kk_8d8d8d));
                        }

                        if (isSelf) {
                            // stars 0 shows the day count; any other value shows the
                            // kk_cards_record_broke string instead.
                            if (item.stars == 0) {
                                holder.text.setText(formatExpiry(item.maxY));
                            } else {
                                holder.text.setText(context.getString(R.string.kk_cards_record_broke));
                            }
                        } else {
                            holder.text.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            // Runs after every case, so for other users the wear label stays hidden even where
            // setWearLabel made it visible.
            if (!isSelf) {
                holder.wearText.setVisibility(View.GONE);
            }
            return root;
        }
    }

    /**
     * 点击回调
     */
    public void setWearClickListener(View.OnClickListener onClickListener) {
        // Read at bind time: rows already bound keep the previous listener until getView binds
        // them again, so a listener set after data arrives applies once the list is redrawn.
        this.wearClickListener = onClickListener;
    }

    /**
     * Same bind-time rule as the wear listener: only rows bound after this call get the new
     * continue listener.
     */
    public void setContinueClickListener(View.OnClickListener continueClickListener) {
        this.continueClickListener = continueClickListener;
    }

    /**
     * Same as clear(); it does not call notifyDataSetChanged.
     */
    public void reset() {
        clear();
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        // Redraws every row from the current items and closes the progress dialog if it is open.
        this.notifyDataSetChanged();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 添加一页数据
     *
     * @param items 一页数据
     */
    public void appendItems(List<RibbonInfo> items) {
        DebugLog.warn(TAG, "appendData " + items);
        // A null or empty page changes nothing, not even a redraw.
        if (items == null || items.size() == 0) {

        } else {
            synchronized (lock) {
                this.items.addAll(items);
                // The sort uses RibbonInfo's own compareTo, so a new page is interleaved with
                // earlier ones rather than kept at the end.
                Collections.sort(this.items);
                // count is refreshed inside the same locked block so getCount never reports more
                // rows than the list holds after an append.
                this.count = this.items.size();
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces all index-4 rows with the given list: the first new item becomes a pinned header
     * titled "Badges", old index-4 entries are dropped, and the whole list is then re-sorted and
     * recounted. The items argument must not be null.
     */
    public void replaceBadgeItems(List<RibbonInfo> items) {
        synchronized (lock) {
            if (items.size() > 0) {
                items.get(0).pinned = true;
                items.get(0).description = "Badges";
            }
            // Walking from the end means a removal only shifts entries already checked; with [A4,
            // B4, C1], a forward loop that removed position 0 would move B4 into position 0 and
            // skip it.
            for (int i = this.items.size() - 1; i >= 0; i--) {
                // A null entry returns at once, so the new items are not added and any removals
                // already made stay in effect.
                if (this.items.get(i) == null) {
                    return;
                }
                if (this.items.get(i).index == 4) {
                    this.items.remove(i);
                }
            }
        }
        this.items.addAll(items);
        // Sorting after the add puts the new badges in RibbonInfo's order, and the pinned header
        // shows wherever the first of them lands.
        Collections.sort(this.items);
        this.count = this.items.size();
        this.notifyDataSetChanged();
    }

    /**
     * Only on result 0, every item with a positive shape becomes worn (color 1) if it equals shape
     * and not worn (color 2) otherwise; items with shape 0 or less are left alone. For example,
     * items 666 and 888 with shape 888 give 888 color 1 and 666 color 2. The progress dialog is
     * not dismissed here.
     */
    public void updateWearState(int shape, long result) {
        if (result == 0) {
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).shape > 0) {
                    if (shape == this.items.get(i).shape) {
                        this.items.get(i).color = 1;
                    } else {
                        this.items.get(i).color = 2;
                    }
                }
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Only on result 0, items with startAt above 0 get color 1 when endAt equals carType and color
     * 2 otherwise. The progress dialog is closed for any result, including a non-zero one.
     */
    public void updateCarState(long carType, long result) {
        if (result == 0) {
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).startAt > 0) {
                    if (carType == this.items.get(i).endAt) {
                        this.items.get(i).color = 1;
                    } else {
                        this.items.get(i).color = 2;
                    }
                }
            }
            this.notifyDataSetChanged();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the URL held in note; a null item, note or view skips the load and leaves the old
     * image.
     */
    private void loadItemImage(RibbonInfo data, ImageView img) {
        if (data != null && data.note != null && img != null) {
            GlideHelper.getGlideRequests(context.getApplicationContext())
                    .load(data.note)
                    .into(img);
        }
    }

    /**
     * Releases every ServerTask collected in propClickHandler.
     */
    public void release() {
        this.propClickHandler.release();
    }

    /**
     * result is an absolute epoch-millis expiry, stored as millis left from now so formatExpiry
     * can add the current time back. Matching items also get layer 1, which lets case 3 offer wear
     * for color 2. For example, a result one day after now stores about 86,400,000.
     */
    public void updateExpireTime(int num, long result, int id, long cardActive) {
        for (int i = 0; i < this.items.size(); i++) {
            // Matching is by shape alone, so num 0 would update every item whose shape is 0.
            if (num == this.items.get(i).shape) {
                this.items.get(i).layer = 1;
                this.items.get(i).maxY = result - System.currentTimeMillis() ;
            }
        }
        // When cardActive is 0, each item with offsetX 1 loses id * 4 from offsetY; offsetY 20
        // with id 3 becomes 8. No lower bound is applied, so offsetY can go below zero.
        if (cardActive == 0) {
            for (int l = 0; l < this.items.size(); l++) {
                if (this.items.get(l).offsetX == 1) {
                    int x = this.items.get(l).offsetY;
                    this.items.get(l).offsetY = x - id * 4;
                }
            }
        }
        // Redraw happens for every call, even when no item matched num.
        this.notifyDataSetChanged();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Like loadItemImage but reads badgeUrl; case 8 uses it for non-SVGA badges.
     */
    private void loadUrlImage(RibbonInfo data, ImageView img) {
        if (data != null && data.badgeUrl != null && img != null) {
            GlideHelper.getGlideRequests(context.getApplicationContext())
                    .load(data.badgeUrl)
                    .into(img);
        }
    }

    /**
     * timeLong is milliseconds left; adding the current time gives the expiry instant.
     */
    private String formatExpiry(long timeLong) {
        timeLong += System.currentTimeMillis();
        // Formatting to day, month and year and then parsing back through Date(String) drops the
        // time of day, so both dates sit at local midnight and their difference counts calendar
        // days. For example, at 22:00 with 3 hours left the expiry falls on the next date and the
        // count is 1, not 0.
        SimpleDateFormat dff = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
        String format = dff.format(timeLong);
        Calendar calendar = Calendar.getInstance();
        long nowMillis = calendar.getTimeInMillis();
        // Locale.US keeps month names the same on every device, so the text handed to Date(String)
        // does not depend on the device language.
        SimpleDateFormat nowFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
        String now = nowFormat.format(nowMillis);
        Date date1 = new Date(now);
        Date date2 = new Date(format);
        int dd = daysBetween(date1, date2);
        // kk_prop_expiry receives the day count as its only format argument.
        return context.getString(R.string.kk_prop_expiry, String.valueOf(dd));
    }

    /**
     * Whole days from smdate to bdate, negative when bdate is earlier. Integer division alone can
     * come out one day short across a daylight-saving change, and the calendar check below adds
     * that day back.
     */
    private static int daysBetween(Date smdate, Date bdate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(bdate);
        long time1 = cal.getTime().getTime();
        long time2 = endCal.getTime().getTime();
        // 1000 * 3600 * 24 is 86,400,000, well within int range; the cast truncates toward zero.
        int between_days = (int) ((time2 - time1) / (1000 * 3600 * 24));
        // Stepping endCal back by between_days plus one day lands on the day before smdate when
        // the division was exact; landing on smdate itself means the span included a short day.
        // For two midnights around a 23-hour day the gap is 82,800,000 ms, between_days is 0,
        // endCal steps back one day onto smdate, and the result becomes 1.
        endCal.add(Calendar.DAY_OF_MONTH, (-between_days));
        endCal.add(Calendar.DAY_OF_MONTH, -1);
        if (cal.get(Calendar.DAY_OF_MONTH) == endCal.get(Calendar.DAY_OF_MONTH)) {
            between_days = between_days + 1;
        }
        return between_days;
    }

    /**
     * 清除列表数据
     */
    public void clear() {
        // Empties the list under the lock but neither changes count nor redraws; refresh or a
        // later append updates the view.
        synchronized (lock) {
            if (items != null) {
                items.clear();
            }
        }
    }
}
