package config;

import android.content.res.Configuration;

/** Told of each configuration change that a view receives. */
public interface ConfigurationListener {
    void onConfigurationChanged(Configuration newConfig);
}
