/*
 * Callback that receives a URL together with its list of response strings.
 */
package ads.formats;

import java.util.ArrayList;

public interface DataListener {
	void onDataReady(String url, ArrayList<String> responses);
}
