package app.upi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;

import app.upi.callback.ErrorCode;
import app.upi.callback.PaymentListener;

import com.paytm.intentupi.activities.UpiOptionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpiPaymentTest {
    private final List<String> events = new ArrayList<>();
    private final PaymentListener listener = new PaymentListener() {
        @Override public void onStarted() { events.add("started"); }
        @Override public void onError(ErrorCode errorCode, String errorMessage) { events.add(errorCode + ":" + errorMessage); }
    };

    @Test
    public void paymentLinkGoesToTheChooserAndOnToAUpiApp() {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new UpiPayment.PaymentBuilder("shop@bank", "Shop", "5411", "TR1", "10.00", listener).build().startPayment(screen);
        Intent options = shadowOf(screen).getNextStartedActivity();
        assertEquals(UpiOptionsActivity.class.getName(), options.getComponent().getClassName());
        assertEquals("upi://pay?pa=shop%40bank&pn=Shop&mc=5411&am=10.00&tr=TR1", options.getStringExtra("data"));

        // One UPI app is installed: the chooser offers it and the payment has started.
        ComponentName upiApp = new ComponentName("com.example.upi", "com.example.upi.Pay");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(upiApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(upiApp, filter);
        UpiOptionsActivity activity = Robolectric.buildActivity(UpiOptionsActivity.class, options).create().get();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(List.of("started"), events);
    }

    @Test
    public void badFieldsAreReportedAndNothingStarts() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new UpiPayment.PaymentBuilder("shop@bank@x", "Shop", "5411", "TR1", "10.00", listener).build().startPayment(screen);
        new UpiPayment.PaymentBuilder("shop@bank", "Shop", "5411", "TR1", "10.5", listener).build().startPayment(screen);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(List.of("INVALID_PARAM:Invalid PayeeVpa",
                "INVALID_PARAM:Invalid Amount. It should be upto 2 decimal places"), events);
    }
}
