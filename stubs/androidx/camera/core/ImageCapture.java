// Stand-in for CameraX (androidx.camera, not served), the still capture use case; not the library's code.
package androidx.camera.core;

public class ImageCapture extends UseCase
{
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    ImageCapture()
    {
    }

    public static class Builder
    {
        public Builder setCaptureMode(int captureMode)
        {
            return this;
        }

        public ImageCapture build()
        {
            return new ImageCapture();
        }
    }
}
