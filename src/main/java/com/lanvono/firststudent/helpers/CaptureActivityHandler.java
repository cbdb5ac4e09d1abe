/*
 * Runs the scan loop on the main thread, paired with a private decode thread that owns its own
 * looper. The constructor starts that thread and the preview but sets state to SUCCESS, so no
 * frame is decoded until restartPreviewAndDecode runs. In PREVIEW, each call to
 * requestPreviewFrame sends one frame to the decode thread, and each frame sends back exactly one
 * message. A failure asks for the next frame; a success sets SUCCESS and stops the loop until a
 * restart. quitSynchronously sets DONE, stops the camera and ends the thread.
 */
package com.lanvono.firststudent.helpers;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.sign.CaptureActivity;
import com.lanvono.firststudent.helpers.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Runs the scan loop of CaptureActivity: preview frames go to a decode thread one at a time
 * until one holds a code, which is handed to the activity; R.id.restart_preview scans again.
 */
public final class CaptureActivityHandler extends Handler {

    /** Decode modes: bar codes, QR codes, or both (768). */
    private static final int BARCODE_MODE = 0x100;
    /**
     * Tested bitwise, so a mode of 0x300 selects both groups of formats.
     */
    private static final int QRCODE_MODE = 0x200;

    /**
     * PREVIEW means frames are being decoded; SUCCESS means the loop waits for a restart; DONE
     * means the handler has been shut down.
     */
    private enum State { PREVIEW, SUCCESS, DONE }

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        // Bound to the main looper, so results reach the activity on the UI thread whichever
        // thread builds this handler.
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(activity, this, decodeMode);
        decodeThread.start();
        state = State.SUCCESS;
        cameraManager.startPreview();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            activity.handleDecode((Result) message.obj, message.getData());
        } else if (message.what == R.id.decode_failed && state == State.PREVIEW) {
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    /**
     * Starts decoding frames, unless a decode is already running.
     */
    public void restartPreviewAndDecode() {
        // Only a waiting loop restarts; calling this while in PREVIEW would otherwise start a
        // second chain of frame requests.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.startPreview();
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    /**
     * Stops the preview and the decode thread and drops results still queued.
     */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        // The quit message joins the end of the decode queue, so frames already queued are decoded
        // first.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms for the thread to end; the interrupt flag is restored if the
            // wait is cut short.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Results posted before the thread stopped are removed here so none reach the activity
        // after shutdown.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /**
     * Thread with its own looper that decodes the frames sent to its handler.
     */
    private static final class DecodeThread extends Thread {

        private final CaptureActivity activity;
        private final Handler resultHandler;
        private final MultiFormatReader reader = new MultiFormatReader();
        /**
         * Set on the decode thread inside run and read by other threads through getHandler, both
         * under this object's monitor.
         */
        private Handler handler;

        DecodeThread(CaptureActivity activity, Handler resultHandler, int decodeMode) {
            this.activity = activity;
            this.resultHandler = resultHandler;
            Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
            if ((decodeMode & BARCODE_MODE) != 0) {
                formats.addAll(EnumSet.of(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13,
                        BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E));
            }
            // A mode with neither bit set leaves the set empty, so QR is the fallback: for
            // example, mode 0 decodes QR only, while 0x100 decodes only the six one-dimensional
            // formats.
            if ((decodeMode & QRCODE_MODE) != 0 || formats.isEmpty()) {
                formats.add(BarcodeFormat.QR_CODE);
            }
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            reader.setHints(hints);
        }

        /**
         * Blocks until run has created the handler; it returns null if the waiting thread is
         * interrupted.
         */
        synchronized Handler getHandler() {
            while (handler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();
            synchronized (this) {
                handler = new Handler(Looper.myLooper()) {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == R.id.decode) {
                            decode((byte[]) message.obj, message.arg1, message.arg2);
                        } else if (message.what == R.id.quit) {
                            Looper.myLooper().quit();
                        }
                    }
                };
                // Wakes any caller blocked in getHandler once the handler exists.
                notifyAll();
            }
            Looper.loop();
        }

        /**
         * Turns the landscape frame upright (as the screen shows it), cuts out the scan box
         * and looks for a code there.
         */
        private void decode(byte[] data, int width, int height) {
            // Copies only the luminance plane, rotated 90° clockwise: pixel (x, y) moves to row x,
            // column height-1-y. For example, with width 4 and height 3, pixel (0,0) lands at
            // index 0*3+3-0-1 = 2, the top-right corner of the 3-wide result.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            int w = height;
            int h = width;
            Rect rect = activity.getCropRect();
            // A crop box that is missing, empty or extends past the rotated frame is replaced by
            // the whole frame.
            if (rect == null || rect.left < 0 || rect.top < 0 || rect.right > w || rect.bottom > h
                    || rect.isEmpty()) {
                rect = new Rect(0, 0, w, h);
            }
            Result result = null;
            try {
                // The last argument, false, keeps the image unmirrored.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, w, h,
                        rect.left, rect.top, rect.width(), rect.height(), false);
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException | IllegalArgumentException e) {
                // no code in this frame
            } finally {
                // Resets the reader after every attempt, whether it found a code or not, so no
                // state carries over to the next frame.
                reader.reset();
            }
            if (result != null) {
                Message.obtain(resultHandler, R.id.decode_succeeded, result).sendToTarget();
            } else {
                Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
            }
        }
    }
}
