// Stand-in for CameraX (androidx.camera, not served), camera information; not the library's code.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo
{
    LiveData<ZoomState> getZoomState();
}
