package app.pay.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galmeto.fillmoney.PayBackend;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkfillmoney.R;
import com.galmeto.meshow.FeatureBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import app.pay.parser.PayConfigParser;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class ChargeConfigRequestTest extends FeatureBackend {
    @Test
    public void paymentModesArriveWithTheirIcons() throws Exception {
        CallbackRegistry.init(); // as MeshowApp does at start
        // as the payment screen asks for its pay list
        AtomicReference<PayConfigParser> reply = new AtomicReference<>();
        TaskDispatcher.getInstance().submit(new ChargeConfigRequest(RuntimeEnvironment.getApplication(), reply::set, 1, 0L));
        assertTrue(PayBackend.await(() -> reply.get() != null));

        PayConfigParser modes = reply.get();
        assertTrue(modes.isSuccess());
        assertEquals(2, modes.paymentConfigs.size());
        assertEquals(18, modes.paymentConfigs.get(0).paymentMode);
        assertEquals(R.drawable.kk_pay_google_wallet, modes.paymentConfigs.get(0).iconResId);
        assertEquals("JazzCash", modes.paymentConfigs.get(1).paymentName);
        assertEquals(R.drawable.kk_pay_jazzcash, modes.paymentConfigs.get(1).iconResId);
    }

    @Test
    public void aFailedTagLeavesTheListEmpty() {
        PayConfigParser parser = new PayConfigParser();
        assertEquals(30001005, parser.parse("{\"TagCode\":\"30001005\",\"paymentConfigs\":[{\"paymentMode\":18}]}"));
        assertTrue(parser.paymentConfigs.isEmpty());
    }
}
