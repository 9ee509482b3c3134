/*
 * Holds one string value, set once through the constructor and kept final.
 */
package com.elratix.tycoon.farmertycoon;

public class IpSCash {

    public final String IpSCash;
    public IpSCash(String IpSCash) {
        this.IpSCash = IpSCash;
    }

}
