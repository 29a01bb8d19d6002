package ads.formats;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Binder-backed interface whose only call maps an IObjectWrapper to an IBinder.
 */
public interface DynamicBinderProvider extends IInterface {
    IBinder wrapDynamic(IObjectWrapper wrapper);
}
