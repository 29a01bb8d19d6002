// Stand-in for Play services' Tasks API (Google Play services is not rebuilt; see README).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
