/*
 * Sets up the vertical scrolling text view under root with fixed style, timing and repeat values,
 * and exposes start, stop and show calls on it.
 */
package com.galmeto.meshow.room.one.room;

import android.content.Context;
import android.view.View;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.VertScrollTextView;

public class VertTextController {

    private VertScrollTextView textView;

    private Context context;

    public VertTextController(Context context, View root) {
        textView = (VertScrollTextView) root.findViewById(R.id.vert_text);
        this.context = context;
        setupTextView();
    }

    /**
     * The constants are passed to the view as they are; the item click listener is empty, so taps
     * do nothing.
     */
    private void setupTextView() {
        textView.setTextStyle(14.0f, 0, context.getResources().getColor(R.color.kk_55ffd8));
        textView.setTextStillTime(5000);
        textView.setAnimTime(500);
        textView.setRepeatCount(3);
        textView.setOnItemClickListener(new VertScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
    }

    public void startScroll() {
        textView.startScroll();
    }

    /**
     * Stopping is done by resetting the view.
     */
    public void stopScroll() {
        textView.reset();
    }

    public void showText(String text) {
        textView.showText(text);
    }
}
