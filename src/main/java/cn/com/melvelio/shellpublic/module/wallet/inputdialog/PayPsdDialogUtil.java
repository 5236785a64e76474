/*
 * Shows a bottom-anchored, screen-wide dialog where a pay password is typed on a custom number
 * keyboard rather than in the field itself. Key presses edit a private StringBuilder, which is
 * then copied into the PasswordInputView. The field's afterTextChanged hook reads the builder, not
 * the field, and hands it to InputView.finishInput once it reaches the configured length. The
 * close icon only dismisses the dialog, while the forgot link dismisses it and opens
 * GetPayPsdActivity. Call showDialog to display the dialog, since it also clears any earlier
 * entry.
 */
package cn.com.melvelio.shellpublic.module.wallet.inputdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.view.widget.PasswordInputView;
import cn.com.melvelio.shellpublic.module.wallet.getpaypsd.GetPayPsdActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.view.paypsd.NumberKeyboardView;

import com.melvelio.shellpublic.R;

public class PayPsdDialogUtil implements View.OnClickListener, TextWatcher, NumberKeyboardView.IOnKeyboardListener {


    private PasswordInputView psdEdit;
    private Context mContext;
    private Dialog dialog;
    private InputView view;
    private TextView forgetPsdTv;
    private NumberKeyboardView keyboardView;
    /**
     * Holds the typed digits; psdEdit only mirrors this builder and is rewritten after every key
     * event.
     */
    private StringBuilder stringBuilder=new StringBuilder();


    public PayPsdDialogUtil(Context context, InputView view) {
        mContext = context;
        this.view = view;
        initView();
    }


    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_paypsd, null);
        dialog = new Dialog(mContext, R.style.DialogStyle);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        ImageView dimissTv = (ImageView) view.findViewById(R.id.dimissTv);
        dimissTv.setOnClickListener(this);
        psdEdit = (PasswordInputView) view.findViewById(R.id.psdEdit);
        psdEdit.addTextChangedListener(this);

        forgetPsdTv = (TextView) view.findViewById(R.id.forgetPsdTv);
        forgetPsdTv.setOnClickListener(this);

        keyboardView = (NumberKeyboardView) view.findViewById(R.id.keyboardView);
        keyboardView.setIOnKeyboardListener(this);

        // The context is cast to Activity here, so passing a non-Activity context to the
        // constructor throws a ClassCastException.
        WindowManager windowManager = ((Activity) mContext).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Matching the display width makes the keyboard panel span the whole screen.
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
    }


    public void showDialog() {
        // A fresh builder discards digits from the previous showing; the setText below also fires
        // afterTextChanged, which sees length 0 and does nothing.
        stringBuilder=new StringBuilder();
        psdEdit.setText(stringBuilder.toString());
        dialog.show();
    }


    public void dimissDialog() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dimissTv:
                dimissDialog();
                break;
            case R.id.forgetPsdTv:
                dimissDialog();
                ActivityUtil.startActivity(mContext,GetPayPsdActivity.class);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Compares the builder length, not s, with the configured length: when they match, e.g. on
        // the sixth digit of a six-digit length, the full string goes to finishInput, and this
        // method leaves the dialog open.
        if (stringBuilder.length()
                == mContext.getResources()
                .getInteger(R.integer.paypsd_length)) {
            view.finishInput(stringBuilder.toString());

        }
    }

    @Override
    public void onInsertKeyEvent(String text) {
        // Appends only while fewer than six characters are held; further key presses are ignored
        // until a delete.
        if (stringBuilder.length() < 6) {
            stringBuilder.append(text);
            psdEdit.setText(stringBuilder.toString());
        }
    }

    @Override
    public void onDeleteKeyEvent() {
        if (stringBuilder.length() > 0) {
            // Removes only the last character; on an empty builder the key press is ignored.
            stringBuilder.delete(stringBuilder.length()-1,stringBuilder.length());

            psdEdit.setText(stringBuilder.toString());
        }
    }
}
