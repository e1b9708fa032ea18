// Stand-in for CameraX (androidx.camera, not served), the preview view; not the library's code.
package androidx.camera.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

/**
 * An empty view where the camera picture would be.
 */
public class PreviewView extends FrameLayout
{
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider()
    {
    };

    public PreviewView(Context context)
    {
        super(context);
    }

    public Preview.SurfaceProvider getSurfaceProvider()
    {
        return surfaceProvider;
    }
}
