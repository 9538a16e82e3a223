/*
 * Stand-in for the drawing library's image helpers: waits for toolkit images through one
 * shared media tracker.
 */
package oracle.sdovis.util;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * Image loading helpers.
 */
public final class ImageUtils {

    private static final MediaTracker tracker = new MediaTracker(new Canvas());

    private ImageUtils() {
    }

    /**
     * Blocks until the image is loaded or has failed; an interrupt ends the wait.
     */
    public static void waitForImage(Image image) {
        synchronized (tracker) {
            tracker.addImage(image, 0);
        }
        try {
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void removeImageFromTracker(Image image) {
        synchronized (tracker) {
            tracker.removeImage(image);
        }
    }
}
