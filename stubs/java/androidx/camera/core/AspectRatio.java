// Stand-in for CameraX (not served here): the aspect ratio constants use cases are built with.
package androidx.camera.core;

public class AspectRatio {
    public static final int RATIO_4_3 = 0;
}
