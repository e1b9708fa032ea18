// Stand-in for CameraX (androidx.camera, not served), the frame analysis use case; not the library's code.
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

/**
 * Frame analysis; with no camera hardware no frame ever reaches the analyzer.
 */
public class ImageAnalysis extends UseCase
{
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    public interface Analyzer
    {
        void analyze(ImageProxy image);
    }

    private Analyzer analyzer = null;

    ImageAnalysis()
    {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer)
    {
        this.analyzer = analyzer;
    }

    public static class Builder
    {
        public Builder setTargetResolution(Size resolution)
        {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy)
        {
            return this;
        }

        public ImageAnalysis build()
        {
            return new ImageAnalysis();
        }
    }
}
