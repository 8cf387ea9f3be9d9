package com.galmeto.meshow.account;

import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.login;
import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.send;
import static com.galmeto.meshow.account.ScreenFlow.await;
import static com.galmeto.meshow.account.ScreenFlow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.account.phone.login.PhoneLoginActivity;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.meshow.im.groupfragment.MessageListFragmentTest;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainBackend;
import com.galmeto.sktv.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * A returning user is signed in to IM by his phone or password sign-in from the sign-in screen,
 * and by the app's start with his saved session: his messages tab lists his chats, and a chat's
 * reply reaches the other user. A sign-in also brings the room's emoticon packs.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSignInTest extends FeatureBackend {

    @Test
    public void aReturningUserSignsInByPhoneAndChats() throws Exception {
        AppLaunch.done();
        server.state.user(10002).phone = "917000222333";
        // Zoe, whom Leo follows, wrote to him before he signed in on this phone
        server.state.user(10002).follows.add(10003L);
        login("bang_10003");
        send("bang_10002", "hello Leo");

        UserLogin signIn = signInScreen();
        RecyclerView ways = signIn.findViewById(R.id.kk_login_model_rv);
        layout(ways);
        // the list's third row: phone
        tap(ways.getChildAt(2));
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, next(signIn)).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        tap(phone.findViewById(R.id.kk_phone_login_country));
        shadowOf(phone).receiveResult(next(phone), Activity.RESULT_OK, new Intent().putExtra("phoneNum", "91"));
        ((EditText) phone.findViewById(R.id.kk_phone_login_num_edit)).setText("7000222333");
        tap(phone.findViewById(R.id.kk_phone_login_send_msg));
        ((EditText) phone.findViewById(R.id.kk_phone_login_code_edit)).setText(await(() -> server.state.smsCode("917000222333")));
        tap(phone.findViewById(R.id.kk_phone_login_btn));

        Intent main = next(phone);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = MessageListFragmentTest.messagesTab(main);
        RecyclerView chats = home.findViewById(R.id.kk_frag_message_rv);
        MessageListFragmentTest.assertRows("[hello Leo]", chats, R.id.kk_item_msg_list_custom_content);
        assertEquals("bang_10002", TIMManager.getInstance().getLoginUser());

        // his reply reaches Zoe
        tap(MessageListFragmentTest.row(chats, R.id.kk_item_msg_list_custom_content, "hello Leo"));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MeshowIMDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity chat = Robolectric.buildActivity(MeshowIMDetailActivity.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.input)).setText("hi Zoe");
        MainBackend.awaitTapThrottle();
        tap(chat.findViewById(R.id.send_btn));
        ListView said = chat.findViewById(R.id.listView);
        MainBackend.await(() -> said.getAdapter().getCount() > 1);
        login("bang_10003");
        assertEquals(1, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "bang_10002").getUnreadMessageNum());
    }

    @Test
    public void aPasswordSignInSignsInToIm() throws Exception {
        MessageListFragmentTest.messagesTab(signInByPassword());
        MainBackend.await(() -> "bang_10004".equals(TIMManager.getInstance().getLoginUser()));
        assertEquals("bang_10004", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void aStartWithASavedSessionSignsInToIm() throws Exception {
        signInByPassword();
        // the app's process ended, and the IM session with it; the app starts again
        TIMManager.getInstance().logout(null);
        startAgain();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MessageListFragmentTest.messagesTab(main);
        MainBackend.await(() -> "bang_10004".equals(TIMManager.getInstance().getLoginUser()));
        assertEquals("bang_10004", TIMManager.getInstance().getLoginUser());
    }

    /** A password sign-in asks for the room's emoticon packs (20000006): a pack cached in an older version than the backend's loses its config. */
    @Test
    public void aSignInDropsTheCachedConfigOfAnOutdatedEmoticonPack() throws Exception {
        server.state.emoPacks.put(7, 2);
        AppLaunch.done();
        // pack 7 as its version 1 was cached in the app's storage (nothing here downloads packs)
        File config = new File(CommonConfig.emoCacheDir + "7/emo.cfg");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "{\"version\":1}".getBytes("UTF-8"));
        assertTrue(config.exists());
        signInByPassword();

        MainBackend.await(() -> !config.exists());
        assertFalse(config.exists());
    }

    /** The next screen the app starts, as the main looper runs (waiting up to 30 s). */
    public static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /** The app's process ended; the app starts again from its launcher, its permissions allowed before. */
    public static ActivityController<LoadingNew> startAgain() {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            ShadowLooper.idleMainLooper();
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(LoadingNew.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    /** Kai signs in by password from the sign-in screen: the main screen's intent. */
    public static Intent signInByPassword() {
        AppLaunch.done();
        server.state.user(10004).credential = AppUtils.buildMagicParams("10004", "sunset42");
        UserLogin signIn = signInScreen();
        // the more row's entry opens the account entry, which opens the account screen
        RecyclerView more = signIn.findViewById(R.id.kk_login_more_rv);
        layout(more);
        tap(more.getChildAt(0));
        layout(more);
        tap(more.getChildAt(0));
        AccountLoginActivity account = Robolectric.buildActivity(AccountLoginActivity.class, next(signIn)).setup().get();
        ((EditText) account.findViewById(R.id.kk_account_login_info_edit)).setText("10004");
        ((EditText) account.findViewById(R.id.kk_account_login_pwd_edit)).setText("sunset42");
        tap(account.findViewById(R.id.kk_account_login_btn));

        Intent main = next(signIn);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    private static UserLogin signInScreen() {
        Intent fromLaunch = new Intent(RuntimeEnvironment.getApplication(), UserLogin.class)
                .putExtra(UserLogin.LOGIN_FROM, LoadingNew.class.getSimpleName());
        UserLogin signIn = Robolectric.buildActivity(UserLogin.class, fromLaunch).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return signIn;
    }

    /** A returning user picks his older saved account, whose sign-in is stored, from the list: it is ready to sign in. */
    @Test
    public void aSavedAccountPickedFromTheListIsReadyToSignIn() {
        AppLaunch.done();
        LoginDatabase logins = LoginDatabase.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = logins.getWritableDatabase();
        String row = "insert into user_login_log(account, user_id, accountType, token, timelogin) values (?, ?, -2, ?, ?)";
        db.execSQL(row, new Object[]{"10003", 10003, "", "2026-01-02 10:00:00"});
        db.execSQL(row, new Object[]{"10004", 10004, "saved-10004", "2026-01-01 10:00:00"});
        logins.closeDatabase(db);
        AccountLoginActivity account = Robolectric.buildActivity(AccountLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class)).setup().get();

        tap(account.findViewById(R.id.kk_account_login_info_arrow));
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.kk_pop_account_login_rv);
        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.kk_item_account_login_view).performClick();

        assertEquals("10004", ((EditText) account.findViewById(R.id.kk_account_login_info_edit)).getText().toString());
        assertTrue(account.findViewById(R.id.kk_account_login_btn).isEnabled());
    }

    /** A user's tap: only on a shown, enabled view. */
    private static void tap(View view) {
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
