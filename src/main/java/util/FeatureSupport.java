package util;

public class FeatureSupport {

    /** True when every bit of flag is set in flags. */
    public static boolean isSupported(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
