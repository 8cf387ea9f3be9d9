/*
 * Controls the self-payment section of the settle screen: a three-column grid of payment types
 * plus input panels that switch with the chosen type. A tap, setPaymentTypes defaulting to type
 * 99, and fillAccount replaying a saved account all go through selectPaymentType. It stores the
 * type code and shows the bank panel for 0, the cash panel for 99, or a free-text account field
 * for any other code. Callers read entered values and input layouts through getters, and pass a
 * card picture back through setBankCardPicture.
 */
package com.galmeto.meshow.main.hiredtalent.settle.view;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galmeto.kkcommon.okhttp.bean.SupportPaymentAccountList;
import com.galmeto.kkcommon.okhttp.bean.UserCurrentPaymentAccount;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.widget.ImagePreviewBuilder;
import com.galmeto.kkcommon.widget.RoundImageView;
import com.galmeto.meshow.main.hiredtalent.settle.adapter.SettlePaymentTypeAdapter;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.sktv.R;

import java.util.List;

public class SettleSelfPaymentView {

    private Context context;

    private View rootView;
    private RecyclerView selfPaymentList;

    private SettlePaymentTypeAdapter typeAdapter;
    private TextInputLayout otherInputLayout;
    private TextInputEditText otherInput;

    private TextView methodTip;
    private TextView receivingTip;

    private View cashView;
    private View bankView;
    private View addView;

    private RoundImageView bankImage;
    private TextInputLayout cardNameLayout;
    private TextInputEditText cardNameEdit;
    private TextInputLayout bankNameLayout;
    private TextInputEditText bankNameEdit;
    private TextInputLayout cardNumberLayout;
    private TextInputEditText cardNumberEdit;
    private TextInputEditText ifscInput;
    private View exampleView;

    /**
     * Code of the current selection; it holds 0 until a type is chosen, and 0 is also the bank
     * code.
     */
    private int paymentType;
    /**
     * Full picture value returned by getBankCardPicture; the image shown on screen may come from a
     * separate thumbnail value.
     */
    private String bankCardPicture;

    private PaymentAddCallback addCallback;

    public SettleSelfPaymentView(Context context, View root) {
        this.context = context;
        rootView = root.findViewById(R.id.kk_wage_settle_self);
        bindViews();
    }

    private void bindViews() {
        // If the section is absent, nothing is bound and every field stays null; the text getters
        // then return null and setVisible does nothing.
        if (rootView == null) {
            return;
        }

        exampleView = rootView.findViewById(R.id.kk_settle_bank_example);
        cashView = rootView.findViewById(R.id.kk_settle_cash_view);
        bankView = rootView.findViewById(R.id.kk_settle_bank_view);
        otherInputLayout = rootView.findViewById(R.id.kk_settle_other_input);
        otherInput = rootView.findViewById(R.id.kk_settle_other_edit);

        methodTip = rootView.findViewById(R.id.kk_settle_tip_0);
        receivingTip = rootView.findViewById(R.id.kk_settle_tip_1);

        ifscInput = rootView.findViewById(R.id.kk_settle_bank_ifsc);
        bankNameLayout = rootView.findViewById(R.id.kk_settle_bank_name_input);
        cardNameLayout = rootView.findViewById(R.id.kk_settle_bank_card_name_input);
        cardNumberLayout = rootView.findViewById(R.id.kk_settle_bank_card_number_input);
        bankNameEdit = rootView.findViewById(R.id.kk_settle_bank_name);
        cardNameEdit = rootView.findViewById(R.id.kk_settle_bank_card_name);
        cardNumberEdit = rootView.findViewById(R.id.kk_settle_bank_card_number);

        setTipText(methodTip, context.getString(R.string.kk_Select_Payment_Method));
        setTipText(receivingTip, context.getString(R.string.kk_Enter_Payment_Receiving));

        selfPaymentList = rootView.findViewById(R.id.kk_self_payments_rv);
        // Lays out three payment types per row.
        selfPaymentList.setLayoutManager(new GridLayoutManager(context, 3));
        typeAdapter = new SettlePaymentTypeAdapter();
        selfPaymentList.setAdapter(typeAdapter);

        addView = rootView.findViewById(R.id.kk_settle_bank_add_view);
        bankImage = rootView.findViewById(R.id.kk_settle_bank_image);
        bankImage.setRadius(AppUtils.dpToPx(4.0F));

        // The add area forwards to the callback given to setAddCallback, passed through
        // ObjectUtils.ifNotEmpty first.
        addView.setOnClickListener(view -> ObjectUtils.ifNotEmpty(addCallback, callback -> {
            addCallback.onAddClick();
        }));

        // Taps take the same path as programmatic selection, so paymentType and the visible panel
        // stay in step with the checked button.
        typeAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectPaymentType(position);
        });

        exampleView.setOnClickListener(view -> showBankExample());
    }

    private void showBankExample() {
        final ImagePreviewBuilder previewBuilder = ImagePreviewBuilder.create(context);
        previewBuilder.setAnimate(false);
        // The example view is cast to ImageView as the preview source, so it must be an ImageView
        // in the layout.
        previewBuilder.setImage((ImageView) exampleView, R.drawable.kk_settle_bank_example);
        previewBuilder.show();
    }

    /**
     * Only one callback is held; a later call replaces the earlier one.
     */
    public void setAddCallback(PaymentAddCallback callback) {
        this.addCallback = callback;
    }

    public String getBankCardPicture() {
        return bankCardPicture;
    }

    /**
     * Returns null when the field is unbound or has no Editable, otherwise the raw text without
     * trimming; the other text getters follow the same rule.
     */
    public String getCardNameText() {
        if (cardNameEdit == null) {
            return null;
        }

        Editable text = cardNameEdit.getText();
        return text == null ? null : text.toString();
    }

    public TextInputLayout getCardNameLayout() {
        return cardNameLayout;
    }

    public String getCardNumberText() {
        if (cardNumberEdit == null) {
            return null;
        }

        Editable text = cardNumberEdit.getText();
        return text == null ? null : text.toString();
    }

    public TextInputLayout getCardNumberLayout() {
        return cardNumberLayout;
    }

    public String getIfscText() {
        if (ifscInput == null) {
            return null;
        }

        Editable text = ifscInput.getText();
        return text == null ? null : text.toString();
    }

    public String getOtherInputText() {
        if (otherInput == null) {
            return null;
        }

        final Editable text = otherInput.getText();
        return text == null ? null : text.toString();
    }

    public TextInputLayout getOtherInputLayout() {
        return otherInputLayout;
    }

    /**
     * Reflects the last selected type, not whatever is typed in the fields.
     */
    public int getPaymentType() {
        return paymentType;
    }

    /**
     * After any of the three show methods exactly one panel is visible; bank and other types also
     * show the receiving tip, while cash hides it.
     */
    public void showBankView() {
        receivingTip.setVisibility(View.VISIBLE);
        bankView.setVisibility(View.VISIBLE);
        otherInputLayout.setVisibility(View.GONE);
        cashView.setVisibility(View.GONE);
    }

    public void showCashView() {
        receivingTip.setVisibility(View.GONE);
        bankView.setVisibility(View.GONE);
        otherInputLayout.setVisibility(View.GONE);
        cashView.setVisibility(View.VISIBLE);
    }

    public void showOtherInput() {
        receivingTip.setVisibility(View.VISIBLE);
        bankView.setVisibility(View.GONE);
        otherInputLayout.setVisibility(View.VISIBLE);
        cashView.setVisibility(View.GONE);
    }

    public TextInputLayout getBankNameLayout() {
        return bankNameLayout;
    }

    /**
     * Stores the picture value for getBankCardPicture and loads the separate thumb into the card
     * image, with DrawableUtil's default drawable given to the loader.
     */
    public void setBankCardPicture(String bankCardPicture, String thumb) {
        this.bankCardPicture = bankCardPicture;
        GlideImageUtil.loadImageWithDrawable(context, thumb, DrawableUtil.getDefaultDrawable(), bankImage);
    }

    /**
     * Same span layout as the trusted-party tip: prefix in one colour, a 5 dp gap, then the suffix
     * in a second colour.
     */
    private void setTipText(TextView view, String suffix) {
        final SpanUtils builder = SpanUtils.with(view);
        builder.append(context.getString(R.string.kk_wage_settle_tip_));
        builder.setForegroundColor(ResUtil.getColor2(R.color.kk_FF3333));
        builder.appendSpace(AppUtils.dpToPx(5.0F));
        builder.append(suffix);
        builder.setForegroundColor(ResUtil.getColor2(R.color.kk_a8aab3));
        builder.create();
    }

    public void fillAccount(UserCurrentPaymentAccount paymentAccount) {
        int paymentType = paymentAccount.paymentType;

        List<SupportPaymentAccountList.TypeList> typeList = typeAdapter.getData();
        // The types must be loaded first; with no types, or a code not among them, the account is
        // ignored and no field is filled.
        if (typeList.isEmpty()) {
            return;
        }

        // A probe built from the code alone is searched with indexOf, so the match depends on how
        // TypeList defines equals.
        int positionInList = typeList.indexOf(new SupportPaymentAccountList.TypeList(paymentType));
        if (positionInList < 0) {
            return;
        }
        // Selecting first switches the panels before any field is filled.
        selectPaymentType(positionInList);

        // bank
        if (paymentType == 0) {
            // For a bank account the stored front picture becomes bankCardPicture and is loaded
            // into the card image, and the four bank fields are overwritten with the account's
            // values.
            bankCardPicture = paymentAccount.bankCardPictureFont;
            GlideImageUtil.loadImage(context, bankCardPicture, bankImage);
            ifscInput.setText(paymentAccount.ifsc);
            cardNameEdit.setText(paymentAccount.bankCardName);
            cardNumberEdit.setText(paymentAccount.bankCardNum);
            bankNameEdit.setText(paymentAccount.bankName);
        }

        // other
        if (paymentType != 0 && paymentType != 99) {
            // Any code other than bank 0 and cash 99 keeps its account in the single free-text
            // field; cash fills nothing.
            otherInput.setText(paymentAccount.paymentAccount);
        }
    }

    public void setPaymentTypes(List<SupportPaymentAccountList.TypeList> data) {
        // Replacing the data does not reset the adapter's selected index or paymentType.
        typeAdapter.setNewData(data);

        if (data != null && !data.isEmpty()) {
            // 默认选中现金
            int positionInList = data.indexOf(new SupportPaymentAccountList.TypeList(99));
            // When the new list has no type 99, the old index and paymentType stay as they were.
            if (positionInList >= 0) {
                selectPaymentType(positionInList);
            }
        }
    }

    private void selectPaymentType(int position) {
        // The index moves before the item lookup, so an index with no item still moves the check
        // mark but leaves paymentType and the panels unchanged.
        typeAdapter.setSelectedPosition(position);
        final SupportPaymentAccountList.TypeList item = typeAdapter.getItem(position);
        if (item == null) {
            return;
        }

        paymentType = item.paymentType;
        switch (paymentType) {
            case 0:
                showBankView();
                break;
            case 99:
                showCashView();
                break;
            default:
                showOtherInput();
                break;
        }
    }

    public void setVisible(boolean visible) {
        // Does nothing if the section was not found in the layout.
        if(rootView != null){
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public String getBankNameText() {
        if(bankNameEdit == null) return null;
        Editable bankName = bankNameEdit.getText();
        return bankName == null ? null : bankName.toString();
    }

    public interface PaymentAddCallback {
        void onAddClick();
    }
}
