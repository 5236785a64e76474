/*
 * Shows a camera capture fragment inside a container, passes each decoded code text to a
 * presenter, and reacts to the server's answer. initData builds the presenter and the fragment and
 * wires the decode callback. It then posts a message, so the handler swaps the fragment into the
 * container instead of doing it inline. A failed decode, or a toast sent back by the presenter,
 * restarts the camera after three seconds so scanning resumes. The close icon and the two known
 * module answers finish the activity.
 */
package cn.com.melvelio.shellpublic.module.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.view.myzxing.MyCaptureFragment;
import cn.com.melvelio.shellpublic.view.myzxing.MyCodeUtils;

import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * 二维码扫描页面
 *
 */
public class ScanActivity extends BaseSwipeBackActivity implements IScanCodeView {
    private Context mContext;
    private ScanCodePresenterImpl scanCodePresenter;

    @BindView(id = R.id.myContainer)
    private FrameLayout myContainer;
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;

    private MyCaptureFragment captureFragment;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_scan);
        mContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        // The presenter takes this activity as its view, and it must exist before any decode,
        // because onAnalyzeSuccess calls it directly.
        scanCodePresenter = new ScanCodePresenterImpl(mContext, this);
        captureFragment = new MyCaptureFragment();
        // The fragment's layout is handed over as arguments before the fragment is committed to
        // the container below.
        MyCodeUtils.setFragmentArgs(captureFragment, R.layout.layout_scancode);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // 将扫描页面加入容器
        handler.sendEmptyMessage(1);
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
        }
    }

    /**
     * Handler bound to the thread that created the activity; message 1 puts the capture fragment
     * into myContainer, replacing whatever is there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getFragmentManager().beginTransaction().replace(R.id.myContainer, captureFragment).commit();
                    break;
            }
        }
    };

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // Only the decoded text is passed on and the bitmap is ignored; the camera is not
            // restarted here, and a failed lookup restarts it through showToast.
            scanCodePresenter.scanCode(result);
        }

        @Override
        public void onAnalyzeFailed() {
            DialogUtil.showToast(mContext, getString(R.string.toast_scanerror));
            // A new Handler on the current thread's looper restarts the camera after 3000 ms, so
            // the error toast shows before scanning begins again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //延长3s后重新执行扫描
                    captureFragment.restartCamera();
                }
            }, 3000);
        }
    };

    /**
     * The presenter calls this when a lookup fails; besides the toast, it schedules the same
     * 3-second camera restart so the user can scan again.
     */
    @Override
    public void showToast(String msg) {
        super.showToast(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //延长3s后重新执行扫描
                captureFragment.restartCamera();
            }
        }, 3000);
    }

    //-----------------------------------IScanCodeView-------------------------------------------

    @Override
    public void scanCode(String module, String message) {
        // With a null module nothing happens, not even the message toast. Any module other than
        // sign_in or scene_hire shows the message but leaves the page open without restarting the
        // camera.
        if (module != null) {
            if (message != null) {
                DialogUtil.showToast(mContext, message);
            }
            if (module.equals("sign_in")) {
                //	签到回退处理
                finish();
            } else if (module.equals("scene_hire")) {
                //	场景主页跳转（场景入驻）回退到场景主页
                finish();
            }
        }
    }
}
