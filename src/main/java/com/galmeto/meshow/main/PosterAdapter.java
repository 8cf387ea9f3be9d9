/*
 * Fills a fixed nine-slot poster grid for a user card. setPosters copies the given PlayItem list
 * under a lock and records how many real posters it holds. Slots below that count show a poster
 * image with a state label, the next slot shows an add button, and any later slots stay empty.
 * getView runs under the same lock, and each poster's PlayItem is stored on its layout so the item
 * click listener can read it back.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.meshow.room.struct.PlayItem;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

public class PosterAdapter extends BaseAdapter {
    class PosterHolder {
        RelativeLayout posterLayout;
        LinearLayout addLayout;
        ImageView posterImage;
        TextView stateText;
    }

    private Context context;
    /**
     * Internal copy of the last list; holds one blank trailing PlayItem when fewer than nine
     * posters were given.
     */
    private List<PlayItem> posters;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener addClickListener;
    /**
     * Number of real posters from the last setPosters, not counting the blank entry; it decides
     * each slot's role in getView.
     */
    private int posterCount;
    private static final String TAG = PosterAdapter.class.getSimpleName();
    /**
     * Guards posters and posterCount between setPosters and getView.
     */
    private Object lock = new Object();

    public PosterAdapter(Context context) {
        this.context = context;
        this.posters = new ArrayList<PlayItem>();
    }

    /**
     * Apply poster data
     *
     * @param posters Poster list
     */
    public void setPosters(List<PlayItem> posters) {
        ImLogger.verbose(TAG, " appendData " + posters);
        // A null or empty list is ignored, so the previous posters stay; before any call
        // posterCount is 0 and slot 0 shows the add button.
        if (posters == null || posters.isEmpty()) {
            return;
        }
        synchronized (lock) {
            this.posters.clear();
            this.posters.addAll(posters);
            posterCount = this.posters.size();
            // Example: 4 posters give a list of 5 with posterCount 4, so slot 4 becomes the add
            // slot; the blank item is never read because getView tests against posterCount. With 9
            // or more posters no add slot appears, and getCount caps the grid at 9.
            if (posterCount < 9) {
                PlayItem item = new PlayItem();
                this.posters.add(item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Set listener
     *
     * @param listener Item click listener
     */
    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Always nine slots
     *
     * @return slot count
     */
    @Override
    public int getCount() {
        // Always nine slots, whatever posterCount is.
        synchronized (lock) {
            return 9;
        }
    }

    /**
     * nothing needed
     * @param position poster position
     * @return null
     */
    @Override
    public Object getItem(int position) {
        // Item data is not exposed here; click handlers get the PlayItem from the poster layout's
        // tag instead.
        return null;
    }

    /**
     * return position
     *
     * @param position poster position
     * @return position
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * get view for poster
     *
     * @param position poster position
     * @param view convert view
     * @param parent parent view group
     * @return view user see
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PosterHolder holder;
        synchronized (lock) {
            if (view == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(this.context);
                view = layoutInflater.inflate(R.layout.kk_name_card_posters_item, parent, false);
                // Each cell is square, with side (minScreenHeight - 30) / 3 using integer
                // division; for example 1080 gives 350. Inflating with the parent supplies the
                // layout params changed here.
                int height = (CommonConfig.minScreenHeight - 30) / 3;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = height;

                holder = new PosterHolder();
                holder.posterLayout = (RelativeLayout) view.findViewById(R.id.poster_layout);
                holder.addLayout = (LinearLayout) view.findViewById(R.id.add_layout);
                holder.posterImage = (ImageView) view.findViewById(R.id.poster);
                holder.stateText = (TextView) view.findViewById(R.id.state);
                view.setTag(holder);
            } else {
                holder = (PosterHolder) view.getTag();
            }

            // Both layouts are hidden first so a recycled view does not keep its previous role;
            // slots after the add slot stay blank.
            hideItemViews(holder);

            if (position < posterCount) {
                holder.posterLayout.setVisibility(View.VISIBLE);

                PlayItem item = posters.get(position);
                // The item is stored on the layout so itemClickListener can read it with getTag().
                holder.posterLayout.setTag(item);
                // An item without a title shows its layout with the state text hidden and only the
                // placeholder image.
                if (item != null && !TextUtils.isEmpty(item.title)) {
                    // The item's count selects the state label, and its title is loaded as the
                    // poster image address.
                    applyStateText(item.count, holder.stateText);
                    loadPoster(item.title, holder.posterImage);
                } else {
                    holder.stateText.setVisibility(View.GONE);
                    loadPoster(null, holder.posterImage);
                }
            } else if (position == posterCount) {
                showAddView(holder);
            }
            // Listeners are set on every bind; a layout left GONE receives no touches, so only the
            // visible role responds.
            holder.posterLayout.setOnClickListener(itemClickListener);
            holder.addLayout.setOnClickListener(addClickListener);

            return view;
        }
    }

    private void showAddView(PosterHolder holder) {
        holder.addLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Set listener
     *
     * @param addClickListener add button click listener
     */
    public void setAddClickListener(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    /**
     * Apply status to text
     *
     * @param status Poster status
     * @param textView Text view for status
     */
    private void applyStateText(int status, TextView textView) {
        // Each call starts from a visible label with the default background. Status 1, 3 and 4 set
        // their text, and 3 also switches the background color. Status 2 hides the label. Any
        // other value keeps whatever text the recycled view had.
        textView.setVisibility(View.VISIBLE);
        textView.setBackgroundResource(R.color.kk_99000000);
        switch (status) {
            case 1:
                textView.setText(R.string.kk_applying);
                break;
            case 3:
                textView.setText(R.string.kk_apply_failed);
                textView.setBackgroundResource(R.color.kk_99ff0f0f);
                break;
            case 2:
                textView.setVisibility(View.GONE);
                break;
            case 4:
                textView.setText(R.string.kk_cover_poster);
                break;
        }
    }

    /**
     * Hide each item
     *
     * @param holder View holder
     */
    private void hideItemViews(PosterHolder holder) {
        holder.posterLayout.setVisibility(View.GONE);
        holder.addLayout.setVisibility(View.GONE);
    }

    /**
     * Load poster URL
     *
     * @param posterUrl Poster URL
     * @param imageView ImageView assign to what for Poster
     */
    private void loadPoster(String posterUrl, ImageView imageView) {
        // With a null image view nothing is loaded; otherwise the image is center-cropped and the
        // placeholder drawable is set on the request.
        if (imageView == null) {
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideHelper.getGlideRequests(context)
                .load(posterUrl)
                .placeholder(R.drawable.kk_image_placeholder_bg)
                .into(imageView);
    }
}
