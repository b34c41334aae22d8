/*
 * Binder interface that lets another process call onCallback with a Bundle. Stub is the receiving
 * side: asInterface hands back the local object when the binder lives in this process and wraps
 * any other binder in Proxy. Proxy marshals the Bundle behind a presence flag and sends a
 * TRANSACTION_onCallback transaction, and Stub.onTransact reads the flag and the Bundle in the
 * same order before calling onCallback. Both sides must use the same DESCRIPTOR string and the
 * same write order.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AlexCallback extends IInterface {

    /**
     * 发生回调时的处理方法
     *
     * @param bundle 携带返回的参数
     */
    void onCallback(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements AlexCallback {

        /**
         * Interface token written by Proxy; enforceInterface on the receiving side rejects calls
         * whose token differs.
         */
        private static final String DESCRIPTOR = "org.alex.analytics.IAlexCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AlexCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the Stub is in this process, so calls go straight to it
            // without marshalling.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            return (iInterface != null && iInterface instanceof AlexCallback) ?
                   (AlexCallback) iInterface :
                   new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onCallback:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle;
                    // A leading int of 0 marks a null Bundle, matching what Proxy writes.
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    onCallback(bundle);
                    // Tells the caller's readException that the call finished without an
                    // exception.
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final class Proxy implements AlexCallback {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void onCallback(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a two-way call that blocks until the remote onCallback
                    // returns.
                    remote.transact(TRANSACTION_onCallback, _data, _reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels came from Parcel.obtain and go back to the pool even if
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        private static final int TRANSACTION_onCallback = IBinder.FIRST_CALL_TRANSACTION;
    }
}
