package anim;

public class Interpolations {

    /** Where value lies between start and end: 0 at start, 1 at end. */
    public static float fraction(float start, float end, float value) {
        return (value - start) / (end - start);
    }

    public static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }
}
