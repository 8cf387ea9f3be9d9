package app.upi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.upi.callback.ErrorCode;
import app.upi.callback.PaymentListener;

import com.paytm.intentupi.activities.UpiOptionsActivity;

public class UpiPayment {
    /**
     * Receives validation errors. It must be non-null before a start call, or buildPaymentUri
     * throws.
     */
    private PaymentListener listener;
    private String payeeVpa;
    private String payeeName;
    private String merchantCode;
    private String amount;
    private String transactionRefId;
    private String transactionNote;
    private String minimumAmount;
    private String currency;
    private String url;
    /**
     * When non-empty, the deeplink takes precedence, and all individual fields are ignored.
     */
    private String deeplink;
    /**
     * Set by buildPaymentUri and sent as the "data" extra.
     */
    private String payload;
    /**
     * Shared across start calls. Scheme and authority are reset on each start, and the query is
     * cleared in buildPaymentUri.
     */
    private Uri.Builder uriBuilder = new Uri.Builder();

    /**
     * Validate deeplink and callback with Invalid Param
     */
    private boolean validateDeeplink(String deeplink) {

        if (!deeplink.startsWith("upi://pay?")) {
            listener.onError(ErrorCode.INVALID_PARAM, "Invalid Deeplink");
            return false;
        }
        Uri uri = Uri.parse(deeplink);
        String pa = uri.getQueryParameter("pa");
        // "shop@bank" passes. "shopbank", "a@b@c" and "shop@" fail.
        if (TextUtils.isEmpty(pa) || !isValidVpa(pa)) {
            listener.onError(ErrorCode.INVALID_PARAM, "Invalid PayeeVpa");
            return false;
        }
        String pn = uri.getQueryParameter("pn");
        if (TextUtils.isEmpty(pn)) {
            listener.onError(ErrorCode.INVALID_PARAM, "Invalid PayeeName");
            return false;
        }
        String mc = uri.getQueryParameter("mc");
        if (TextUtils.isEmpty(mc)) {
            listener.onError(ErrorCode.INVALID_PARAM, "Invalid Merchant Code");
            return false;
        }
        // The deeplink must carry "tid", while the field-based path sends the reference id as
        // "tr".
        String tid = uri.getQueryParameter("tid");
        if (TextUtils.isEmpty(tid)) {
            listener.onError(ErrorCode.INVALID_PARAM, "Invalid TransactionRefId");
            return false;
        }
        // Exactly two decimals are required. "10.00" passes, while "10" and "10.5" fail.
        String am = uri.getQueryParameter("am");
        if (TextUtils.isEmpty(am) || !isValidAmount(am)) {
            listener.onError(ErrorCode.INVALID_PARAM, "Invalid Amount");
            return false;
        }
        return true;

    }

    /**
     * Validate vpa: it must contain exactly one '@' and not end with it
     */
    private boolean isValidVpa(String vpa) {
        // Empty values and a trailing '@' are rejected before counting. After that, the value must
        // contain exactly one '@'.
        if (!TextUtils.isEmpty(vpa) && !vpa.endsWith("@")) {
            int count = 0;
            for (int i = 0; i < vpa.length(); i++) {
                if (vpa.charAt(i) == '@')
                    count++;
            }
            return count == 1;
        }
        return false;
    }

    /**
     * Starts UPI transaction
     *
     * @param context used {@link Context} for start transaction
     */
    public void startPayment(Context context) throws IllegalArgumentException {
        uriBuilder.scheme("upi").authority("pay");
        // A false result means the listener already got onError, so nothing is launched.
        boolean status = buildPaymentUri();
        if (status) {
            Intent intent = new Intent(context, UpiOptionsActivity.class);
            intent.putExtra("data", payload);
            intent.putExtra("amount", amount);

            context.startActivity(intent);
        } else {
            return;
        }

    }

    /**
     * private constructor used by {@link PaymentBuilder}
     */
    private UpiPayment(PaymentBuilder paymentBuilder) {
        this.listener = paymentBuilder.listener;
        this.payeeVpa = paymentBuilder.payeeVpa;
        this.payeeName = paymentBuilder.payeeName;
        this.merchantCode = paymentBuilder.merchantCode;
        this.transactionRefId = paymentBuilder.transactionRefId;
        String builderUrl = paymentBuilder.url;
        this.transactionNote = paymentBuilder.transactionNote;
        this.minimumAmount = paymentBuilder.minimumAmount;
        this.amount = paymentBuilder.amount;
        this.currency = paymentBuilder.currency;
        this.url = paymentBuilder.urlField;
        this.deeplink = paymentBuilder.deeplink;

        // The listener is registered on the singleton, so the most recently built payment's
        // listener replaces any earlier one.
        UpiSdk.getInstance().setListener(listener);
    }

    /**
     * Starts UPI transaction and passes the given type to the options screen
     *
     * @param context used {@link Context} for start transaction
     * @param packageName value passed as the "type" extra
     */
    public void startPaymentWithType(Context context, String packageName) throws IllegalArgumentException {
        uriBuilder.scheme("upi").authority("pay");

        boolean status = buildPaymentUri();
        if (status) {
            Intent intent = new Intent(context, UpiOptionsActivity.class);
            intent.putExtra("data", payload);
            intent.putExtra("amount", amount);
            // This "type" extra is the only difference from startPayment.
            intent.putExtra("type", packageName);

            context.startActivity(intent);
        } else {
            return;
        }
    }

    /**
     * Method used to build the payload
     */
    private boolean buildPaymentUri() throws IllegalArgumentException {
        // Checked first, so a missing listener throws rather than being reported, since there is
        // no one to report to.
        if (listener == null) {
            throw new NullPointerException("SetPaytmUpiSdkListener cannot be null");
        }
        // With a valid deeplink, the payload is that exact string.
        if (!TextUtils.isEmpty(deeplink)) {
            if (validateDeeplink(deeplink)) {
                payload = deeplink;
                return true;
            }
            return false;
        }

        // Parameters are appended as each check passes, so an earlier call (or a failure part
        // way) leaves them in the field's builder; they are cleared first.
        uriBuilder.clearQuery();
        if (!TextUtils.isEmpty(payeeVpa) && isValidVpa(payeeVpa)) {
            uriBuilder.appendQueryParameter("pa", payeeVpa);

            if (TextUtils.isEmpty(payeeName)) {
                listener.onError(ErrorCode.INVALID_PARAM, "Invalid PayeeName");
                return false;
            }
            uriBuilder.appendQueryParameter("pn", payeeName);

            if (TextUtils.isEmpty(merchantCode)) {
                listener.onError(ErrorCode.INVALID_PARAM, "Invalid Merchant Code");
                return false;
            }
            uriBuilder.appendQueryParameter("mc", merchantCode);

            // The ref id is checked here but appended as "tr" only after "am".
            if (TextUtils.isEmpty(transactionRefId)) {
                listener.onError(ErrorCode.INVALID_PARAM, "Invalid TransactionRefId");
                return false;
            }

            if (amount == null || !isValidAmount(amount)) {
                listener.onError(ErrorCode.INVALID_PARAM, "Invalid Amount. It should be upto 2 decimal places");
                return false;
            }
            uriBuilder.appendQueryParameter("am", amount);

            if (!TextUtils.isEmpty(transactionRefId)) {
                uriBuilder.appendQueryParameter("tr", transactionRefId);
            }
            if (!TextUtils.isEmpty(transactionNote)) {
                uriBuilder.appendQueryParameter("tn", transactionNote);
            }
            if (!TextUtils.isEmpty(minimumAmount)) {
                uriBuilder.appendQueryParameter("mam", minimumAmount);
            }
            if (!TextUtils.isEmpty(currency)) {
                uriBuilder.appendQueryParameter("cu", currency);
            }
            if (!TextUtils.isEmpty(url)) {
                uriBuilder.appendQueryParameter("url", url);
            }
            // The payload is the full encoded URI string.
            payload = uriBuilder.build().toString();
            return true;
        } else {
            listener.onError(ErrorCode.INVALID_PARAM, "Invalid PayeeVpa");
            return false;
        }
    }

    /**
     * This method is used to validate amount
     * It has to be upto 2 decimal places
     */
    private boolean isValidAmount(String amount) {
        // String.matches needs the whole string to fit: digits, a dot, then exactly two digits. So
        // "0.50" passes, while ".50", "-1.00" and "1,000.00" fail.
        return amount.matches("^\\d+\\.\\d{2}$");
    }

    /**
     * A public class to create Payment Link
     */
    public static class PaymentBuilder {

        private PaymentListener listener;
        private String payeeVpa;
        private String payeeName;
        private String merchantCode;
        private String transactionRefId;
        private String transactionNote;
        private String amount;
        private String minimumAmount;
        private String currency;
        private String urlField;
        private String url;
        private String deeplink;

        /**
         * Constructor for PaymentBuilder
         * This will create payment Data
         */
        public PaymentBuilder(String payeeVpa, String payeeName, String merchantCode, String transactionRefId, String amount, PaymentListener listener) {
            // The values are stored unchecked. Validation happens only when a payment starts.
            this.payeeVpa = payeeVpa;
            this.payeeName = payeeName;
            this.merchantCode = merchantCode;
            this.transactionRefId = transactionRefId;
            this.amount = amount;
            this.listener = listener;
        }

        /**
         * This will build {@link UpiPayment}
         *
         * @return {@link UpiPayment}
         */
        public UpiPayment build() {
            // Constructing the payment also sets the UpiSdk listener as a side effect.
            UpiPayment payment = new UpiPayment(this);
            return payment;
        }
    }
}
