// Stand-in for CameraX (not served here): metadata of a camera frame.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
