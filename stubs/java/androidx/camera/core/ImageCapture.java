// Stand-in for CameraX (not served here): the still-capture use case; nothing is captured here.
package androidx.camera.core;

public class ImageCapture extends UseCase {

    public static class Builder {
        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
