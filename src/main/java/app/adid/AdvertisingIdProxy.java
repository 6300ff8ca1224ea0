/*
 * Client-side binder proxy for the advertising ID service. Each method gets a request parcel
 * headed by the interface token from the base class. It sends the parcel under a fixed transaction
 * code: 1 for getId, 6 for the limit-tracking query and 2 for the setter. It then reads the single
 * reply value and recycles the reply.
 */
package app.adid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends AdvertisingIdProxyBase implements AdvertisingIdService {
    public AdvertisingIdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel transactAndRead = transactAndRead(1, newParcel());
        String readString = transactAndRead.readString();
        // The string is read before recycling, because the reply parcel must not be touched once
        // recycled.
        transactAndRead.recycle();
        return readString;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel transactAndRead = transactAndRead(6, newParcel());
        boolean b = ParcelBooleans.readBoolean(transactAndRead);
        transactAndRead.recycle();
        return b;
    }

    @Override
    public final boolean setLimitAdTrackingEnabled(boolean limitAdTracking) throws RemoteException {
        Parcel newParcel = newParcel();
        ParcelBooleans.writeBoolean(newParcel, limitAdTracking);
        Parcel transactAndRead = transactAndRead(2, newParcel);
        boolean b = ParcelBooleans.readBoolean(transactAndRead);
        transactAndRead.recycle();
        return b;
    }
}
