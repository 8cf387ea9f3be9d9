package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.util.inject.Supersedes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (the host's part only): runs the app under Robolectric from its manifest, as a user
 * would: the Application, then the launcher activity (or -Dstart.activity with -Dstart.extras
 * "key=value,..."), then each screen that the app itself opens. For each screen it saves a PNG
 * under target/screens/ and prints the visible text. It starts the backend replacement first and
 * points the app at it. A first start ends on the sign-in page (the app sends a visitor there);
 * with -Dstart.phone=NUMBER the user signs in by phone there and goes on to MainActivity. Not a
 * test: surefire runs it only when asked (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * A Robolectric plugin (registered in META-INF/services): -Dstart.application names the
     * Application while the manifest's one does not compile yet.
     */
    @Supersedes(RobolectricTestRunner.DeprecatedTestRunnerDefaultConfigProvider.class)
    public static class StartConfig implements GlobalConfigProvider {
        @Override
        @SuppressWarnings("unchecked")
        public Config get() {
            Config.Builder config = Config.Builder.defaults();
            String app = System.getProperty("start.application");
            if (app != null && !app.isEmpty()) {
                try {
                    config.setApplication((Class<? extends Application>) Class.forName(app));
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException(app, e);
                }
            }
            return config.build();
        }
    }

    private final File dir = new File("target/screens");
    private int shots;

    private BackendServer server;
    private final String phone = System.getProperty("start.phone", "");

    @Test
    public void start() throws Exception {
        server = BackendServer.start(0);
        if (!phone.isEmpty()) {
            // -Dstart.phone: a returning user (Zoe) who signs in with this number (country code 91)
            server.state.user(10003).phone = "91" + phone;
        }
        System.setProperty("kk.server", server.baseUrl);
        // The IM app id that MeshowApp parses; the IM stand-in takes any number.
        System.setProperty("kk.im.sdkappid", System.getProperty("kk.im.sdkappid", "1"));
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        dir.mkdirs();
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            Application app = RuntimeEnvironment.getApplication();
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // a screen opened after the launch screen finds the app as that screen leaves it: set
            // up after its permissions and not restored by the system (else MainActivity restarts it)
            Application app = RuntimeEnvironment.getApplication();
            if (app instanceof com.galmeto.meshow.MeshowApp) {
                ((com.galmeto.meshow.MeshowApp) app).initApp(app);
            }
            com.galmeto.kkcommon.KKCommonApplication.sDebugMode = false;
            intent = new Intent().setClassName(app, name);
        }
        putExtras(intent, System.getProperty("start.extras", ""));
        int screens = Integer.getInteger("start.screens", 4);
        for (int i = 0; i < screens && intent != null; i++) {
            ActivityController<? extends Activity> screen = open(intent);
            if (screen == null) {
                break;
            }
            Activity activity = screen.get();
            intent = null;
            for (int t = 0; t < 20 && intent == null; t++) {
                // the app's requests run on their own threads: real time passes between idles
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent != null && PERMISSIONS.equals(intent.getAction())) {
                    grant(activity);
                    intent = null;
                }
            }
            show(activity);
            if (intent == null && !phone.isEmpty() && signIn(activity)) {
                for (int t = 0; t < 20 && intent == null; t++) {
                    Thread.sleep(100);
                    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                    intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
            }
            // the next screen covers this one; one that finished itself goes away, as the system does
            screen.pause().stop();
            if (activity.isFinishing()) {
                screen.destroy();
            }
        }
    }

    /** What the user does on the sign-in screens with -Dstart.phone: phone sign-in with the SMS code. */
    private boolean signIn(Activity activity) throws InterruptedException {
        if (activity instanceof com.galmeto.meshow.account.UserLogin) {
            System.out.println("   taps Phone");
            ((com.galmeto.meshow.account.UserLogin) activity).startPhoneLogin();
            return true;
        }
        if (activity instanceof com.galmeto.meshow.account.phone.login.PhoneLoginActivity) {
            System.out.println("   signs in with " + phone);
            // the country code (91) shows once the screen's location lookup answered
            TextView country = activity.findViewById(com.galmeto.sktv.R.id.kk_phone_login_area);
            for (int t = 0; t < 100 && !country.getText().toString().contains("91"); t++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            ((TextView) activity.findViewById(com.galmeto.sktv.R.id.kk_phone_login_num_edit)).setText(phone);
            if (!tap(activity.findViewById(com.galmeto.sktv.R.id.kk_phone_login_send_msg))) {
                return false;
            }
            String code = null;
            for (int t = 0; t < 50 && code == null; t++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                code = server.state.smsCode("91" + phone);
            }
            System.out.println("   types the code " + code);
            ((TextView) activity.findViewById(com.galmeto.sktv.R.id.kk_phone_login_code_edit)).setText(code);
            return tap(activity.findViewById(com.galmeto.sktv.R.id.kk_phone_login_btn));
        }
        return false;
    }

    /** Taps the view as a user can: only a shown, enabled one; says so when it can't. */
    private static boolean tap(View view) {
        if (!view.isShown() || !view.isEnabled()) {
            System.out.println("   can't tap " + view.getResources().getResourceEntryName(view.getId())
                    + (view.isShown() ? ": not enabled" : ": not shown"));
            return false;
        }
        view.performClick();
        return true;
    }

    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** Answers the screen's permission request as a user who allows it. */
    private static void grant(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                shadowOf(activity).getLastRequestedPermission();
        String[] permissions = request.requestedPermissions;
        System.out.println("   allows " + String.join(", ", permissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(request.requestCode, permissions, new int[permissions.length]);
    }

    private ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            // an implicit intent (a web page, a store, another app) goes where the system sends it
            android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0);
            if (target == null || target.activityInfo == null) {
                System.out.println("== intent " + intent + ": no activity of the app takes it");
                return null;
            }
            intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        }
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return screen;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + activity.getClass().getName());
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.print(text);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("   toast: " + toast);
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + file.getPath());
        }
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            if (s != null && s.toString().trim().length() > 0) {
                out.append("   ").append(s.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** "key=value,..." : whole numbers become int (long when past int or written with L: roomId=10001L), true/false booleans, the rest strings. */
    private static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String k = pair.substring(0, eq).trim();
            String v = pair.substring(eq + 1).trim();
            if (v.matches("-?\\d{1,9}")) {
                intent.putExtra(k, Integer.parseInt(v));
            } else if (v.matches("-?\\d+L?")) {
                intent.putExtra(k, Long.parseLong(v.replace("L", "")));
            } else if (v.equals("true") || v.equals("false")) {
                intent.putExtra(k, Boolean.parseBoolean(v));
            } else {
                intent.putExtra(k, v);
            }
        }
    }
}
