/*
 * Keeps bitmaps in a concurrent map under integer ids handed out in increasing order from zero.
 * putBitmap returns the id that callers later pass to getBitmap and removeBitmap.
 */
package ads.formats;

import androidx.annotation.Keep;

import android.graphics.Bitmap;

import logging.AppLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@Keep
public class BitmapCache {
	Map<Integer, Bitmap> bitmaps = new ConcurrentHashMap<Integer, Bitmap>();
	private AtomicInteger nextId = new AtomicInteger(0);

	public Bitmap getBitmap(Integer id) {
		return bitmaps.get(id);
	}

	public int putBitmap(Bitmap b) {
		if (b == null) {
			AppLogger.d("Bitmap is null. Skipping putting into the Memory Map.");
			// -1 marks a null bitmap, since real ids start at zero.
			return -1;
		}
		// Reserve the id atomically so concurrent callers never share one
		int id = nextId.getAndIncrement();
		bitmaps.put(id, b);
		return id;
	}

	public void removeBitmap(Integer id) {
		bitmaps.remove(id);
	}
}
