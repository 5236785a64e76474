package cn.com.melvelio.shellpublic.module.main.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.shellpublic.db.DbUtil;
import cn.com.melvelio.shellpublic.db.helper.ChatRecordHelper;
import cn.com.melvelio.shellpublic.db.helper.DialogueHelper;
import cn.com.melvelio.shellpublic.db.helper.NoticeHelper;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.greendao.ChatItemModelDao;
import cn.com.melvelio.shellpublic.greendao.DialogueModelDao;
import cn.com.melvelio.shellpublic.greendao.NoticeItemDao;
import cn.com.melvelio.shellpublic.module.base.BaseKJFragement;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.BitmapUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.com.melvelio.shellpublic.view.emptyview.EmptyView;
import cn.dorvilix.module.chatrecord.ChatActivity;
import cn.dorvilix.module.dialogue.DialogueModel;
import cn.dorvilix.tools.JZBDbUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.kymjs.kjframe.ui.BindView;

/**
 * 消息: one list, newest first, of the notice groups (系统消息 / 兼职动态, built from the notice
 * table) and the IM conversations (dialogue table), each with its unread count. Tapping a
 * conversation opens the chat; tapping a notice group lists its notices under it and marks them
 * read; a long press deletes a conversation or a notice group. Reloaded from the database on
 * UpdateDialogue, UpdateUnreadMsg, ReceivedMsg, Login and Logout; pull-to-refresh fetches the
 * unread notices from the server.
 */
public class MessageFragement extends BaseKJFragement implements IMessageView {
    private Context mContext;
    private View root;

    @BindView(id = R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    private MessagePresenterImpl messagePresenter;
    private MessageAdapter messageAdapter;
    /**
     * The adapter holds this same list, so it is only ever cleared and refilled in place.
     * Assigning a new list here would leave the adapter drawing the old one.
     */
    private List<DialogueModel> dialogueModels = new ArrayList<>();

    private DialogueHelper dHelper;
    private ChatRecordHelper cHelper;
    private NoticeHelper nHelper;

    /**
     * Unread rows per list row: conversations by dialogue id, notice groups by noticeKey(type).
     */
    private Map<String, Long> unreadCounts = new HashMap<>();
    /**
     * Notices of each group, newest first.
     */
    private Map<Integer, List<NoticeItem>> notices = new HashMap<>();
    /**
     * Notice groups opened by the user; they stay open across reloads.
     */
    private Set<Integer> openTypes = new HashSet<>();

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        mContext = getActivity();
        root = View.inflate(mContext, R.layout.fragment_message, null);
        // Registered here and unregistered in onDestroy, so the events reload the list even while
        // the tab is hidden.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
        dHelper = DbUtil.getDialogueHelper();
        cHelper = DbUtil.getChatRecordHelper();
        nHelper = DbUtil.getNoticeHelper();
        messagePresenter = new MessagePresenterImpl(mContext, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        messageAdapter = new MessageAdapter(dialogueModels);
        recyclerView.setAdapter(messageAdapter);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                messagePresenter.getUnreadList();
            }
        });
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes dialogueModels directly, because that list is the adapter's
                // data.
                DialogueModel model = dialogueModels.get(position);
                if (isNotice(model)) {
                    // Notice groups are built in memory by loadData. They have no dialogue row and
                    // must not reach ChatActivity.
                    openNotice(model.getMsgType());
                } else {
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("dialogueModel", model);
                    ActivityUtil.startActivity(mContext, intent);
                }
            }
        });
        loadData();
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // The button of the logged-out empty view, which is handed this fragment as its click
            // listener.
            case R.id.nextBtn:
                ActivityUtil.startLoginActivity(mContext);
                break;
        }
    }

    /**
     * Conversations must never use TYPE_SYS or TYPE_JOB. A conversation with either type would be
     * drawn and handled as a notice group.
     */
    private static boolean isNotice(DialogueModel model) {
        return model.getMsgType() == DialogueModel.TYPE_SYS || model.getMsgType() == DialogueModel.TYPE_JOB;
    }

    /**
     * The prefix keeps notice-group keys apart from dialogue ids in the shared unreadCounts map.
     * For example, a msgType of 1 gives the key "notice1".
     */
    private static String noticeKey(int msgType) {
        return "notice" + msgType;
    }

    /**
     * Rebuilds the list from the database for the logged-in user; logged out it is empty and
     * offers the login.
     */
    private void loadData() {
        // All three are rebuilt from scratch, so a previous user's rows, counts or notices never
        // survive a reload.
        dialogueModels.clear();
        unreadCounts.clear();
        notices.clear();
        boolean isLogin = ConfigPreferences.getInstance(mContext).getIsLogin();
        // Pull-to-refresh is offered only while logged in, because the presenter sends nothing
        // while logged out.
        refreshLayout.setEnabled(isLogin);
        if (!isLogin) {
            // Open groups are forgotten on logout, so the next user starts with every group
            // closed.
            openTypes.clear();
            messageAdapter.setEmptyView(new EmptyView(mContext, R.mipmap.qsy_k, R.string.maintabs_message_nologin,
                    R.string.maintabs_message_login, this));
            messageAdapter.notifyDataSetChanged();
            return;
        }
        String userId = ConfigPreferences.getInstance(mContext).getUserId();

        // 系统通知 / 兼职动态: one row per type that has notices, showing the newest one.
        int[] types = {DialogueModel.TYPE_SYS, DialogueModel.TYPE_JOB};
        for (int type : types) {
            // The list is ordered newest first, so get(0) is the notice the row shows and the
            // group row takes its time.
            List<NoticeItem> list = nHelper.queryBuilder().where(NoticeItemDao.Properties.UserId.eq(userId),
                    NoticeItemDao.Properties.MsgType.eq(type)).orderDesc(NoticeItemDao.Properties.Register).list();
            if (list.isEmpty()) {
                continue;
            }
            notices.put(type, list);
            NoticeItem newest = list.get(0);
            DialogueModel group = new DialogueModel();
            group.setMsgType(type);
            group.setReceiveUserName(type == DialogueModel.TYPE_SYS ? DialogueModel.TYPE_SYS_STR : DialogueModel.TYPE_JOB_STR);
            // A notice with a null or empty title shows its content instead.
            group.setContent(newest.getTitle() == null || newest.getTitle().equals("") ? newest.getContent() : newest.getTitle());
            group.setRegister(newest.getRegister());
            dialogueModels.add(group);
            unreadCounts.put(noticeKey(type), nHelper.queryBuilder().where(NoticeItemDao.Properties.UserId.eq(userId),
                    NoticeItemDao.Properties.MsgType.eq(type), NoticeItemDao.Properties.ReadFlag.eq(0)).count());
        }
        // A group that has disappeared, because it was deleted or has no notices left, is dropped
        // from openTypes. If it comes back later it starts closed.
        openTypes.retainAll(notices.keySet());

        // 会话: the dialogue rows are kept from this user's side (sendUserId is the user).
        List<DialogueModel> dialogues = dHelper.queryBuilder().where(DialogueModelDao.Properties.SendUserId.eq(userId)).list();
        for (DialogueModel dialogue : dialogues) {
            dialogueModels.add(dialogue);
            unreadCounts.put(dialogue.getDialoguleId(), cHelper.queryBuilder().where(ChatItemModelDao.Properties.UserId.eq(userId),
                    ChatItemModelDao.Properties.DialoguleId.eq(dialogue.getDialoguleId()), ChatItemModelDao.Properties.ReadFlag.eq(0)).count());
        }

        // Sorting happens after both kinds are added, so notice groups and conversations mix by
        // time. Long.compare with o2 first puts the newest first.
        Collections.sort(dialogueModels, new Comparator<DialogueModel>() {
            @Override
            public int compare(DialogueModel o1, DialogueModel o2) {
                return Long.compare(o2.getRegister(), o1.getRegister());
            }
        });
        // Logged in, the empty view has no button. The logged-out one above is given this fragment
        // as its listener for the login button.
        messageAdapter.setEmptyView(new EmptyView(mContext, R.mipmap.qsy_k, R.string.maintabs_message_empty));
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Opens or closes a notice group. Opening marks its notices read here (JZBDbUtil, which posts
     * the refresh events) and on the server.
     */
    private void openNotice(int msgType) {
        // Closing a group only redraws; the read state is left as it is.
        if (openTypes.contains(msgType)) {
            openTypes.remove(msgType);
            messageAdapter.notifyDataSetChanged();
            return;
        }
        // The group is marked open before the local update, because the reload that update
        // triggers keeps openTypes.
        openTypes.add(msgType);
        // The ids are collected before the local update. After the update the reload would show
        // these notices as read, and the list would come back empty.
        List<String> unreadIds = unreadIds(msgType);
        // Nothing is unread, so there is no database write and no request, only a redraw to show
        // the group open.
        if (unreadIds.isEmpty()) {
            messageAdapter.notifyDataSetChanged();
            return;
        }
        // No notifyDataSetChanged follows; the events this posts run loadData, which redraws the
        // list.
        JZBDbUtil.updateNoticeIsRead(mContext, msgType);
        messagePresenter.readNotice(msgType, unreadIds);
    }

    /**
     * Reads the snapshot taken by the last loadData, not the database. It returns an empty list
     * for a group that has not been loaded.
     */
    private List<String> unreadIds(int msgType) {
        List<String> unreadIds = new ArrayList<>();
        List<NoticeItem> list = notices.get(msgType);
        if (list != null) {
            for (NoticeItem notice : list) {
                if (notice.getReadFlag() == 0) {
                    unreadIds.add(notice.getId());
                }
            }
        }
        return unreadIds;
    }

    /**
     * Deletes a notice group or a conversation with its messages after confirming. A group's
     * unread notices are first marked read on the server, which would otherwise send them again.
     */
    private void delete(final DialogueModel model) {
        DialogUtil.showConfirmDialog(mContext, getString(R.string.maintabs_message_delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNotice(model)) {
                    // The unread ids are taken before deleting, since the deletion removes the
                    // rows they come from.
                    List<String> unreadIds = unreadIds(model.getMsgType());
                    if (!unreadIds.isEmpty()) {
                        messagePresenter.readNotice(model.getMsgType(), unreadIds);
                    }
                    JZBDbUtil.deleteNotice(mContext, model.getMsgType());
                } else {
                    // The dialogue row is removed here and its messages through JZBDbUtil.
                    dHelper.deleteByKey(model.getDialoguleId());
                    JZBDbUtil.deleteChat(mContext, model.getDialoguleId());
                }
                // Unread rows may have gone with it, so the badge is recounted too.
                EventBus.getDefault().post(new PubEvent.UpdateUnreadMsg());
            }
        });
    }

    @Override
    public void getUnreadList() {
        // Only the spinner stops here; the presenter has already posted UpdateDialogue, which
        // reloads the list.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void error() {
        refreshLayout.setRefreshing(false);
    }

    /************事件接受************/
    public void onEventMainThread(PubEvent.UpdateDialogue updateDialogue) {
        loadData();
    }

    public void onEventMainThread(PubEvent.UpdateUnreadMsg updateUnreadMsg) {
        loadData();
    }

    public void onEventMainThread(PubEvent.ReceivedMsg receivedMsg) {
        loadData();
    }

    public void onEventMainThread(PubEvent.Login login) {
        loadData();
        // The local rows show first, then the server's unread notices are fetched for the new
        // user.
        messagePresenter.getUnreadList();
    }

    public void onEventMainThread(PubEvent.Logout logout) {
        loadData();
    }

    /**
     * Rows of the message list: notice groups show a coloured initial, conversations the other
     * side's picture.
     */
    private class MessageAdapter extends BaseQuickAdapter<DialogueModel, BaseViewHolder> {

        MessageAdapter(List<DialogueModel> data) {
            super(R.layout.adapter_message, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final DialogueModel item) {
            boolean notice = isNotice(item);
            helper.setText(R.id.nameTv, item.getReceiveUserName() == null ? "" : item.getReceiveUserName());
            helper.setText(R.id.contentTv, item.getContent() == null ? "" : item.getContent());
            helper.setText(R.id.timeTv, item.getRegister() > 0 ? StringUtil.friendlyDate(item.getRegister()) : "");

            // A row with no count yet shows as 0 rather than failing on a null.
            Long unread = unreadCounts.get(notice ? noticeKey(item.getMsgType()) : item.getDialoguleId());
            long count = unread == null ? 0 : unread;
            // Counts above 99 are capped for display. For example, 120 shows as "99+".
            helper.setText(R.id.unreadTv, count > 99 ? "99+" : count + "");
            helper.setGone(R.id.unreadTv, count > 0);

            helper.setGone(R.id.iconTv, notice);
            helper.setGone(R.id.avatarIv, !notice);
            LinearLayout noticeLayout = helper.getView(R.id.noticeLayout);
            // Row views are recycled. The notice children are cleared on every bind, or a recycled
            // row would keep another group's notices.
            noticeLayout.removeAllViews();
            if (notice) {
                boolean sys = item.getMsgType() == DialogueModel.TYPE_SYS;
                helper.setBackgroundRes(R.id.iconTv, sys ? R.drawable.maintabs_notice_sys : R.drawable.maintabs_notice_job);
                helper.setText(R.id.iconTv, getString(sys ? R.string.maintabs_message_sys_icon : R.string.maintabs_message_job_icon));
                boolean open = openTypes.contains(item.getMsgType());
                // Visibility is set in both branches for the same recycling reason.
                noticeLayout.setVisibility(open ? View.VISIBLE : View.GONE);
                List<NoticeItem> list = notices.get(item.getMsgType());
                if (open && list != null) {
                    for (NoticeItem noticeItem : list) {
                        // The view is inflated with attachToRoot false and added below, so it
                        // takes the layout parameters of noticeLayout.
                        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_message_notice, noticeLayout, false);
                        ((TextView) view.findViewById(R.id.titleTv)).setText(noticeItem.getTitle());
                        ((TextView) view.findViewById(R.id.contentTv)).setText(noticeItem.getContent());
                        ((TextView) view.findViewById(R.id.timeTv)).setText(noticeItem.getRegister() > 0 ? StringUtil.longToString(noticeItem.getRegister()) : "");
                        noticeLayout.addView(view);
                    }
                }
            } else {
                noticeLayout.setVisibility(View.GONE);
                BitmapUtil.GlideLoadCompay(mContext, item.getReceiveHeadIcon(), (ImageView) helper.getView(R.id.avatarIv));
            }

            // The listener is set on every bind, so a recycled view always deletes the item it
            // currently shows.
            helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    delete(item);
                    return true;
                }
            });
        }
    }
}
