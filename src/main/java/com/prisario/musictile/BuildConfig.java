// Stands for the BuildConfig class that the Android build generates, as a debug build gets it.
package com.prisario.musictile;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
