/*
 * A ProgressDialog in a custom theme that, once created, uses its own indeterminate drawable and
 * does not close on outside touch.
 */
package com.galmeto.kkcommon.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.galmeto.kkcommon.R;

public class KkProgressDialog extends ProgressDialog {

    private Context context;

    public KkProgressDialog(Context context) {
        super(context, R.style.theme_customer_progress_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate has made the progress view, with the context given to the
        // constructor.
        this.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.kk_progress_dialog_meshow));
        this.setCanceledOnTouchOutside(false);
    }
}
