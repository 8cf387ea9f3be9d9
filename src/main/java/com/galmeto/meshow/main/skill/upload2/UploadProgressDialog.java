/*
 * Shows the outcome of an upload in a dialog that cannot be cancelled. The constructor inflates
 * the status layout and binds its views. Callers then pick a state with showFailed or showSuccess,
 * each of which swaps the icon, message and confirm-button label on those already-bound views.
 * Because the views exist from construction, either state method can run before or after show().
 */
package com.galmeto.meshow.main.skill.upload2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.sktv.R;

public class UploadProgressDialog extends AlertDialog {

    private Context context;

    private ImageView closeButton;

    private ImageView statusImage;

    private TextView statusText;

    private TextView confirmButton;

    public UploadProgressDialog(@NonNull Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.kk_dialog_upload_status, null);
        setView(view);
        // The back key and taps outside are ignored, so the dialog closes only through the close
        // or confirm views bound in initViews.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Kept for loading the state icon and strings later, in showFailed and showSuccess.
        this.context = context;

        initViews(view);
    }

    private void initViews(View v) {
        closeButton = v.findViewById(R.id.kk_skill_upload_status_close);
        statusImage = v.findViewById(R.id.kk_skill_upload_status_image);
        statusText = v.findViewById(R.id.kk_skill_upload_status_text);
        confirmButton = v.findViewById(R.id.kk_skill_upload_status_confirm);

        closeButton.setOnClickListener(_v -> dismiss());

        // In both states the confirm view only dismisses the dialog, whatever label the state
        // method has given it.
        confirmButton.setOnClickListener(_v -> dismiss());
    }

    @Override
    public void show() {
        super.show();

        // The window size is set after super.show() so it is applied to the created window: the
        // dialog is 270dp wide and its height wraps its content.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(AppUtils.dpToPxApp(270.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void showFailed() {
        GlideImageUtil.loadResImage(context, R.drawable.kk_upload_failed_icon,
                statusImage);
        statusText.setText(context.getString(R.string.kk_Upload_failed));
        confirmButton.setText(context.getString(R.string.kk_Try_again_));
    }

    public void showSuccess() {
        GlideImageUtil.loadResImage(context, R.drawable.kk_upload_successful_icon,
                statusImage);
        statusText.setText(context.getString(R.string.kk_Upload_successful_));
        confirmButton.setText(context.getString(R.string.kk_i_know));
    }

}
