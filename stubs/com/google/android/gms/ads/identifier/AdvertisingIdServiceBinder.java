package com.google.android.gms.ads.identifier;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

/**
 * Stand-in for the advertising id service that a device provides: a local binder holding a random
 * id and the limit-ad-tracking flag. Transaction 1 answers the id, 6 the flag, and 2 sets the flag
 * from its argument and answers it.
 */
public class AdvertisingIdServiceBinder extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /**
     * Random per instance, whereas a device's advertising id persists until the user resets it.
     */
    private final String id = UUID.randomUUID().toString();
    private boolean limitAdTracking = false;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2 && code != 6) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        if (code == 2) {
            limitAdTracking = data.readInt() != 0;
        }
        reply.writeNoException();
        if (code == 1) {
            reply.writeString(id);
        } else {
            reply.writeInt(limitAdTracking ? 1 : 0);
        }
        return true;
    }
}
