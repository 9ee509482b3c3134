/*
 * Sticky bus event carrying the cash text that FragmentBoost parses as a long.
 */
package com.elratix.tycoon.farmertycoon;

public class CashDistribution {
    public final String CashUp;

    public CashDistribution(String CashUp) {
        this.CashUp = CashUp;
    }
}
