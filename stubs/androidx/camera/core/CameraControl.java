// Stand-in for CameraX (androidx.camera, not served), camera control; not the library's code.
package androidx.camera.core;

public interface CameraControl
{
    void setZoomRatio(float ratio);
}
