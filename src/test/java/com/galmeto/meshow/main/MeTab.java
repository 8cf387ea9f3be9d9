package com.galmeto.meshow.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.sns.task.CallbackRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The screens the "me" tab leads to, on MainBackend: the screen opened by its intent, its list rows. */
public final class MeTab {
    public static BackendServer server;

    private MeTab() {
    }

    public static BackendServer start() throws Exception {
        server = MainBackend.start();
        return server;
    }

    /** Signs the user in; the app's start also sets up the request callbacks these screens answer through. */
    public static void signIn(long userId) {
        CallbackRegistry.init2();
        MainBackend.signIn(server, userId);
    }

    public static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The view of a list row, once the list has laid it out. */
    public static View row(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    public static void await(BooleanSupplier done) {
        try {
            MainBackend.await(done);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
