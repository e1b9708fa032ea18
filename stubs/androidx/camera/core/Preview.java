// Stand-in for CameraX (androidx.camera, not served), the preview use case; not the library's code.
package androidx.camera.core;

/**
 * A preview; no frame ever reaches the surface provider.
 */
public class Preview extends UseCase
{
    public interface SurfaceProvider
    {
    }

    private SurfaceProvider surfaceProvider = null;

    Preview()
    {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider)
    {
        this.surfaceProvider = surfaceProvider;
    }

    public static class Builder
    {
        public Preview build()
        {
            return new Preview();
        }
    }
}
