/*
 * Builds the content of a popup that lists four push resolutions and reports the one the user
 * taps. The constructor fills a fixed list of items, and the anonymous adapter turns each item
 * into a row, enabling only the row whose resolution code matches the current value in
 * PushSettings. getView inflates the layout and wires the list and cancel button back to this
 * object. Row taps and the cancel button are forwarded to the ClarityPopupListener given at
 * construction.
 */
package com.galmeto.meshow.push.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkpush.push.VideoResolution;
import com.galmeto.meshow.push.R;

import java.util.ArrayList;
import java.util.List;

public class ClarityPopup implements PopContent, AdapterView.OnItemClickListener, View.OnClickListener {

    private Context context;
    private ClarityPopupListener clarityPopupListener;
    private ListView listView;

    /**
     * Row order in the list view follows this list, from highest resolution to lowest, and both
     * getView and onItemClick index it by row position.
     */
    private List<ClarityItem> clarities;

    public ClarityPopup(Context context, ClarityPopupListener clarityPopupListener) {
        this.context = context;
        this.clarityPopupListener = clarityPopupListener;
        loadClarities();
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.transparent);
    }

    /**
     * Runs once from the constructor. When context is null it returns before creating the list, so
     * clarities stays null.
     */
    private void loadClarities() {
        if (context == null)
            return;
        clarities = new ArrayList<>();
        clarities.clear();
        // Each item pairs a title and a speed string resource with the VideoResolution that is
        // passed to the listener when the row is tapped.
        clarities.add(new ClarityItem(AppUtils.getStringRes(R.string.kk_uhd), AppUtils.getStringRes(R.string.kk_uhd_speed), VideoResolution.P720));
        clarities.add(new ClarityItem(AppUtils.getStringRes(R.string.kk_hd), AppUtils.getStringRes(R.string.kk_hd_speed), VideoResolution.P480));
        clarities.add(new ClarityItem(AppUtils.getStringRes(R.string.kk_sd), AppUtils.getStringRes(R.string.kk_sd_speed), VideoResolution.P360));
        clarities.add(new ClarityItem(AppUtils.getStringRes(R.string.kk_ld), AppUtils.getStringRes(R.string.kk_ld_speed), VideoResolution.P240));
    }

    /**
     * Shared by every list view made in getView. Rows are built only from the clarities list; the
     * item and id lookups are not used by this class.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return clarities.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // View holder pattern: findViewById runs only when a row is first inflated, and
            // recycled rows get their TextViews back from the view tag.
            ClarityViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.kk_push_choice_clarity_pop_item,
                        parent,
                        false
                );
                holder = new ClarityViewHolder();
                holder.titleText = convertView.findViewById(R.id.clarity_item_title_tv);
                holder.speedText = convertView.findViewById(R.id.clarity_item_speed_tv);
                convertView.setTag(holder);
            }
            else
                holder = (ClarityViewHolder) convertView.getTag();
            ClarityItem clarityInfo = clarities.get(position);
            if(clarityInfo != null)
            {
                holder.titleText.setText(clarityInfo.title);
                holder.speedText.setText(clarityInfo.speed);
                // Debug log of the current setting against this row's code, using the tag and
                // wording of another pop.
                Log.d(
                        "RoomChoiceClarityPop",
                        "PushSetting.getInstance().getDefinition() = " + PushSettings.getInstance().getResolution() +
                        " clarityInfo.getPushEnginParamType().getType() = " + clarityInfo.getEngineType().getCode()
                );
                // Only the currently selected resolution is shown as enabled
                if(PushSettings.getInstance().getResolution() == clarityInfo.getEngineType().getCode())
                {
                    holder.titleText.setEnabled(true);
                    holder.speedText.setEnabled(true);
                }
                else
                {
                    holder.titleText.setEnabled(false);
                    holder.speedText.setEnabled(false);
                }
            }
            return convertView;
        }

        class ClarityViewHolder
        {
            TextView titleText;
            TextView speedText;
        }
    };

    /**
     * Inflates a new layout on each call and attaches the shared adapter, so opening the popup
     * again rebuilds the rows from the current PushSettings value.
     */
    @Override
    public View getView() {
        View root = LayoutInflater.from(context).inflate(R.layout.kk_push_choice_clarity_pop_layout, null);

        listView = root.findViewById(R.id.kk_push_choice_clarity_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        root.findViewById(R.id.kk_push_choice_clarity_cancel).setOnClickListener(this);

        return root;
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
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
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

    /**
     * Only the cancel view has this listener; the id check keeps other clicks from calling
     * onCancel.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kk_push_choice_clarity_cancel && clarityPopupListener != null) {
            clarityPopupListener.onCancel();
        }
    }

    /**
     * Taps are ignored when AppUtils.allowAction() returns false or no listener is set. Otherwise
     * the listener receives the row's resolution, and the row title is reported under the
     * preview_clarity_pop_page event.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(AppUtils.allowAction() && clarityPopupListener != null)
            ObjectUtils.ifNotEmpty(clarities.get(position), clarityInfo -> {
                clarityPopupListener.onClarityChosen(((ClarityItem)clarityInfo).engineType);
                StatisticsReporter.insertRemark("preview_clarity_pop_page", "clarity_item_click", "ClarityName", ((ClarityItem)clarityInfo).title);
            });
    }

    /**
     * Callbacks to the owner: onCancel for the cancel button and onClarityChosen with the
     * resolution of the tapped row.
     */
    public interface ClarityPopupListener {
        void onCancel();

        void onClarityChosen(VideoResolution videoResolution);
    }

    /**
     * Immutable row data: title and speed are display strings, and engineType is the resolution
     * sent on selection and compared with the current setting.
     */
    private static class ClarityItem {
        public ClarityItem(String title, String speed, VideoResolution engineTypeParam) {
            this.title = title;
            this.speed = speed;
            this.engineType = engineTypeParam;
        }

        private String title;
        private String speed;
        private VideoResolution engineType;

        public VideoResolution getEngineType() {
            return engineType;
        }
    }

}
