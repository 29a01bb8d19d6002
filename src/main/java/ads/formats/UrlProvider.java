package ads.formats;

import com.google.android.gms.ads.internal.request.AdRequestInfoParcel;

import java.util.List;

public interface UrlProvider {

    List<String> getUrls(AdRequestInfoParcel info);
}
