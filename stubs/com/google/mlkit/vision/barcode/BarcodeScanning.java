// Stand-in for ML Kit barcode scanning (the served 16.1.1 lacks this API), the scanner factory; not the library's code.
package com.google.mlkit.vision.barcode;

public class BarcodeScanning
{
    private BarcodeScanning()
    {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options)
    {
        return new BarcodeScanner(options);
    }
}
