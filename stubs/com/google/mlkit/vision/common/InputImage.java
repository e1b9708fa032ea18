// Stand-in for ML Kit vision-common's InputImage (the served class needs com.google.mlkit:common, not served); not the library's code.
package com.google.mlkit.vision.common;

import android.media.Image;

/**
 * A camera frame handed to a detector, with its rotation.
 */
public class InputImage
{
    private final Image mediaImage;
    private final int rotationDegrees;

    private InputImage(Image mediaImage, int rotationDegrees)
    {
        this.mediaImage = mediaImage;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees)
    {
        return new InputImage(image, rotationDegrees);
    }
}
