package com.elratix.tycoon.farmertycoon;

/**
 * Sticky event payload carrying the crop cap, already formatted for display (e.g. "100k").
 */
public class MaxCropsDistribution {
    public final String MaxCropsUp;

    public MaxCropsDistribution(String MaxCropsUp) {
        this.MaxCropsUp = MaxCropsUp;
    }
}
