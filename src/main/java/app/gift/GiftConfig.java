/*
 * Holds a type name and an on/off flag that starts enabled; instances come only through create,
 * and only the flag can change afterwards.
 */
package app.gift;

/** 某一类礼物展示位的配置 */
public class GiftConfig {
    private final String type;
    private boolean enabled = true;

    private GiftConfig(String type) {
        this.type = type;
    }

    public static GiftConfig create(String type) {
        return new GiftConfig(type);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "GiftConfig{type=" + type + ", enabled=" + enabled + '}';
    }
}
