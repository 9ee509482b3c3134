/*
 * Holds one string in a public final field, set by the constructor.
 */
package com.elratix.tycoon.farmertycoon;

public class AcreValue {
    public final String AcreValue;

    public AcreValue (String acreValue) {
        this.AcreValue = acreValue;
    }
}
