// Stand-in for CameraX (androidx.camera, not served), the camera provider; not the library's code.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Hands out a camera that does nothing visible: it shows no picture, delivers no frame, and its
 * zoom stays at 1 (its largest ratio).
 */
public class ProcessCameraProvider
{
    private ProcessCameraProvider()
    {
    }

    /**
     * Each call gives a new, already finished provider; CameraX shares one provider per process.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context)
    {
        return Futures.immediateFuture(new ProcessCameraProvider());
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases)
    {
        final LiveData<ZoomState> zoomState = new MutableLiveData<ZoomState>(new ZoomState()
        {
            @Override
            public float getMaxZoomRatio()
            {
                return 1.0f;
            }
        });
        return new Camera()
        {
            @Override
            public CameraControl getCameraControl()
            {
                return new CameraControl()
                {
                    // The ratio is ignored, so the zoom state never changes; CameraX applies it.
                    @Override
                    public void setZoomRatio(float ratio)
                    {
                    }
                };
            }

            @Override
            public CameraInfo getCameraInfo()
            {
                return new CameraInfo()
                {
                    @Override
                    public LiveData<ZoomState> getZoomState()
                    {
                        return zoomState;
                    }
                };
            }
        };
    }

    public void unbindAll()
    {
    }
}
