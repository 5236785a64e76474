/*
 * Lets the user pick a photo through a bottom-sheet dialog, or start the camera, gallery or crop
 * screen directly. Each is started with startActivityForResult using one of the three request
 * codes, so results come back to the host Activity's onActivityResult. The Context must be an
 * Activity, because every launch and the dialog sizing cast it to one. Camera and gallery actions
 * first check the runtime permission through PermissionUtil. A camera result is read through
 * getPhotoFile after doTakePhoto has run, and a crop result through getUritempFile after
 * getCropImageIntent has run; before those calls, both getters return null.
 */
package cn.com.melvelio.commonlibrary.view.choosephoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.R;
import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.FileUtil;
import cn.com.melvelio.commonlibrary.util.PermissionUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChoosePhotoUtil{
    private Context mContext;
    private File mCurrentPhotoFile;
    /**
     * The host Activity matches these codes in onActivityResult to tell which screen returned.
     */
    public static final int ALBUM_WITH_DATA = 3021; // 相册图片请求码

    public static final int CAMERA_WITH_DATA = 3022; // 相机图片请求码

    public static final int CROP_WITH_DATA = 3023; // 裁剪图片请求码

    /**
     * The gallery option is gated on read access to external storage, and the camera option on
     * CAMERA.
     */
    private String storagePermission = android.Manifest.permission.READ_EXTERNAL_STORAGE;

    private String cameraPermission = android.Manifest.permission.CAMERA;

    private PermissionUtil permissionUtil;

    /**
     * The PermissionUtil is built from the same Context, so permission requests go through that
     * component.
     */
    public ChoosePhotoUtil(Context context){
        this.mContext = context;
        permissionUtil = new PermissionUtil(mContext);
    }

    /**
     * The camera option calls doTakePhoto and the gallery option calls doPickPhotoFromGallery. The
     * overload that takes a listener replaces only the gallery action.
     */
    public void showDialog(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choosephoto, null);
        final Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        // Gravity and width are set on the window so the dialog appears as a full-width sheet
        // anchored to the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        TextView caremalTv = view.findViewById(R.id.caremalTv);
        TextView pictureTv = view.findViewById(R.id.pictureTv);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        cancelTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                dialog.dismiss();
            }
        });
        caremalTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Without the permission, the dialog stays open and nothing is launched, so the
                // user has to tap the option again after granting it.
                if (!permissionUtil.getIsPermission(cameraPermission)){
                    // When a rationale is due, the confirm dialog's button opens the app's system
                    // settings page instead of asking again.
                    if (permissionUtil.shouldShowRequestPermissionRationale(cameraPermission)){
                        DialogUtil.showConfirmDialog(mContext,
                                mContext.getString(R.string.toast_tocamerapermission), new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                permissionUtil.toAppDetail(mContext);
                            }
                        });
                    }
                    else{
                        // Otherwise the system permission prompt is shown, and the result goes to
                        // the host component.
                        permissionUtil.requestPermission(cameraPermission);
                    }
                }
                else{
                    // The dialog is dismissed only after a launch has been attempted, which
                    // happens only when the permission is already granted.
                    doTakePhoto();
                    dialog.dismiss();
                }
            }
        });
        // Follows the same three-way permission flow as the camera option, using the storage
        // permission.
        pictureTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if (!permissionUtil.getIsPermission(storagePermission)){
                    if (permissionUtil.shouldShowRequestPermissionRationale(storagePermission)){
                        DialogUtil.showConfirmDialog(mContext,
                                mContext.getString(R.string.toast_tostoragepermission),
                                new View.OnClickListener(){
                                    @Override
                                    public void onClick(View view){
                                        permissionUtil.toAppDetail(mContext);
                                    }
                                });
                    }
                    else{
                        permissionUtil.requestPermission(storagePermission);
                    }
                }
                else{
                    doPickPhotoFromGallery();
                    dialog.dismiss();
                }
            }
        });
        // Reads the screen width so the dialog can be stretched to fill it.
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d =
                m.getDefaultDisplay();  //為获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Only the width is changed, so the height stays as the layout sizes it.
        p.width = d.getWidth();    //宽度设置为屏幕宽度  高度自适应
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.show();
    }

    /**
     * Same dialog and camera behaviour as showDialog(). After the storage permission check passes,
     * the gallery option calls the given listener with the tapped view instead of opening the
     * gallery, and then closes the dialog.
     */
    public void showDialog(final View.OnClickListener onClickListener){
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choosephoto, null);
        final Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        TextView caremalTv = view.findViewById(R.id.caremalTv);
        TextView pictureTv = view.findViewById(R.id.pictureTv);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        cancelTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                dialog.dismiss();
            }
        });
        caremalTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if (!permissionUtil.getIsPermission(cameraPermission)){
                    if (permissionUtil.shouldShowRequestPermissionRationale(cameraPermission)){
                        DialogUtil.showConfirmDialog(mContext,
                                mContext.getString(R.string.toast_tocamerapermission), new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                permissionUtil.toAppDetail(mContext);
                            }
                        });
                    }
                    else{
                        permissionUtil.requestPermission(cameraPermission);
                    }
                }
                else{
                    doTakePhoto();
                    dialog.dismiss();
                }
            }
        });
        pictureTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if (!permissionUtil.getIsPermission(storagePermission)){
                    if (permissionUtil.shouldShowRequestPermissionRationale(storagePermission)){
                        DialogUtil.showConfirmDialog(mContext,
                                mContext.getString(R.string.toast_tostoragepermission),
                                new View.OnClickListener(){
                                    @Override
                                    public void onClick(View view){
                                        permissionUtil.toAppDetail(mContext);
                                    }
                                });
                    }
                    else{
                        permissionUtil.requestPermission(storagePermission);
                    }
                }
                else{
                    // The caller decides what "pick from gallery" does, for example a custom
                    // picker.
                    onClickListener.onClick(view);
                    dialog.dismiss();
                }
            }
        });
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d =
                m.getDefaultDisplay();  //為获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为屏幕宽度  高度自适应
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.show();
    }

    /**
     * Opens the gallery with no dialog, using the same storage permission check.
     */
    public void chooseGallery(){
        if (!permissionUtil.getIsPermission(storagePermission)){
            if (permissionUtil.shouldShowRequestPermissionRationale(storagePermission)){
                // Unlike the dialog flow, this shows an error toast and then goes straight to the
                // app settings page, without asking for confirmation.
                DialogUtil.showErrorToast(mContext, mContext.getString(R.string.toast_storagepermission));
                permissionUtil.toAppDetail(mContext);
            }
            else{
                permissionUtil.requestPermission(storagePermission);
            }
        }
        else{
            doPickPhotoFromGallery();
        }
    }

    /**
     * Sends the camera a target file so the full-size photo is written there. The host then reads
     * it through getPhotoFile when CAMERA_WITH_DATA returns.
     */
    public void doTakePhoto(){
        try{
            // The result of mkdirs is ignored, so an existing directory, or one that cannot be
            // created, is not reported here.
            FileUtil.PHOTO_DIR.mkdirs();
            // 用当前时间给取得的图片命名
            String fileName = getPhotoFileName();
            // The file is saved in the field before the launch because the camera result returns
            // no path. A second call replaces it.
            mCurrentPhotoFile = new File(FileUtil.PHOTO_DIR, fileName);
            Intent intent = getTakePickIntent(mCurrentPhotoFile);
            ((Activity) mContext).startActivityForResult(intent, CAMERA_WITH_DATA);
        }
        catch (ActivityNotFoundException e){
            DialogUtil.showErrorToast(mContext, "照相机未找到");
        }
    }

    //用当前时间给取得的图片命名
    private String getPhotoFileName(){
        // The name has second precision: "IMG_" followed by the date and the time with hyphens,
        // plus ".jpg". Two shots within the same second get the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH-mm-ss");
        return dateFormat.format(date) + ".jpg";
    }

    public static Intent getTakePickIntent(File f){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // EXTRA_OUTPUT makes the camera write to this file URI instead of returning only a
        // thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    /**
     * Asks the system for an image picker over external media. The chosen image's URI arrives in
     * the result data under ALBUM_WITH_DATA.
     */
    protected void doPickPhotoFromGallery(){
        try{
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            ((Activity) mContext).startActivityForResult(intent, ALBUM_WITH_DATA);
        }
        catch (ActivityNotFoundException e){
            DialogUtil.showErrorToast(mContext, "未发现相册");
        }
    }

    /**
     * Null until doTakePhoto has run. Afterwards it is the file the camera was told to write, even
     * if the capture was cancelled.
     */
    public File getPhotoFile(){
        return mCurrentPhotoFile;
    }

    /**
     * 裁剪图片方法实现
     */

    public void doCropPhoto(File f){
        try{
            // 启动gallery去剪辑这个照片
            final Intent intent = getCropImageIntent(Uri.fromFile(f));
            ((Activity) mContext).startActivityForResult(intent, CROP_WITH_DATA);
        } catch(Exception e){
            e.printStackTrace();
            DialogUtil.showErrorToast(mContext, "未发现裁剪工具");
        }
    }

    /**
     * Same as the File overload, for a URI that is already available, such as one returned from
     * the gallery.
     */
    public void doCropPhoto(Uri uri){
        try{
            // 启动gallery去剪辑这个照片
            final Intent intent = getCropImageIntent(uri);
            ((Activity) mContext).startActivityForResult(intent, CROP_WITH_DATA);
        } catch(Exception e){
            e.printStackTrace();
            DialogUtil.showErrorToast(mContext, "未发现裁剪工具");
        }
    }

    /**
     * Requests a square crop (aspect ratio 1:1) scaled to 64 dp converted to pixels on each side,
     * with JPEG output.
     */
    public Intent getCropImageIntent(Uri photoUri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", ViewUtil.dip2px(mContext, 64));
        intent.putExtra("outputY", ViewUtil.dip2px(mContext, 64));
        // Inline return data is requested, and an output file is also set, so a result handler can
        // use either the returned data or getUritempFile.
        intent.putExtra("return-data", true);
        // The output path is the same "small.jpg" in the external storage root on every call, so
        // each crop overwrites the last. The field is also set here, so getUritempFile returns
        // null until this method has run.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small" + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /**
     * Returns the crop output URI set by the latest getCropImageIntent call. Read the cropped
     * image from it when CROP_WITH_DATA returns.
     */
    public Uri getUritempFile(){
        return uritempFile;
    }

    private Uri uritempFile;
}
