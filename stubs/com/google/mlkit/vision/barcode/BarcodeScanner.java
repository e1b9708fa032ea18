// Stand-in for ML Kit barcode scanning (the served 16.1.1 lacks this API), the scanner; not the library's code.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

/**
 * A scanner that finds no barcode in any image: each task succeeds with an empty list.
 */
public class BarcodeScanner
{
    BarcodeScanner(BarcodeScannerOptions options)
    {
    }

    public Task<List<Barcode>> process(InputImage image)
    {
        return Tasks.forResult((List<Barcode>) new ArrayList<Barcode>());
    }
}
