package cn.com.melvelio.shellpublic.module.main.message;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.DateUtil;
import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.shellpublic.db.DbUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the user's unread notices into the notice table (MainActivity on every connectivity
 * change, the message tab on pull-to-refresh) and reports notices read. Built without a view
 * (MainActivity) it works silently.
 */
public class MessagePresenterImpl extends BasePresenter implements MessagePresenter {
    private IMessageView view;
    private Context mContext;

    /**
     * Without a view, the callbacks skip every view call and only the table and events are
     * updated.
     */
    public MessagePresenterImpl(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public MessagePresenterImpl(Context mContext, IMessageView view) {
        super(mContext, view);
        this.view = view;
        this.mContext = mContext;
    }

    /**
     * Response {list:[notice]}: each notice is saved (or replaced, by id) as unread for the
     * logged-in user, then UpdateUnreadMsg (badge) and UpdateDialogue (message list) are posted.
     * Nothing is sent while logged out.
     */
    @Override
    public void getUnreadList() {
        try {
            // Logged out, nothing is sent and the view is not called back, so a running spinner is
            // not stopped here.
            if (!ConfigPreferences.getInstance(mContext).getIsLogin()) {
                return;
            }
            // The user id is captured when the request is sent. The notices are saved for that
            // user even if the login changes before the answer arrives.
            final String userId = ConfigPreferences.getInstance(mContext).getUserId();
            JSONObject json = new JSONObject();
            DoHttp.execute(json, new UrlConstant().getUNREADMSG(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    // The data is re-serialised and parsed, so it becomes a JSONObject whatever
                    // type getData returns. A null data gives no list.
                    JSONObject data = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()));
                    JSONArray list = data == null ? null : data.getJSONArray("list");
                    List<NoticeItem> notices = new ArrayList<>();
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            NoticeItem notice = item.toJavaObject(NoticeItem.class);
                            // A notice without an id cannot be keyed for saveOrUpdate, so it is
                            // skipped.
                            if (notice.getId() == null) {
                                continue;
                            }
                            notice.setUserId(userId);
                            // Every fetched notice is stored unread, which overwrites the local
                            // read flag of a stored notice with the same id.
                            notice.setReadFlag(0);
                            // The time comes either as register (ms) or as createTime text.
                            if (notice.getRegister() == 0 && item.getString("createTime") != null) {
                                notice.setRegister(DateUtil.stringToLong(item.getString("createTime")));
                            }
                            notices.add(notice);
                        }
                    }
                    // An empty answer writes nothing, but the events below are still posted.
                    if (notices.size() > 0) {
                        DbUtil.getNoticeHelper().saveOrUpdate(notices);
                    }
                    EventBus.getDefault().post(new PubEvent.UpdateUnreadMsg());
                    EventBus.getDefault().post(new PubEvent.UpdateDialogue());
                    if (view != null) {
                        view.getUnreadList();
                    }
                }

                @Override
                public void fail(String msg) {
                    if (view != null) {
                        view.showToast(msg);
                        view.error();
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building the request are reported to the view the same way as a
            // failed answer.
            e.printStackTrace();
            if (view != null) {
                view.showToast(e.getMessage());
                view.error();
            }
        }
    }

    /**
     * Tells the server the notices are read; the local rows are marked by
     * JZBDbUtil.updateNoticeIsRead. The answer is not used.
     */
    @Override
    public void readNotice(int msgType, List<String> ids) {
        try {
            JSONObject json = new JSONObject();
            // msgType is sent as text; for example, 1 is sent as "1".
            json.put("msgType", msgType + "");
            json.put("ids", StringUtil.listToArray(ids));
            // Nothing is retried. A notice the server still counts as unread comes back unread on
            // the next fetch.
            DoHttp.execute(json, new UrlConstant().getREADNOTICE(), new MyHttpCallBack() {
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
}
