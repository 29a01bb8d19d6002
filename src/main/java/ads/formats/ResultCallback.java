package ads.formats;

import java.util.HashSet;

public interface ResultCallback {

    /**
     * Results arrive as a HashSet, so entries equal by equals() collapse into one and order is not
     * kept.
     */
    void onResults(HashSet<AdResult> results);
}
