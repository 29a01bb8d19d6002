/*
 * Encodes a boolean as one parcel int, and reading treats any nonzero int as true, so writes and
 * reads must stay paired in the same order.
 */
package ads.identifier;

import android.os.Parcel;

/**
 * Booleans in binder parcels, written as the ints 1 and 0.
 */
final class ParcelCodec {

    private ParcelCodec() {
    }

    static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
