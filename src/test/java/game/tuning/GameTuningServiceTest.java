package game.tuning;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameTuningServiceTest {

    /** The remote side: answers code * 100 + argument. */
    private static class Remote extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("com.enhance.gameservice.IGameTuningService");
            int arg = code == 4 ? 0 : data.readInt();
            reply.writeNoException();
            reply.writeInt(code * 100 + arg);
            return true;
        }
    }

    @Test
    public void proxyParcelsEachCallWithItsTransactionCode() throws Exception {
        GameTuningService service = GameTuningService.Stub.asInterface(new Remote());
        assertEquals(107, service.setMode(7));
        assertEquals(202, service.queryLevel(2));
        assertEquals(309, service.queryState(9));
        assertEquals(400, service.getStatus());
        assertEquals(501, service.setEnabled(true));
    }
}
