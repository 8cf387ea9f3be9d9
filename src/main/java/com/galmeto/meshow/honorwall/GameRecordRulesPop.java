/*
 * Centered pop-up that shows a rules text and closes when its button is tapped.
 */
package com.galmeto.meshow.honorwall;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.galmeto.sktv.R;

public class GameRecordRulesPop extends CenterPopupView {

    private TextView rulesContentView;
    private String content;

    public GameRecordRulesPop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rulesContentView = findViewById(R.id.rules_content_tv);
        findViewById(R.id.rules_i_know_btn).setOnClickListener(v -> dismiss());

        // content is read only here, when the pop-up is created, so setContent must be called
        // before the pop-up is shown; later calls do not update the text.
        rulesContentView.setText(content);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.kk_game_record_rules;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
