// Stand-in for CameraX (not served here): base of the camera use cases.
package androidx.camera.core;

public abstract class UseCase {
}
