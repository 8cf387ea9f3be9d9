package app.upi;

import app.upi.callback.PaymentListener;

/**
 * Process-wide holder for the current payment listener.
 */
public class UpiSdk {
    private PaymentListener listener;

    private static UpiSdk instance;

    private UpiSdk() {
    }

    /**
     * Returns singleton instance of UpiSdk
     *
     * @return {@link UpiSdk}
     */
    public static synchronized UpiSdk getInstance() {
        if (instance == null) {
            instance = new UpiSdk();
        }
        return instance;
    }

    /**
     * Return {@link PaymentListener}
     *
     * @return {@link PaymentListener}
     */
    public PaymentListener getListener() {
        return this.listener;
    }

    /**
     * Method used to set {@link PaymentListener}
     *
     * @param listener Sets PaymentListener
     */
    public void setListener(PaymentListener listener) {
        // Each UpiPayment constructor overwrites this value.
        this.listener = listener;
    }
}
