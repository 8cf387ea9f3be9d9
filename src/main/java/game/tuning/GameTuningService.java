/*
 * Declares a Binder interface of five calls, each returning an int, with a Stub whose asInterface
 * gives callers either a same-process implementation or a Proxy2 that sends each call across
 * processes. Each proxy method writes the interface descriptor and its argument into a Parcel and
 * sends it under a fixed transaction code. It then reads back an exception marker and an int
 * result. When transact returns false and a default implementation is set, the call goes to that
 * implementation instead. Both Parcels are recycled in a finally block in every method.
 */
package game.tuning;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GameTuningService extends IInterface {
    int getStatus() throws RemoteException;

    int queryLevel(int mode) throws RemoteException;

    int queryState(int flag) throws RemoteException;

    int setEnabled(boolean enable) throws RemoteException;

    int setMode(int mode) throws RemoteException;

    /**
     * Stub holds the client-side helpers: asInterface turns a raw IBinder into this interface, and
     * getDefaultImpl exposes the proxies' fallback.
     */
    abstract class Stub extends Binder implements GameTuningService {
        /**
         * A null binder gives null. queryLocalInterface returns the local object when the binder
         * lives in this process under the same descriptor, so calls run directly without Parcels.
         * Any other binder is wrapped in a Proxy2.
         */
        public static GameTuningService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // This descriptor must match the token that every proxy method writes before its
            // arguments.
            IInterface iin = obj.queryLocalInterface("com.enhance.gameservice.IGameTuningService");
            if (iin != null && (iin instanceof GameTuningService)) {
                return (GameTuningService) iin;
            }
            return new Proxy2(obj);
        }

        private static class Proxy2 implements GameTuningService {
            /**
             * Fallback used only when transact returns false. Proxy2 itself never assigns it, so
             * it stays null unless set from outside.
             */
            public static GameTuningService defaultImpl;
            /**
             * The wrapped binder that every call is sent through; asBinder hands it back
             * unchanged.
             */
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // game.tuning.GameTuningService
            public int setMode(int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first so the receiving side can check that the caller targets
                    // this interface; the argument follows in the order the receiver reads it.
                    _data.writeInterfaceToken("com.enhance.gameservice.IGameTuningService");
                    _data.writeInt(mode);
                    // Transaction codes are fixed per method: setMode 1, queryLevel 2, queryState
                    // 3, getStatus 4, setEnabled 5. Flags 0 makes the call wait for the reply. A
                    // false result with a fallback present sends the call there; with no fallback,
                    // execution continues to readException on the reply.
                    if (!this.remote.transact(1, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setMode(mode);
                    }
                    // Rethrows any exception the remote side wrote into the reply before the int
                    // result is read.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    // Recycling in finally returns the pooled Parcels even on an exception or on
                    // the early fallback return.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // game.tuning.GameTuningService
            public int queryLevel(int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.enhance.gameservice.IGameTuningService");
                    _data.writeInt(mode);
                    if (!this.remote.transact(2, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryLevel(mode);
                    }
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // game.tuning.GameTuningService
            public int queryState(int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.enhance.gameservice.IGameTuningService");
                    _data.writeInt(flag);
                    if (!this.remote.transact(3, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryState(flag);
                    }
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // game.tuning.GameTuningService
            public int getStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.enhance.gameservice.IGameTuningService");
                    // getStatus sends only the interface token, with no arguments.
                    if (!this.remote.transact(4, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getStatus();
                    }
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // game.tuning.GameTuningService
            public int setEnabled(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.enhance.gameservice.IGameTuningService");
                    // The boolean travels as an int, true as 1 and false as 0.
                    _data.writeInt(enable ? 1 : 0);
                    if (!this.remote.transact(5, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setEnabled(enable);
                    }
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * May return null; each proxy method checks for null before delegating.
         */
        public static GameTuningService getDefaultImpl() {
            return Proxy2.defaultImpl;
        }
    }
}
