// Stand-in for Google Play services Tasks (play-services-tasks), which is not on Maven Central: only the members the app calls. Tasks here are complete when made.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
