package cn.dorvilix.module.sendmessage;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.dorvilix.module.chatrecord.ChatItemModel;

import com.alibaba.fastjson.JSONObject;

/**
 * Posts one chat message to the server. No progress dialog: the message row shows its own
 * spinner, and the view gets the same item back on success or failure.
 */
public class SendMessagePresenterImpl extends BasePresenter {

    private ISendMessageView view;

    public SendMessagePresenterImpl(Context context, ISendMessageView view) {
        super(context, view);
        this.view = view;
    }

    /**
     * content is the text, or the uploaded URL for voice and pictures. The client id is sent as
     * the message id, so the local row and the server message share it.
     */
    public void sendMessage(final ChatItemModel chatItemModel) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", chatItemModel.getId());
            // Keys are sent exactly as written here; renaming one changes the request body the
            // server gets.
            json.put("dialoguleId", chatItemModel.getDialoguleId());
            json.put("sendUserId", chatItemModel.getSendUserId());
            json.put("receiveUserId", chatItemModel.getReceiveUserId());
            json.put("content", chatItemModel.getContent());
            json.put("contentType", chatItemModel.getContentType());
            json.put("duration", chatItemModel.getDuration());
            json.put("msgTime", chatItemModel.getMsgTime());

            DoHttp.execute(json, new UrlConstant().getSENDMESSAGE(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    // The same object passed in is handed back, so the view can match it to its
                    // row.
                    view.success(chatItemModel);
                }

                @Override
                public void fail(String msg) {
                    // No toast; the row switches to its resend control.
                    view.fail(chatItemModel);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the request is reported like a network failure, so the row
            // still gets its resend control.
            view.fail(chatItemModel);
        }
    }

}
