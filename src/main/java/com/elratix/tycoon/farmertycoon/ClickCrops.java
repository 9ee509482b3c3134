/*
 * Sticky bus event that FragmentBoost posts with the per-click produce value as text.
 */
package com.elratix.tycoon.farmertycoon;

public class ClickCrops {
    public final String ClickCrops;

    public ClickCrops(String ClickCrops) {this.ClickCrops = ClickCrops;}
}
