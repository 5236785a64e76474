package cn.dorvilix.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.shellpublic.db.DbUtil;
import cn.com.melvelio.shellpublic.db.helper.DialogueHelper;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.dorvilix.module.chatrecord.ChatItemModel;
import cn.dorvilix.module.dialogue.DialogueModel;
import cn.dorvilix.tools.FileManager;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 消息详情: fetches a message announced by an IM push and stores it locally; marks a dialogue
 * read on the server. Neither call has a view, and failures are silent.
 */
public class ChatDetailPresenterImpl extends BasePresenter {

    /**
     * Downloads received voice files, which are played from local storage only.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Voice messages are saved from OkHttp's background callback; posting through this handler
     * keeps database writes and event posts on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ChatDetailPresenterImpl(Context context) {
        super(context);
    }

    /**
     * 根据消息id获取消息详情. The reply (one message, or a list) is saved to the chat table, its
     * dialogue row is created or updated, and ReceivedMsg, UpdateDialogue and UpdateUnreadMsg are
     * posted for each message.
     */
    public void getMsgDetail(String msgId) {
        try {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            DoHttp.execute(json, new UrlConstant().getMSGDETAIL(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    // getData() is untyped, so it is written back to JSON text and parsed again to
                    // get typed ChatItemModel objects.
                    String data = JSONObject.toJSONString(httpEntity.getData());
                    List<ChatItemModel> list = new ArrayList<ChatItemModel>();
                    if (httpEntity.getData() instanceof List) {
                        list = JSONObject.parseArray(data, ChatItemModel.class);
                    } else {
                        ChatItemModel chatItemModel = JSONObject.parseObject(data, ChatItemModel.class);
                        // A null payload parses to no model, so nothing is saved and no events are
                        // posted.
                        if (chatItemModel != null) {
                            list.add(chatItemModel);
                        }
                    }
                    // Each message is handled on its own. Voice messages finish later, after their
                    // download, so they can be saved out of list order.
                    for (ChatItemModel chatItemModel : list) {
                        receive(chatItemModel);
                    }
                }

                @Override
                public void fail(String msg) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置会话已读 on the server; the local rows are marked by JZBDbUtil.updateChatIsRead.
     */
    public void readMsg(String dialoguleId) {
        try {
            JSONObject json = new JSONObject();
            json.put("dialoguleId", dialoguleId);
            DoHttp.execute(json, new UrlConstant().getREADMSG(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                }

                @Override
                public void fail(String msg) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pictures are shown from their URL, so it doubles as the file path; voice is downloaded into
     * the voice folder first. A voice message whose download fails is still stored, without a file.
     */
    private void receive(final ChatItemModel chatItemModel) {
        if (ChatItemModel.TYPE_VOICE.equals(chatItemModel.getContentType())) {
            try {
                Request request = new Request.Builder().url(chatItemModel.getContent()).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        saveOnMainThread(chatItemModel);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The directory is joined to the name without a separator, e.g. id 42
                        // gives "<voice dir>42.amr". A message with the same id overwrites the
                        // same file.
                        String path = FileManager.getInstance().getStorageVoiceDirectory() + chatItemModel.getId() + ".amr";
                        FileOutputStream out = null;
                        try {
                            // A non-2xx reply writes no file and leaves filePath unset; the
                            // message is still saved below.
                            if (response.isSuccessful()) {
                                out = new FileOutputStream(path);
                                out.write(response.body().bytes());
                                chatItemModel.setFilePath(path);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // The response is closed on every path, including a failed write.
                            response.close();
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // This runs whether or not the file was written, so every voice message
                        // reaches the database once.
                        saveOnMainThread(chatItemModel);
                    }
                });
            } catch (Exception e) {
                // not a valid URL
                e.printStackTrace();
                // A bad URL fails before any request is made, so this save runs at once on the
                // caller's thread, not through the handler.
                save(chatItemModel);
            }
        } else {
            if (ChatItemModel.TYPE_PIC.equals(chatItemModel.getContentType())) {
                chatItemModel.setFilePath(chatItemModel.getContent());
            }
            save(chatItemModel);
        }
    }

    private void saveOnMainThread(final ChatItemModel chatItemModel) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                save(chatItemModel);
            }
        });
    }

    /**
     * The dialogue row is seen from this user: the sender of the message is the receive side. Its
     * preview (text and time) changes only for a message at least as new as the one it shows;
     * message times count whole seconds.
     */
    private void save(ChatItemModel chatItemModel) {
        DbUtil.getChatRecordHelper().saveOrUpdate(chatItemModel);

        DialogueHelper dHelper = DbUtil.getDialogueHelper();
        DialogueModel dialogueModel = dHelper.query(chatItemModel.getDialoguleId());
        if (dialogueModel == null) {
            dialogueModel = new DialogueModel();
            dialogueModel.setDialoguleId(chatItemModel.getDialoguleId());
        }
        dialogueModel.setReceiveUserId(chatItemModel.getSendUserId());
        dialogueModel.setReceiveUserName(chatItemModel.getSendNickname());
        dialogueModel.setReceiveHeadIcon(chatItemModel.getSendHeadImgUrl());
        dialogueModel.setSendUserId(chatItemModel.getReceiveUserId());
        dialogueModel.setSendUserName(chatItemModel.getReceiveNickname());
        dialogueModel.setSendHeadIcon(chatItemModel.getReceiveHeadImgUrl());
        long time = StringUtil.stringToLong(chatItemModel.getMsgTime());
        // The stored time is cut to whole seconds before comparing, e.g. 5678 becomes 5000. A
        // message stamped 5000 therefore still replaces a preview stored as 5678.
        if (time >= dialogueModel.getRegister() / 1000 * 1000) {
            dialogueModel.setRegister(time);
            if (ChatItemModel.TYPE_PIC.equals(chatItemModel.getContentType())) {
                dialogueModel.setContent(DialogueModel.CONTENT_PIC);
            } else if (ChatItemModel.TYPE_VOICE.equals(chatItemModel.getContentType())) {
                dialogueModel.setContent(DialogueModel.CONTENT_VOICE);
            } else {
                dialogueModel.setContent(chatItemModel.getContent());
            }
        }
        // Set on every save, so an existing row is always marked as IM.
        dialogueModel.setMsgType(DialogueModel.TYPE_IM);
        dHelper.saveOrUpdate(dialogueModel);

        // Posted only after both rows are written, so subscribers that reload read the new data.
        EventBus.getDefault().post(new PubEvent.ReceivedMsg(chatItemModel));
        EventBus.getDefault().post(new PubEvent.UpdateDialogue());
        EventBus.getDefault().post(new PubEvent.UpdateUnreadMsg());
    }
}
