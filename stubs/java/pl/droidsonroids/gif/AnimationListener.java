// Stand-in for android-gif-drawable's AnimationListener (see GifDrawable).
package pl.droidsonroids.gif;

public interface AnimationListener {

    /** Called at the end of each loop; loopNumber counts from 0. */
    void onAnimationCompleted(int loopNumber);
}
