/*
 * Holds one string value, set once through the constructor and kept final.
 */
package com.elratix.tycoon.farmertycoon;

public class IpSCrops {

    public final String IpSCrops;
    public IpSCrops(String IpSCrops) {
        this.IpSCrops = IpSCrops;
    }

}
