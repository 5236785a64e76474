/*
 * Final wizard step, shown after the identity save succeeds. Its only action is the return button,
 * which closes the host activity and posts PubEvent.ReturnWallet on the default EventBus.
 */
package cn.com.melvelio.shellpublic.module.wallet.setpaypsd;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.base.BaseKJFragement;

import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.ui.BindView;

public class PayPsdStep3Fragment extends BaseKJFragement implements  View.OnClickListener {

    @BindView(id = R.id.returnBtn, click = true)
    private Button returnBtn;
    private Context mContext;
    private View rootView;
    private IPayPsdStepView iPayPsdStepView;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.mContext = this.getActivity();
        rootView = View.inflate(mContext, R.layout.fragment_paypsdstep3, null);
        return rootView;
    }

    @Override
    protected void initWidget(View parentView) {
    }

    @Override
    protected void initData() {
    }

    /**
     * Called by the host when it creates or restores this fragment, as for the other steps.
     */
    public void setiPayPsdStepView(IPayPsdStepView iPayPsdStepView) {
        this.iPayPsdStepView=iPayPsdStepView;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.returnBtn:
                // finish only asks the activity to close, so the event below is still posted from
                // this click.
                getActivity().finish();
                EventBus.getDefault().post(new PubEvent.ReturnWallet());
                break;
        }
    }

}
