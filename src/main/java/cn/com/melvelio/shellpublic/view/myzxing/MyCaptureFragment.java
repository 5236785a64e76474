package cn.com.melvelio.shellpublic.view.myzxing;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.camera.CameraManager;
import com.uuzuche.lib_zxing.decoding.FrameDecoder;

/**
 * 二维码扫描Fragment (platform Fragment, so it can go into getFragmentManager() containers).
 * Shows the layout given by MyCodeUtils.setFragmentArgs; while resumed it takes a camera frame
 * every FRAME_INTERVAL_MS and decodes it. The first code found stops scanning and goes to the
 * AnalyzeCallback (onAnalyzeSuccess with the frame and the text, onAnalyzeFailed for an empty
 * code); restartCamera() scans again.
 */
public class MyCaptureFragment extends Fragment {

    private static final long FRAME_INTERVAL_MS = 500;

    private CodeUtils.AnalyzeCallback analyzeCallback;
    /**
     * Main looper, so frames are fetched and decoded on the UI thread, one attempt every 500 ms.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning;

    private final Runnable decodeFrame = new Runnable() {
        @Override
        public void run() {
            // Covers a run already dequeued when stopCamera removed the callbacks.
            if (!scanning) {
                return;
            }
            Bitmap frame = CameraManager.get().requestPreviewFrame();
            Result result = frame == null ? null : FrameDecoder.decode(frame);
            if (result == null) {
                // No frame or no code: try again after the interval.
                handler.postDelayed(this, FRAME_INTERVAL_MS);
                return;
            }
            // Cleared before the callback, so a restartCamera() called from inside it keeps its
            // fresh scanning = true.
            scanning = false;
            handleDecode(result, frame);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments from MyCodeUtils.setFragmentArgs; without them getArguments() is
        // null.
        return inflater.inflate(getArguments().getInt(CodeUtils.LAYOUT_ID), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    public void onPause() {
        // Stops decoding and releases the camera before the fragment finishes pausing.
        stopCamera();
        super.onPause();
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    /**
     * 重新开始扫描 after a result; ignored once the fragment is no longer resumed.
     */
    public void restartCamera() {
        // Stops first, so the driver is not opened twice and only one decode runnable is queued.
        stopCamera();
        if (isResumed()) {
            startCamera();
        }
    }

    private void startCamera() {
        CameraManager.get().openDriver();
        scanning = true;
        handler.post(decodeFrame);
    }

    private void stopCamera() {
        scanning = false;
        handler.removeCallbacks(decodeFrame);
        CameraManager.get().closeDriver();
    }

    private void handleDecode(Result result, Bitmap barcode) {
        // With no callback the result is dropped, and scanning stays stopped until
        // restartCamera().
        if (analyzeCallback == null) {
            return;
        }
        if (TextUtils.isEmpty(result.getText())) {
            analyzeCallback.onAnalyzeFailed();
        } else {
            analyzeCallback.onAnalyzeSuccess(barcode, result.getText());
        }
    }
}
