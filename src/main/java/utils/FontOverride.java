/*
 * Loads the asset font, then writes it into the named static Typeface field by reflection.
 */
package utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static defaults (DEFAULT, MONOSPACE, SERIF, SANS_SERIF) with a font
 * from the assets, so every view that asks for that default gets the asset font.
 */
public final class FontOverride {

    private FontOverride() {
    }

    public static void setDefaultFont(Context context, String staticTypefaceFieldName,
                                      String fontAssetName) {
        // Loaded outside the try, so a missing asset is not caught here.
        Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            // The null target sets the static field. Views that already read the old default keep
            // it, so this must run before they are created. A wrong field name is only logged.
            field.set(null, regular);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e("FontOverride", "setDefaultFont: " + staticTypefaceFieldName, e);
        }
    }
}
