/*
 * A pill-shaped search box that inflates a layout with an icon, an edit field and a clear button,
 * and forwards every text change to the search callback. The clear button follows whether there is
 * text, the search icon follows focus, and the rounded white background is rebuilt from the
 * measured height on each measure pass. clearSearch empties the field, drops focus and hides the
 * keyboard.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.meshow.room.R;
import com.noober.background.drawable.DrawableCreator;

public class VoicePartyBgmSearchView extends LinearLayout {

    private View searchIconView;
    private EditText searchEdit;

    private Context context;
    private View rootView;
    private View clearView;
    private ValueCallback<String> goSearchCallback;

    /**
     * The corner radius is half the measured height, so the background is a full pill; a 40px tall
     * spec gives a 20px radius. It runs on every measure, so it follows size changes, and it is
     * skipped while the spec height is 0 or rootView is not yet inflated.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height > 0 && rootView != null) {
            rootView.setBackground(new DrawableCreator.Builder()
                    .setCornersRadius(height / 2)
                    .setSolidColor(ResUtil.getColor2(R.color.kk_white))
                    .build());
        }
    }

    public VoicePartyBgmSearchView(Context context) {
        this(context, null);
    }

    /**
     * The callback gets the full current text after every edit, including "" when the field is
     * cleared; while it is null, edits are not forwarded.
     */
    public void setGoSearchCallback(ValueCallback<String> goSearchCallback) {
        this.goSearchCallback = goSearchCallback;
    }

    public VoicePartyBgmSearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs from the three-argument constructor after the context field is stored, because
     * inflation reads it.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.kk_voice_party_bgm_search_layout, this, true);
        rootView = findViewById(R.id.voice_party_bgm_search_root);
        searchIconView = findViewById(R.id.bgm_search_icon_img);
        searchEdit = findViewById(R.id.bgm_search_edt);
        clearView = findViewById(R.id.bgm_search_clear_img);
        // Setting empty text fires afterTextChanged, which hides this button and also sends "" to
        // the search callback.
        clearView.setOnClickListener(v -> searchEdit.setText(""));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String keyword = s.toString();
                // The clear button is visible only while the field holds text.
                if (TextUtils.isEmpty(keyword)) {
                    clearView.setVisibility(GONE);
                } else {
                    clearView.setVisibility(VISIBLE);
                }

                // This fires on every change, so the callback sees each intermediate keyword as
                // the user types.
                ObjectUtils.ifNotEmpty(goSearchCallback,
                        callback -> callback.accept(searchEdit.getText().toString()));
            }
        });
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The icon hides while the field has focus and comes back when focus leaves; the
                // id check keeps it visible for any other view.
                if (v.getId() == searchEdit.getId() && hasFocus) {
                    searchIconView.setVisibility(GONE);
                } else {
                    searchIconView.setVisibility(VISIBLE);
                }
            }
        });
        // Plain text with suggestions turned off, so the keyboard offers no completions while
        // typing.
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    public VoicePartyBgmSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * setText here also reaches the watcher, so the callback receives ""; clearFocus then lets the
     * focus listener show the icon again.
     */
    public void clearSearch() {
        if (searchEdit != null) {
            searchEdit.setText("");
            searchEdit.clearFocus();
            AppUtils.hideKeyboardForText(context, searchEdit);
        }
    }
}
