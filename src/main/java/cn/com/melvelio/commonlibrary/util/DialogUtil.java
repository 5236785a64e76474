package cn.com.melvelio.commonlibrary.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.melvelio.commonlibrary.R;

/**
 * 弹窗与提示工具类: toasts, the one global progress dialog and the confirm dialogs.
 * Dialogs need an Activity context; toasts work with any context.
 */
public final class DialogUtil {

    /**
     * The progress dialog shown last. Kept static so code without a view (DoHttp) can close it.
     */
    private static Dialog progressDialog;

    private DialogUtil() {
    }

    /**
     * 支付密码输入回调
     */
    public interface OnPsdClick {
        void onPsdClick(String psd);

        void onError();
    }

    /* ------------------------------ toasts ------------------------------ */

    /**
     * Callers on other threads (UploadHelper's callbacks run on OkHttp's thread) get the toast
     * posted to the main thread.
     */
    public static void showToast(final Context context, final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Runs this method again on the main looper, where the check passes and the toast is
            // shown.
            new Handler(Looper.getMainLooper()).post(() -> showToast(context, msg));
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Plain text on the error background, shown centred.
     */
    public static void showErrorToast(Context context, String msg) {
        // The layout is shared with showCustomToast; here only the text is filled in and the
        // background replaced.
        View view = LayoutInflater.from(context).inflate(R.layout.dialogutil_toast, null);
        view.setBackgroundResource(R.drawable.dialogutil_bg_error_toast);
        ((TextView) view.findViewById(R.id.dialogutil_toastTextTv)).setText(msg);
        showViewToast(context, view, Toast.LENGTH_SHORT);
    }

    /**
     * Icon, title and text, shown centred (e.g. "修改成功" with a success icon).
     */
    public static void showCustomToast(Context context, String title, String content, int iconRes) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialogutil_toast, null);
        setIcon((ImageView) view.findViewById(R.id.dialogutil_toastIconIv), iconRes);
        setOptionalText((TextView) view.findViewById(R.id.dialogutil_toastTitleTv), title);
        ((TextView) view.findViewById(R.id.dialogutil_toastTextTv)).setText(content);
        showViewToast(context, view, Toast.LENGTH_LONG);
    }

    private static void showViewToast(Context context, View view, int duration) {
        // The application context keeps the toast alive when the calling screen finishes at once.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /* ------------------------------ progress ------------------------------ */

    /**
     * Shows the global progress dialog with msg; one still open from an earlier call is closed
     * first, so there is never more than one.
     */
    public static void showProgressDialog(Context context, String msg) {
        hideshowProgressDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.dialogutil_progress, null);
        // A null or empty msg keeps the text from the layout.
        if (msg != null && !msg.equals("")) {
            ((TextView) view.findViewById(R.id.dialogutil_progressTv)).setText(msg);
        }
        Dialog dialog = new Dialog(context, R.style.DialogUtilStyle);
        dialog.setContentView(view);
        // The back key and outside touches cannot close it; only hideshowProgressDialog does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        progressDialog = dialog;
        dialog.show();
    }

    /**
     * Closes the global progress dialog if one is showing; safe to call when none is.
     */
    public static void hideshowProgressDialog() {
        Dialog dialog = progressDialog;
        // The field is cleared even when the dialog is no longer showing, so a dialog of a closed
        // screen is not held here, and a second call does nothing.
        progressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /* ------------------------------ confirm dialogs ------------------------------ */

    /**
     * Message only, with a single OK button that just closes the dialog.
     */
    public static void showConfirmDialog(Context context, String message) {
        // No title and no cancel button; the OK button only closes the dialog.
        showDialog(context, 0, null, message, null, false, null);
    }

    /**
     * Message with cancel and OK; onClickListener runs on OK.
     */
    public static void showConfirmDialog(Context context, String message, View.OnClickListener onClickListener) {
        showDialog(context, 0, context.getString(R.string.dialogutil_tips), message, null, true, onClickListener);
    }

    /**
     * Icon, title and message with cancel and OK; onClickListener runs on OK.
     */
    public static void showConfirmDialog(Context context, String title, String message, int iconRes,
                                         View.OnClickListener onClickListener) {
        showDialog(context, iconRes, title, message, null, true, onClickListener);
    }

    /**
     * Same as the five-argument form, with okText on the OK button.
     */
    public static void showConfirmDialog(Context context, String title, String message, String okText, int iconRes,
                                         View.OnClickListener onClickListener) {
        showDialog(context, iconRes, title, message, okText, true, onClickListener);
    }

    /**
     * Asks the user to confirm the name and ID number entered for the pay password; onClickListener
     * runs on OK.
     */
    public static void showPayPsdInfoDialog(Context context, String name, String idCard, int iconRes,
                                            View.OnClickListener onClickListener) {
        // The format string takes name first, then idCard.
        String message = String.format(context.getString(R.string.dialogutil_paypsd_info_content), name, idCard);
        showDialog(context, iconRes, context.getString(R.string.dialogutil_paypsd_info_title), message, null, true,
                onClickListener);
    }

    /**
     * Shows the server's message for a wrong pay password; the only button closes the dialog.
     */
    public static void showPayPsdErrorDialog(Context context, String message) {
        // The retry text replaces the OK label; there is no cancel button.
        showDialog(context, 0, context.getString(R.string.dialogutil_paypsd_error_title), message,
                context.getString(R.string.dialogutil_paypsd_error_retry), false, null);
    }

    /**
     * Builds and shows one dialog_confirm dialog. iconRes 0 and a null or empty title hide those
     * parts; withCancel false leaves only the OK button. Both buttons close the dialog, OK then
     * runs onClickListener (if any) with the OK view.
     */
    private static void showDialog(Context context, int iconRes, String title, String message, String okText,
                                   boolean withCancel, final View.OnClickListener onClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialogutil_confirm, null);
        final Dialog dialog = new Dialog(context, R.style.DialogUtilStyle);
        dialog.setContentView(view);
        // A touch outside closes the dialog without running onClickListener.
        dialog.setCanceledOnTouchOutside(true);

        setIcon((ImageView) view.findViewById(R.id.dialogutil_iconIv), iconRes);
        setOptionalText((TextView) view.findViewById(R.id.dialogutil_titleTv), title);
        ((TextView) view.findViewById(R.id.dialogutil_messageTv)).setText(message);

        TextView cancelTv = (TextView) view.findViewById(R.id.dialogutil_cancelTv);
        TextView okTv = (TextView) view.findViewById(R.id.dialogutil_okTv);
        // A null or empty okText keeps the layout's label.
        if (okText != null && !okText.equals("")) {
            okTv.setText(okText);
        }
        if (withCancel) {
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            cancelTv.setVisibility(View.GONE);
            // The divider between the two buttons goes with the cancel button.
            view.findViewById(R.id.dialogutil_btnLine).setVisibility(View.GONE);
        }
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener sees this dialog already
                // closed and any dialog it opens is not left beneath this one.
                dialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        dialog.show();
    }

    private static void setIcon(ImageView iconIv, int iconRes) {
        if (iconRes != 0) {
            iconIv.setImageResource(iconRes);
            iconIv.setVisibility(View.VISIBLE);
        } else {
            iconIv.setVisibility(View.GONE);
        }
    }

    private static void setOptionalText(TextView textView, String text) {
        if (text != null && !text.equals("")) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
