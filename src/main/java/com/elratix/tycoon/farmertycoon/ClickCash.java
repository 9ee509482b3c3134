/*
 * Sticky bus event that FragmentBoost posts with the per-click cash value as text.
 */
package com.elratix.tycoon.farmertycoon;

public class ClickCash {
    public final String CashClick;
    public ClickCash(String CashClick) {this.CashClick = CashClick;}
}
