package app.dialog;

import android.view.animation.Interpolator;

/** A star's pop: out to the full scale at mid-time, then back to where it started. */
public class StarInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) Math.sin(Math.PI * input);
    }
}
