// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package callbacks;

/** Hands a reflective task the argument it calls its method with. */
public interface ResultCallback {
    Object getArgument();
}
