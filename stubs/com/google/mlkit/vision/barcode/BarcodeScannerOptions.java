// Stand-in for ML Kit barcode scanning (the served 16.1.1 lacks this API), the scanner options; not the library's code.
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions
{
    final boolean allPotentialBarcodes;
    final ZoomSuggestionOptions zoomSuggestionOptions;

    BarcodeScannerOptions(boolean allPotentialBarcodes, ZoomSuggestionOptions zoomSuggestionOptions)
    {
        this.allPotentialBarcodes = allPotentialBarcodes;
        this.zoomSuggestionOptions = zoomSuggestionOptions;
    }

    public static class Builder
    {
        private boolean allPotentialBarcodes = false;
        private ZoomSuggestionOptions zoomSuggestionOptions = null;

        public Builder enableAllPotentialBarcodes()
        {
            allPotentialBarcodes = true;
            return this;
        }

        public Builder setZoomSuggestionOptions(ZoomSuggestionOptions options)
        {
            zoomSuggestionOptions = options;
            return this;
        }

        public BarcodeScannerOptions build()
        {
            return new BarcodeScannerOptions(allPotentialBarcodes, zoomSuggestionOptions);
        }
    }
}
