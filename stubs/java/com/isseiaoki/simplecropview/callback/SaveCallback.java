/* Stand-in for SimpleCropView (com.isseiaoki.simplecropview) in the form the app calls (its fork adds
 * the frame rectangle and angle to the crop result): an ImageView that crops its picture to a frame
 * (the whole picture unless one is set) turned by the rotation, and saves the crop. Dragging the
 * frame by touch is not included. */
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri uri);

    void onError();
}
