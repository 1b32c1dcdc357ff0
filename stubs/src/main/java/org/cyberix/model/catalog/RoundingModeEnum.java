// Stand-in for the platform's org.cyberix.model.catalog.RoundingModeEnum.
package org.cyberix.model.catalog;

import java.math.RoundingMode;

/**
 * Rounding modes of computed amounts.
 */
public enum RoundingModeEnum {
    UP(RoundingMode.UP), DOWN(RoundingMode.DOWN), HALF_UP(RoundingMode.HALF_UP), HALF_EVEN(RoundingMode.HALF_EVEN);

    private final RoundingMode roundingMode;

    RoundingModeEnum(RoundingMode roundingMode) {
        this.roundingMode = roundingMode;
    }

    /** @return the matching java.math rounding mode */
    public RoundingMode getRoundingMode() {
        return roundingMode;
    }
}
