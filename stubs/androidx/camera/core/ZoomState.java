// Stand-in for CameraX (androidx.camera, not served), zoom state; not the library's code.
package androidx.camera.core;

public interface ZoomState
{
    float getMaxZoomRatio();
}
