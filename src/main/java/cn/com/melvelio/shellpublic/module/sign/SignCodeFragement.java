/*
 * Takes a sign code typed by the user and submits it through SignPresenterImpl, then closes the
 * host activity once the server accepts it. A submit happens either when the IME Done action fires
 * with non-empty text, or as soon as the text reaches the length in the signcode_length integer
 * resource. The presenter drives the progress dialog and the error toast, then calls back
 * signSuccess or signFail.
 */
package cn.com.melvelio.shellpublic.module.sign;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.shellpublic.module.base.BaseKJFragement;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

/***
 * 功能:签到 Fragment
 */

public class SignCodeFragement extends BaseKJFragement implements ISignView {
    @BindView(id = R.id.codeEdit)
    private EditText codeEdit;

    private Context mContext;
    private View root;
    /**
     * Created in initData. The listeners read it only when an event fires, so it must exist before
     * the user's first input.
     */
    private SignPresenterImpl signPresenter;

    private Bundle savedInstanceState;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        mContext = getActivity();
        root = View.inflate(mContext, R.layout.fragment_signcode, null);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        mContext = getActivity();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done submits, and an empty field is ignored; returning true consumes every
                // editor action, whether it is Done or not.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!ViewUtil.getViewText(codeEdit).equals("")) {
                        signPresenter.sign(ViewUtil.getViewText(codeEdit));
                    }
                }
                return true;
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submits automatically at the exact length: with a signcode_length of 6, typing
                // the sixth digit sends the code, while a pasted longer text never matches and
                // waits for Done.
                if (ViewUtil.getViewText(codeEdit).length() == getResources().getInteger(R.integer.signcode_length)) {
                    signPresenter.sign(ViewUtil.getViewText(codeEdit));
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        signPresenter = new SignPresenterImpl(mContext, this);

    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
        }
    }

    @Override
    public void signSuccess() {
        // mContext is the hosting activity, still there when the user has left before the answer.
        DialogUtil.showToast(mContext, mContext.getString(R.string.sign_success));
        ((Activity) mContext).finish();
    }

    /**
     * Nothing else happens on failure: SignPresenterImpl has already dismissed the progress dialog
     * and shown the error before this call, and the field still holds the code for editing.
     */
    @Override
    public void signFail() {

    }
}
