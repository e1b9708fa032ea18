// Stand-in for CameraX (androidx.camera, not served), one camera frame; not the library's code.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy
{
    Image getImage();

    ImageInfo getImageInfo();

    void close();
}
