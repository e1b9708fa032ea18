// Stand-in for ML Kit's Barcode (the served barcode-scanning-common 17.0.0 needs vision-common and com.google.mlkit:common, not served); not the library's code.
package com.google.mlkit.vision.barcode.common;

public class Barcode
{
    private final String rawValue;

    public Barcode(String rawValue)
    {
        this.rawValue = rawValue;
    }

    public String getRawValue()
    {
        return rawValue;
    }
}
