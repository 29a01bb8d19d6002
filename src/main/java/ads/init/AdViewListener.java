/*
 * Declares the callbacks for attaching a view, detaching it and refreshing.
 */
package ads.init;

import android.view.View;

public interface AdViewListener {

	public abstract void attachView(View view);

	public abstract void detachView();
	
	void onRefresh();
}
