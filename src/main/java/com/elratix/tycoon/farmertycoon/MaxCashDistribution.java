package com.elratix.tycoon.farmertycoon;

/**
 * Sticky event payload carrying the cash cap, already formatted for display (e.g. "100k").
 */
public class MaxCashDistribution {
    public final String MaxCashUp;

    public MaxCashDistribution(String MaxCashUp) {
        this.MaxCashUp = MaxCashUp;
    }
}
