// Stand-in for ML Kit barcode scanning (the served 16.1.1 lacks this API), the zoom suggestion options; not the library's code.
package com.google.mlkit.vision.barcode;

public class ZoomSuggestionOptions
{
    /** Asked to set the camera's zoom; answers whether it did. */
    public interface ZoomCallback
    {
        boolean setZoom(float zoomRatio);
    }

    final ZoomCallback callback;
    final float maxSupportedZoomRatio;

    ZoomSuggestionOptions(ZoomCallback callback, float maxSupportedZoomRatio)
    {
        this.callback = callback;
        this.maxSupportedZoomRatio = maxSupportedZoomRatio;
    }

    public static class Builder
    {
        private final ZoomCallback callback;
        private float maxSupportedZoomRatio = 1.0f;

        public Builder(ZoomCallback callback)
        {
            this.callback = callback;
        }

        public Builder setMaxSupportedZoomRatio(float ratio)
        {
            maxSupportedZoomRatio = ratio;
            return this;
        }

        public ZoomSuggestionOptions build()
        {
            return new ZoomSuggestionOptions(callback, maxSupportedZoomRatio);
        }
    }
}
