/*
 * Shows a dialog pinned to the bottom of the screen that lists share targets, and sends a
 * ShareInfoModel's title, text, link and image to the chosen target through ShareSDK. Construction
 * writes two launcher icons as PNG files to the storage image directory, so a local image path
 * exists when the model has no icon URL. showDialog wires every target row to onClick. onClick
 * checks the storage permission for the pyqLayout and wxLayout rows, then calls shareToPlatform
 * and closes the dialog. One shared listener reports the outcome as a toast.
 */
package cn.com.melvelio.shellpublic.module.share;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.PermissionUtil;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.dorvilix.tools.FileManager;

import com.melvelio.shellpublic.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ShareUtil implements View.OnClickListener {

    private Context mContext;
    /**
     * File names under the storage image directory; shareToPlatform picks one of them by resource
     * ID.
     */
    public static final String PUBLOGO_NAME = "JZB_PUB_ADR.png";
    public static final String BUSLOGO_NAME = "JZB_BUS_ADR.png";
    private PermissionUtil permissionUtil;
    private String storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
    private ShareInfoModel shareInfoModel;
    /**
     * Set by showDialog and dismissed by onClick once a share has started.
     */
    private Dialog dialog;

    public ShareUtil(Context context, ShareInfoModel shareInfoModel) {
        this.mContext = context;
        permissionUtil = new PermissionUtil(mContext);
        this.shareInfoModel = shareInfoModel;
        // Each construction attempts both writes, but a file is written only if it is absent, so
        // later instances reuse the existing files.
        copyIcon2SDCard(mContext, R.mipmap.ic_launcher, PUBLOGO_NAME);
        copyIcon2SDCard(mContext, R.mipmap.ic_launcher_bus, BUSLOGO_NAME);
    }

    public void showDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);

        dialog = new Dialog(mContext, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // The layout must provide all five rows and closeIv; a missing ID makes findViewById
        // return null, and the listener call then throws.
        RelativeLayout pyqLayout = (RelativeLayout) view.findViewById(R.id.pyqLayout);
        RelativeLayout wxLayout = (RelativeLayout) view.findViewById(R.id.wxLayout);
        RelativeLayout sinaLayout = (RelativeLayout) view.findViewById(R.id.sinaLayout);
        RelativeLayout qqLayout = (RelativeLayout) view.findViewById(R.id.qqLayout);
        RelativeLayout zoneLayout = (RelativeLayout) view.findViewById(R.id.zoneLayout);
        pyqLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        zoneLayout.setOnClickListener(this);
        ImageView closeIv = (ImageView) view.findViewById(R.id.closeIv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // This must follow setContentView: a view inflated with no parent has no layout params
        // until the dialog attaches it.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Width is the screen width minus space_20; for example, a 1080 px screen with space_20 at
        // 40 px gives a panel 1040 px wide.
        marginLayoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels - (int) mContext.getResources().getDimension(R.dimen.space_20);
        marginLayoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.space_10);
        view.setLayoutParams(marginLayoutParams);
        // Gravity on the window places the panel at the bottom of the screen, with the bottom
        // margin set above as the gap.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pyqLayout:
                // Without the storage permission the click does not share and the dialog stays
                // open; the user has to tap again once the permission is granted.
                if (!permissionUtil.getIsPermission(storagePermission)) {
                    // When the rationale flag is set, the code shows a toast and sends the user to
                    // the app's settings page instead of asking again.
                    if (permissionUtil.shouldShowRequestPermissionRationale(storagePermission)) {
                        DialogUtil.showErrorToast(mContext, mContext.getString(R.string.toast_storagepermission));
                        permissionUtil.toAppDetail(mContext);
                    } else {
                        permissionUtil.requestPermission(storagePermission);
                    }
                } else {
                    shareToPlatform(WechatMoments.NAME);
                    dialog.dismiss();
                }
                break;
            case R.id.wxLayout:
                if (!permissionUtil.getIsPermission(storagePermission)) {
                    if (permissionUtil.shouldShowRequestPermissionRationale(storagePermission)) {
                        DialogUtil.showErrorToast(mContext, mContext.getString(R.string.toast_storagepermission));
                        permissionUtil.toAppDetail(mContext);
                    } else {
                        permissionUtil.requestPermission(storagePermission);
                    }
                } else {
                    shareToPlatform(Wechat.NAME);
                    dialog.dismiss();
                }
                break;
            // The remaining three rows share straight away, with no storage permission check.
            case R.id.sinaLayout:
                shareToPlatform(SinaWeibo.NAME);
                dialog.dismiss();
                break;
            case R.id.qqLayout:
                shareToPlatform(QQ.NAME);
                dialog.dismiss();
                break;
            case R.id.zoneLayout:
                shareToPlatform(QZone.NAME);
                dialog.dismiss();
                break;
        }
    }

    /**
     * One listener serves every platform; it shows one toast per outcome and ignores the platform,
     * the action code and the result map.
     */
    PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            DialogUtil.showToast(mContext, mContext.getString(R.string.toast_share_success));
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            DialogUtil.showToast(mContext, mContext.getString(R.string.toast_share_fail));
        }

        @Override
        public void onCancel(Platform platform, int i) {
            DialogUtil.showToast(mContext, mContext.getString(R.string.toast_share_cancel));
        }
    };

    /**
     * type is one of the platform NAME constants passed from onClick; the model's single URL fills
     * all three link fields.
     */
    private void shareToPlatform(String type) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(shareInfoModel.getContent());
        sp.setTitle(shareInfoModel.getTitle());
        sp.setUrl(shareInfoModel.getUrl());
        sp.setSiteUrl(shareInfoModel.getUrl());
        sp.setTitleUrl(shareInfoModel.getUrl());
        // A non-empty icon takes precedence over the local image. A value containing http is used
        // as it is; any other value is appended to the picture base URL, so icon /a.png becomes
        // getPICBASEURL() + /a.png.
        if (shareInfoModel.getIcon() != null && !shareInfoModel.getIcon().equals("")) {
            sp.setImageUrl(shareInfoModel.getIcon().contains("http") ? shareInfoModel.getIcon() : (new UrlConstant().getPICBASEURL() + shareInfoModel.getIcon()));
        } else {
            // With no icon, the bitmap for getResID() is sent as data and a file path is added as
            // well; any resID other than ic_launcher_bus gets the pub logo path.
            sp.setImageData(BitmapFactory.decodeResource(mContext.getResources(), shareInfoModel.getResID()));
            if (shareInfoModel.getResID() == R.mipmap.ic_launcher_bus) {
                sp.setImagePath(getBusLogoFilePath());
            } else {
                sp.setImagePath(getPubLogoFilePath());
            }
        }
        // share as a web page
        sp.setShareType(4);
        Platform p = ShareSDK.getPlatform(type);
        p.setPlatformActionListener(platformActionListener);
        p.share(sp);
    }


    /**
     * Writes the resource bitmap as a PNG named iconName. An existing file is kept unchanged, a
     * resource that fails to decode writes nothing, and an IOException is printed and ignored.
     */
    public static void copyIcon2SDCard(Context context, int resId, String iconName) {
        try {
            File iconFile = new File(FileManager.getInstance().getStorageImageDirectory(), iconName);

            if (!iconFile.exists()) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), resId);

                if (icon != null) {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(iconFile));
                    icon.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                    bos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only builds the path; it does not check that copyIcon2SDCard has written the file.
     */
    public static String getPubLogoFilePath() {
        File iconFile = new File(FileManager.getInstance().getStorageImageDirectory(), PUBLOGO_NAME);
        return iconFile.getPath();
    }

    public static String getBusLogoFilePath() {
        File iconFile = new File(FileManager.getInstance().getStorageImageDirectory(), BUSLOGO_NAME);
        return iconFile.getPath();
    }
}
