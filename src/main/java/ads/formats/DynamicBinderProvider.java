package ads.formats;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.dynamic.zzd;

/**
 * Binder-backed interface whose only call maps a zzd wrapper to an IBinder.
 */
public interface DynamicBinderProvider extends IInterface {
    IBinder wrapDynamic(zzd wrapper);
}
