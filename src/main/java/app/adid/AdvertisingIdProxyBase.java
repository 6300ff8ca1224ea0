/*
 * Shared plumbing for binder proxies. newParcel starts each request with the interface token.
 * transactAndRead sends the request synchronously, rethrows any exception the remote side wrote
 * into the reply, and hands the reply to the caller, who must recycle it.
 */
package app.adid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AdvertisingIdProxyBase implements IInterface {
    public final IBinder binder;
    public final String interfaceDescriptor;

    public AdvertisingIdProxyBase(IBinder binder, String interfaceDescriptor) {
        this.binder = binder;
        this.interfaceDescriptor = interfaceDescriptor;
    }

    public final Parcel newParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.interfaceDescriptor);
        return parcel;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    public final Parcel transactAndRead(int code, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            // The request parcel is recycled here on every path, so callers must not reuse it
            // after the call.
            parcel.recycle();
        }
    }
}
