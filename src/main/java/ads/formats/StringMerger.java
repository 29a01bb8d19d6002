/*
 * Strategies for combining an existing string value with a new one; mergeInto applies a strategy
 * to a map entry. Three shared instances are provided: overwrite, keep the first non-null value,
 * and join with a comma after trimming stray commas.
 */
package ads.formats;

import androidx.annotation.Keep;

import android.text.TextUtils;

import java.util.Map;

@Keep
public abstract class StringMerger {

    @Keep
    public static final StringMerger overwriteMerger = new StringMerger() {
        @Override
        public String merge(String oldValue, String newValue) {
            return newValue;
        }
    };

    @Keep
    public static final StringMerger keepFirstMerger = new StringMerger() {
        @Override
        public String merge(String oldValue, String newValue) {
            // The old value is replaced only when it is null, so an existing empty string still
            // wins over a later value.
            return oldValue == null ? newValue : oldValue;
        }
    };

    @Keep
    public static final StringMerger commaMerger = new StringMerger() {

        // Strips leading and trailing commas only and keeps inner ones. For example, ",,a,b,"
        // gives "a,b", and ",,," gives an empty string because i reaches 3 and j stops at i.
        private String trimCommas(String str) {
            if (TextUtils.isEmpty(str)) {
                return str;
            }
            int i = 0;
            int j = str.length();
            while (i < str.length() && str.charAt(i) == ',') {
                i++;
            }
            while (j > i && str.charAt(j - 1) == ',') {
                j--;
            }
            // Returns the same instance when there was nothing to trim.
            if (i == 0 && j == str.length()) {
                return str;
            }
            return str.substring(i, j);
        }

        @Override
        public String merge(String oldValue, String newValue) {
            oldValue = trimCommas(oldValue);
            newValue = trimCommas(newValue);
            // An empty or null side after trimming yields the other side. For example, merge("a,",
            // ",b") gives "a,b", merge(null, "x") gives "x", and merge(",", null) gives null.
            if (TextUtils.isEmpty(oldValue)) {
                return newValue;
            }
            if (TextUtils.isEmpty(newValue)) {
                return oldValue;
            }
            // The capacity is sized exactly for the joined result.
            return new StringBuilder((oldValue.length() + 1) + newValue.length()).append(oldValue).append(",").append(newValue).toString();
        }
    };

    public abstract String merge(String oldValue, String newValue);

    /**
     * A key that is missing reads as null, so the first merge for a key stores merge(null, value).
     */
    public final void mergeInto(Map<String, String> target, String key, String value) {
        target.put(key, merge(target.get(key), value));
    }
}
