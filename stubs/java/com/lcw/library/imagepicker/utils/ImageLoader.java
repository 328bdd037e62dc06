/* Stand-in for the image picker (com.lcw.library.imagepicker): ImagePicker settings and an
 * ImagePickerActivity that lists the device's images (MediaStore, newest first) and returns the
 * chosen paths under "selectItems". Camera, video and preview pages are not included. */
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String imagePath);

    void loadPreImage(ImageView imageView, String imagePath);

    void clearMemoryCache();
}
