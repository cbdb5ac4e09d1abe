// Stand-in for CameraX (not served here): the frame-analysis use case; with no camera no frame
// ever reaches the analyzer.
package androidx.camera.core;

import java.util.concurrent.Executor;

public class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    /** Receives each analysed frame on the executor given with it; must close the frame. */
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    /** No frame comes here, so the analyzer is never called. */
    public void setAnalyzer(Executor executor, Analyzer analyzer) {
    }

    public static class Builder {
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
