// Stand-in for CameraX (androidx.camera, not served), camera choice; not the library's code.
package androidx.camera.core;

public class CameraSelector
{
    public static final int LENS_FACING_BACK = 1;

    final int lensFacing;

    CameraSelector(int lensFacing)
    {
        this.lensFacing = lensFacing;
    }

    public static class Builder
    {
        /**
         * Defaults to the back lens in this stub; CameraX's builder requires no lens by default.
         */
        private int lensFacing = LENS_FACING_BACK;

        public Builder requireLensFacing(int lensFacing)
        {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build()
        {
            return new CameraSelector(lensFacing);
        }
    }
}
