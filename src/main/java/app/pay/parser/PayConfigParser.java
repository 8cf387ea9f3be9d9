/*
 * Parses the list of payment methods into paymentConfigs and gives each entry a drawable chosen by
 * its paymentMode. A nonzero TagCode is returned at once. With code 0, the "paymentConfigs" array
 * must be present: getJSONArray throws a JSONException that is logged, and the already parsed 0 is
 * still returned. Only JSONException is caught here, so other runtime exceptions reach the caller.
 * Entries with mode 60 are parsed but left out of the list.
 */
package app.pay.parser;

import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkfillmoney.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PayConfigParser extends JsonParser {

    /**
     * Appended to and never cleared, so calling parse twice on one instance gathers both replies
     * into one list.
     */
    public ArrayList<ConfigEntry> paymentConfigs = new ArrayList<ConfigEntry>();

    @Override
    public long parse(String jString) {
        long tag = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jString);

            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                if(tagCode != null){
                    // A non-numeric TagCode throws NumberFormatException. The JSONException catch
                    // below does not handle it, so it reaches the caller.
                    tag = Integer.parseInt(tagCode);
                }
                if (tag != 0)
                    return tag;

                JSONArray configs = json.getJSONArray("paymentConfigs");
                for (int i = 0; i < configs.length(); ++i) {
                    JSONObject object = configs.getJSONObject(i);

                    ConfigEntry configEntry = new ConfigEntry();

                    configEntry.paymentMode = optInt("paymentMode", object);
                    configEntry.paymentName = optString("paymentName", object);
                    configEntry.paymentRate = optInt("paymentRate", object);
                    configEntry.showRateAdjust = optInt("showRateAdjust", object);
                    configEntry.tip = optString("paymentTip", object);
                    int sortIndex = optInt("sortIndex", object);
                    configEntry.upLimit = optInt("upLimit", object);

                    // Modes not listed here get no iconResId assignment in this method. Modes 60
                    // and 62 share the paytm drawable, and 81 and 82 share one icon by falling
                    // through.
                    switch (configEntry.paymentMode) {
                        case 55:
                            configEntry.iconResId = R.drawable.kk_pay_mpesa;
                            break;
                        case 56:
                            configEntry.iconResId = R.drawable.kk_pay_easypisa;
                            break;
                        case 57:
                            configEntry.iconResId = R.drawable.kk_pay_jazzcash;
                            break;
                        case 10:
                            configEntry.iconResId = R.drawable.kk_pay_paypal;
                            break;
                        case 18:
                            configEntry.iconResId = R.drawable.kk_pay_google_wallet;
                            break;
                        case 69:
                            configEntry.iconResId = R.drawable.kk_pay_debit_credit_card;
                            break;
                        case 80:
                            configEntry.iconResId = R.drawable.kk_pay_bkash;
                            break;
                        case 60:
                            configEntry.iconResId = R.drawable.kk_pay_paytm;
                            break;
                        case 81:
                        case 82:
                            configEntry.iconResId = R.drawable.kk_pay_bangladesh;
                            break;
                        case 62:
                            configEntry.iconResId = R.drawable.kk_pay_paytm;
                            break;
                        case 63:
                            configEntry.iconResId = R.drawable.kk_pay_payoneer_icon;
                            break;
                        case 64:
                            configEntry.iconResId = R.drawable.kk_pay_upi_icon;
                            break;
                        case 65:
                            configEntry.iconResId = R.drawable.kk_paytm_upi_icon;
                            break;
                        case 83:
                            configEntry.iconResId = R.drawable.kk_pay_checkout_icon;
                            break;
                    }

                    // Mode 60 is dropped after its icon is set, and the server's order is kept for
                    // the rest. For example, modes 10, 60 and 64 produce two entries, 10 then 64.
                    if (configEntry.paymentMode != 60) {
                        paymentConfigs.add(configEntry);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tag;
    }

    /**
     * Returns 0 when the object is null, the key is missing or getInt cannot convert the value; a
     * conversion failure is logged.
     */
    protected int optInt(String name, JSONObject object) {
        int result = 0;
        if (object == null) {
            return result;
        }
        if (object.has(name)) {
            try {
                result = object.getInt(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns "" when the object is null or the key is missing, and logs any read failure.
     */
    protected String optString(String name, JSONObject object) {
        String result = "";
        if (object == null)
            return result;

        if (object.has(name)) {
            try {
                result = object.getString(name);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }
}
