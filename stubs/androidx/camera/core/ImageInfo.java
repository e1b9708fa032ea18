// Stand-in for CameraX (androidx.camera, not served), frame information; not the library's code.
package androidx.camera.core;

public interface ImageInfo
{
    int getRotationDegrees();
}
