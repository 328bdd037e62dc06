// Stand-in for android-gif-drawable's GifImageView (see GifDrawable): an ImageView whose image
// resources, android:src of its layout included, become GifDrawables.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only android:src becomes a GifDrawable here; the library also turns an
        // android:background GIF into one.
        takeSrc(attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        takeSrc(attrs);
    }

    private void takeSrc(AttributeSet attrs) {
        int src = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (src != 0) {
            setImageResource(src);
        }
    }

    @Override
    public void setImageResource(int resId) {
        GifDrawable drawable = GifDrawable.createFromResource(getResources(), resId);
        if (drawable != null) {
            setImageDrawable(drawable);
        } else {
            super.setImageResource(resId);
        }
    }
}
