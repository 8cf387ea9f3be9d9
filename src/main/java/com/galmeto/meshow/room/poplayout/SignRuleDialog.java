package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.room.R;

/**
 * The gold task's sign-in rule dialog. Builder builds it once; show and dismiss then reuse it.
 */
public class SignRuleDialog extends Dialog {

    public SignRuleDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private SignRuleDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public SignRuleDialog build() {
            dialog = new SignRuleDialog(context);
            dialog.setContentView(R.layout.kk_sign_rule_dialog);
            TextView title = dialog.findViewById(R.id.sign_rule_title);
            if (title != null) {
                title.setText(R.string.kk_group_task_rule);
            }
            View close = dialog.findViewById(R.id.sign_rule_close);
            if (close != null) {
                close.setOnClickListener(v -> dialog.dismiss());
            }
            return dialog;
        }

        public void show() {
            if (dialog == null) {
                build();
            }
            dialog.show();
        }

        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
