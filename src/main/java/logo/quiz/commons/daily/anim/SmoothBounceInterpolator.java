/*
 * Animation easing curve that pins both endpoints and eases toward 1 with a decaying oscillation.
 */
package logo.quiz.commons.daily.anim;

import android.view.animation.Interpolator;

public class SmoothBounceInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float x) {
        // Ends are returned unchanged; between them, e.g. x=0.5 gives about 1.03, an overshoot
        // past 1.
        return (x == 0 || x == 1)
                ? x
                : (float) Math.pow(2, -10 * x) * (float) Math.sin((x - 0.2f) * 5.340708f / 1) + 1;
    }
}
