// Stand-in for Google Play services' own type (Google Play services is not rebuilt; see README).
package com.google.android.gms.dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A binder that carries an object across processes. */
public interface zzd extends IInterface {

    abstract class zza extends Binder implements zzd {

        public static zzd zzbz(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            return local instanceof zzd ? (zzd) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
