/*
 * Input widget where the user types a gem count; it groups the digits with commas while typing,
 * converts the count to cash with the exchange parameters, and shows the result. On each change,
 * onTextChanged regroups the text, and afterTextChanged strips the commas and calls
 * updateCashResult. updateCashResult divides by the exchange ratio, subtracts the handling fee,
 * rounds to one decimal, shows the result, colours it and tells the listener whether it is in the
 * allowed range. setExchangeParameters has to be called before input can give a nonzero result;
 * until then each change shows 0 and reports false.
 */
package com.galmeto.meshow.kbi.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.callback.Callback1;
import com.galmeto.kkcommon.okhttp.bean.WhiteListAndExchangeParameters;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.sktv.R;

import java.text.DecimalFormat;

/**
 * Description ：余额提现输入框
 */
public class GemsToCashInputView extends RelativeLayout {

    private View rootView;
    private TextView hintText; // 文字提示
    private EditText inputEdit; //输入框控件
    private TextView resultText;
    //提现参数
    private WhiteListAndExchangeParameters exchangeParameters;
    // 提现结果
    private double cashResultValue;
    /**
     * The rounded, formatted result; it stays null until a computation succeeds.
     */
    private String cashResult;
    // 输入的宝石数量
    private long gemsCount = 0;
    //结果监听
    private Callback1<Boolean> listener;

    public GemsToCashInputView(Context context) {
        this(context, null);
    }

    public GemsToCashInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GemsToCashInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GemsToCashInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.kk_gems_to_cash_input_layout, this);
        inputEdit = (EditText) rootView.findViewById(R.id.gems_input_et);
        hintText = (TextView) rootView.findViewById(R.id.gems_input_hint_tv);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Grouping trace for "1234567": len is 2 and pre is 1, so the first pass gives
                // "1,23" and leaves "4567", and the second gives "1,234,56" and leaves "7", which
                // is then appended to make "1,234,567". When the length is a multiple of 3, as in
                // "123456", pre becomes 3 and one group is dropped, giving "123,456".
                if(count != before) {
                    String str = s.toString();
                    String sub = "";
                    str = str.replace(",", ""); //替换逗号
                    int len = str.length() / 3; //每三位的个数
                    if (str.length() >= 3) { //位数大于三位需要添加逗号
                        int pre = str.length() % 3; //除掉每三位后多余的位数
                        if (pre == 0) {
                            len = str.length() / 3 - 1;
                            pre = 3;
                        }
                        for (int i = 0; i < len; i++) {
                            sub += str.substring(0, pre) + "," + str.substring(pre, 3); //前pre位加逗号加后三位
                            str = str.substring(3, str.length()); //截掉前3位
                        }
                        sub += str;
                        // setText runs this watcher again; grouping already grouped text gives the
                        // same string, so the nesting stops once a replacement keeps the same
                        // length.
                        inputEdit.setText(sub);
                    }
                }
                // 设置新的光标所在的位置
                inputEdit.setSelection(inputEdit.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputEdit.getText().toString().length() > 0) {
                    hintText.setVisibility(GONE);
                } else {
                    hintText.setVisibility(VISIBLE);
                }
                // Commas are removed so that only digits reach Long.parseLong.
                String value = inputEdit.getText().toString().trim().replaceAll(",", "");
                updateCashResult(value);
            }
        });

        resultText = (TextView) rootView.findViewById(R.id.cash_result_tv);
        resultText.setText(ResUtil.getString(R.string.kk_cash_result, new Object[]{"0"}));

    }

    public String getCashResult() {
        return cashResult;
    }

    public double getCashResultValue() {
        return cashResultValue;
    }

    public long getGemsCount() {
        return gemsCount;
    }

    /**
     * Returns "0" before any parameters are set, and otherwise the fee in the same one-decimal
     * form as the result.
     */
    public String getHandleFee() {
       if (exchangeParameters == null) {
           return "0";
       }
       return formatOneDecimal(exchangeParameters.handlingFee);
    }

    // 设置提现参数
    public void setExchangeParameters(WhiteListAndExchangeParameters parameters) {
        this.exchangeParameters = parameters;
    }

    public void setListener(Callback1<Boolean> listener) {
        this.listener = listener;
    }

    /**
     * 设置输入的宝石数量
     */
    private void updateCashResult(String value) {
        // Empty input or missing parameters show "0" and report false to the listener.
        if (TextUtils.isEmpty(value) || exchangeParameters == null) {
            cashResultValue = 0;
            ObjectUtils.ifNotNull(resultText, textView -> textView.setText(ResUtil.getString(R.string.kk_cash_result, new Object[]{"0"})));
            ObjectUtils.ifNotNull(listener, booleanResutListener -> booleanResutListener.invoke(false));
            return;
        }
        try {
            // Input that cannot be parsed, such as a value past Long.MAX_VALUE, shows 0 and
            // reports "not valid" to the listener.
            gemsCount = Long.parseLong(value); //宝石数量
        } catch (Exception e) {
            e.printStackTrace();
            gemsCount = 0;
            cashResultValue = 0;
            ObjectUtils.ifNotNull(resultText, textView -> textView.setText(ResUtil.getString(R.string.kk_cash_result, new Object[]{"0"})));
            ObjectUtils.ifNotNull(listener, booleanResutListener -> booleanResutListener.invoke(false));
            return;
        }
        // Converting to double makes the division by the ratio a floating-point one.
        double gemCount = gemsCount * 1.0;
        double conversionRate; //兑换比例
        try {
            conversionRate = exchangeParameters.exchangeRatio; // xx 宝石=1元
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // Example with a ratio of 10 and a fee of 2: input 1,234 gives 123.4, minus 2 gives 121.4,
        // shown as "121.4".
        double resultCash = gemCount / conversionRate; //兑换金额(元)
        double procedureFee; //手续费（元/次）
        try {
            procedureFee = exchangeParameters.handlingFee;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        resultCash = resultCash - procedureFee;
        //保留一位小数
        try {
            cashResult = formatOneDecimal(resultCash);
            //提现结果
            cashResultValue = new DecimalFormat().parse(cashResult).doubleValue();
            ObjectUtils.ifNotNull(resultText, tv -> tv.setText(ResUtil.getString(R.string.kk_cash_result, new Object[]{cashResult})));
            //输入金额是否在可输入范围
            if (cashResultValue >= exchangeParameters.minValue && cashResultValue <= exchangeParameters.maxValue && exchangeParameters.remainCount > 0) {
                ObjectUtils.ifNotNull(resultText, textView -> textView.setTextColor(ResUtil.getColor(R.color.kk_323232)));
                ObjectUtils.ifNotNull(listener, booleanResutListener -> booleanResutListener.invoke(true));
            } else {

                ObjectUtils.ifNotNull(resultText, textView -> textView.setTextColor(ResUtil.getColor(R.color.kk_FF3333)));
                ObjectUtils.ifNotNull(listener, booleanResutListener -> booleanResutListener.invoke(false));
            }
            //输入宝石数是否超过上限
            if (gemsCount > 10000000000L) {
                ResUtil.showToast(R.string.kk_gems_input_limit_reached);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * 保留一位小数
     */
    public String formatOneDecimal(double num) {
        // Negative results, where the fee exceeds the converted amount, are shown as 0.
        if (num < 0) {
            num = 0.0;
        }
        String str = "";
        //保留一位小数
        DecimalFormat df = new DecimalFormat();
        // "#.#" keeps at most one decimal without grouping: 12.34 becomes "12.3" and 5.0 becomes
        // "5".
        String style = "#.#";      //定义要显示的数字的格式
        df.applyPattern(style);  // 将格式应用于格式化器
        str = df.format(num);
        if (TextUtils.isEmpty(str)) {
            str = "0";
        } else if (str.endsWith(".0")) {
            str = str.substring(0, str.indexOf(".0"));
        }
        return str;
    }

    /**
     * Setting empty text runs the watcher, so the result resets to "0" and the listener gets
     * false.
     */
    public void clearInput() {
        ObjectUtils.ifNotNull(inputEdit, editText -> editText.setText(""));
    }

    /**
     * 提现金额是否在可提现范围
     */
    public boolean isCashInRange() {
        // Applies the same range test as the colour check, and also needs a strictly positive
        // result; it throws NullPointerException if no parameters were set.
        if (cashResultValue > 0 && cashResultValue >= exchangeParameters.minValue && cashResultValue <= exchangeParameters.maxValue && exchangeParameters.remainCount > 0) {
            return true;
        }
        return false;
    }

    public void releaseListener() {
        listener = null;
    }


    /** The input's validity, told to the screen after each change. */
    public interface InputCallback extends Callback1<Boolean> {
        void inputCallback(boolean isEnable);

        /**
         * Forwards invoke to inputCallback, so a lambda for this interface only has to supply
         * inputCallback.
         */
        @Override
        default void invoke(Boolean isEnable) {
            inputCallback(isEnable);
        }
    }
}
