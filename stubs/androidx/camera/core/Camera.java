// Stand-in for CameraX (androidx.camera, not served), a bound camera; not the library's code.
package androidx.camera.core;

public interface Camera
{
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
