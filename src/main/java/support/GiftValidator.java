package support;

import entity.GiftEntity;

public class GiftValidator {

    /** A gift can be offered when it is enabled and not hidden. */
    public static boolean isAvailable(GiftEntity gift) {
        return !gift.isDisabled() && !gift.isHidden();
    }
}
