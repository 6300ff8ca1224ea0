/*
 * Maps a boolean to a parcel int of 1 or 0 and back, so reads must follow the same order as the
 * writes.
 */
package app.adid;

import android.os.Parcel;

/**
 * Booleans in a binder parcel travel as ints; any non-zero value reads as true.
 */
public final class ParcelBooleans {
    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
