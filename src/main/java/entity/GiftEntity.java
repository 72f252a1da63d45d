/*
 * Holds one offered app's package, texts, image URLs and two flags; every field but enabled is
 * final.
 */
package entity;

import preload.GiftResourcePreloader;

/** 礼物：推荐给用户的另一个应用 */
public class GiftEntity {
    /** The offered app's package. */
    private final String name;
    private final String title;
    private final String description;
    private final String iconUrl;
    private final String previewUrl;
    private boolean enabled;
    private final boolean hidden;

    public GiftEntity(String name, String title, String description, String iconUrl, String previewUrl,
                      boolean enabled, boolean hidden) {
        this.name = name;
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.previewUrl = previewUrl;
        this.enabled = enabled;
        this.hidden = hidden;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    /**
     * Returns the inverse of enabled: a gift built with enabled true reports false here until
     * setEnabled(false) is called.
     */
    public boolean isDisabled() {
        return !enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    /** True once the icon is in the preloader's cache. */
    public boolean isCached() {
        // Checks only the icon URL against the cache, so the preview image may still be missing
        // when this is true; a null icon URL gives false.
        return GiftResourcePreloader.isCached(iconUrl);
    }

    @Override
    public String toString() {
        // Shows only the package, enabled and hidden; titles, descriptions and URLs are left out.
        return "GiftEntity{name=" + name + ", enabled=" + enabled + ", hidden=" + hidden + '}';
    }
}
