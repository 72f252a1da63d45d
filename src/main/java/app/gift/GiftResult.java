/*
 * Holds the outcome of loading gifts: a list of GiftEntity objects and a map of GiftConfig keyed
 * by display type, filled with eight types on construction. Callers read and change both
 * collections directly through the getters. copyFrom replaces this result's contents with
 * another's, sharing the same entity and config objects. countAvailable and pick both judge gifts
 * through GiftValidator.isAvailable.
 */
package app.gift;

import entity.GiftEntity;
import filter.RateOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import preload.GiftResourcePreloader;
import support.GiftValidator;
import util.StringUtils;

/** 礼物信息获取结果，包含礼物列表和各类型礼物配置 */
public class GiftResult {

    private final List<GiftEntity> gifts;
    private final Map<String, GiftConfig> configs;

    public GiftResult() {
        gifts = new ArrayList<>();
        configs = new HashMap<>();

        configs.put("wall", GiftConfig.create("wall"));
        configs.put("rate", GiftConfig.create("rate"));
        configs.put("list", GiftConfig.create("list"));
        configs.put("interstitial", GiftConfig.create("interstitial"));
        configs.put("dialog", GiftConfig.create("dialog"));
        configs.put("carousel", GiftConfig.create("carousel"));
        configs.put("sidebar", GiftConfig.create("sidebar"));
        configs.put("banner", GiftConfig.create("banner"));
    }

    /**
     * Also removes the eight default configs, so getConfig returns null for every type until
     * configs are added again.
     */
    public void clear() {
        configs.clear();
        gifts.clear();
    }

    public GiftConfig getConfig(String type) {
        return configs.get(type);
    }

    public Map<String, GiftConfig> getConfigs() {
        return configs;
    }

    public List<GiftEntity> getGifts() {
        return gifts;
    }

    /**
     * An empty list returns the fixed value 6, not 0. Otherwise the result counts the gifts that
     * pass GiftValidator.isAvailable.
     */
    public int countAvailable() {
        if (gifts.isEmpty()) {
            return 6;
        }
        int count = 0;
        for (GiftEntity gift : gifts) {
            if (GiftValidator.isAvailable(gift)) {
                count++;
            }
        }
        return count;
    }

    public boolean isEmpty() {
        return gifts.isEmpty();
    }

    public void preloadGifts() {
        // Every uncached gift has its icon preloaded. Only the first gift with a preview URL that
        // is neither disabled nor hidden has its preview preloaded, and the flag stops any further
        // previews.
        boolean previewPreloaded = false;
        for (GiftEntity gift : gifts) {
            if (!gift.isCached()) {
                GiftResourcePreloader.preload(gift.getIconUrl());
            }
            if (!previewPreloaded && gift.getPreviewUrl() != null && !gift.isDisabled() && !gift.isHidden()) {
                GiftResourcePreloader.preload(gift.getPreviewUrl());
                previewPreloaded = true;
            }
        }
    }

    /**
     * Entries are copied by reference, so a change to a shared entity, such as setGiftEnabled,
     * shows in both results.
     */
    public void copyFrom(GiftResult other) {
        this.configs.clear();
        this.gifts.clear();
        this.configs.putAll(other.configs);
        this.gifts.addAll(other.gifts);
    }

    /**
     * Only the first gift whose name matches alias is changed; returns false when no name matches.
     */
    public boolean setGiftEnabled(String alias, boolean enabled) {
        for (GiftEntity gift : gifts) {
            if (StringUtils.isSame(alias, gift.getName())) {
                gift.setEnabled(enabled);
                return true;
            }
        }
        return false;
    }

    /**
     * The first available gift, or null. With options.isCachedOnly() only a gift whose icon is
     * cached counts.
     */
    public GiftEntity pick(RateOptions options) {
        for (GiftEntity gift : gifts) {
            if (GiftValidator.isAvailable(gift) && (!options.isCachedOnly() || gift.isCached())) {
                return gift;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "GiftResult{" + "mGiftConfigs=" + configs + ", mGiftEntities=" + gifts + '}';
    }
}
