// Stand-in for CameraX (not served here): which camera to bind.
package androidx.camera.core;

public class CameraSelector {
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector();
}
