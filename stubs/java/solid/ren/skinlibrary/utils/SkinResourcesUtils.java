/*
 * Stand-in for SkinResourcesUtils of a skin library (solid.ren.skinlibrary, not served by any
 * registry): with no skin package installed it answers the app's own colours and drawables.
 */
package solid.ren.skinlibrary.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class SkinResourcesUtils {

    public static int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context(), resId);
    }

    /** The running application (the library holds it from its own start; here the platform's). */
    private static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
