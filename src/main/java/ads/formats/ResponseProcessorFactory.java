/*
 * Builds an AdProcessor from a context and an ad response parcel.
 */
package ads.formats;

import android.content.Context;

import com.google.android.gms.ads.internal.request.AdResponseParcel;

public interface ResponseProcessorFactory {
	public AdProcessor create(Context context, AdResponseParcel response);
}
