package com.galmeto.kkcommon.room.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Room chat spans: an image in a chat line takes its drawable's width and draws it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class CenteredDrawableSpanTest {

    @Test
    public void aCentredImageInAChatLineIsMeasuredAndDrawn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorDrawable icon = new ColorDrawable(0xFFFF0000);
        icon.setBounds(0, 0, 40, 30);
        SpannableStringBuilder line = new SpannableStringBuilder("img");
        line.setSpan(new CenteredDrawableSpan(icon), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView text = new TextView(activity);
        text.setText(line);
        text.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
        text.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        assertEquals(40, (int) text.getLayout().getLineWidth(0));
    }
}
