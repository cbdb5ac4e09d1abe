// Stand-in for CameraX (not served here): the preview use case; there is no camera, so no picture.
package androidx.camera.core;

public class Preview extends UseCase {
    /** Where the preview is drawn. */
    public interface SurfaceProvider {
    }

    /** Nothing is drawn here. */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    public static class Builder {
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
