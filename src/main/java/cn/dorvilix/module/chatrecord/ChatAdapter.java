/*
 * Binds chat messages to RecyclerView rows through BaseMultiItemQuickAdapter: each ChatItemModel
 * reports its view type through getItemType, the constructor maps each of the seven types to a
 * layout, and convert fills in the row. convert decides whether to show the time label by
 * comparing each message with the next list entry. It wires row clicks, long presses and the
 * resend icon to one ChatItemClick listener, and loads avatars, expression text, pictures or voice
 * durations according to the type. The listener must be set with setChatItemClick before the user
 * can tap a row, because the handlers call it without a check.
 */
package cn.dorvilix.module.chatrecord;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;

import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.shellpublic.util.BitmapUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.dorvilix.chat.FaceConversionUtil;
import cn.dorvilix.tools.DateUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.melvelio.shellpublic.R;

import java.util.List;

public class ChatAdapter extends BaseMultiItemQuickAdapter<ChatItemModel, BaseViewHolder> {

    private Context mContext;
    private String sendHeadIcon;
    private String receiveHeadIcon;
    private List<ChatItemModel> chatItemModels;
    private ChatItemClick chatItemClick;

    public ChatAdapter(Context mContext, List data) {
        super(data);
        this.mContext = mContext;
        // Keeps the list passed in so convert can look up neighbouring items by position; this
        // only matches the rows while the adapter displays this same list.
        this.chatItemModels = data;
        // Read once here, so a later change to the stored head URL does not reach this field.
        sendHeadIcon = ConfigPreferences.getInstance(mContext).getHeadUrl();
        // Maps each of the seven view types from ChatItemModel.getItemType to its row layout: left
        // types are messages from others, right types are the current user's own, and SYS_MSG is a
        // message with no sender id.
        addItemType(ChatItemModel.LEFT_MSG_TEXT, R.layout.ytx_item_chat_left_text);
        addItemType(ChatItemModel.LEFT_MSG_PIC, R.layout.ytx_item_chat_left_pic);
        addItemType(ChatItemModel.LEFT_MSG_VOICE, R.layout.ytx_item_chat_left_voice);
        addItemType(ChatItemModel.RIGHT_MSG_TEXT, R.layout.ytx_item_chat_right_text);
        addItemType(ChatItemModel.RIGHT_MSG_PIC, R.layout.ytx_item_chat_right_pic);
        addItemType(ChatItemModel.RIGHT_MSG_VOICE, R.layout.ytx_item_chat_right_voice);
        addItemType(ChatItemModel.SYS_MSG, R.layout.ytx_item_chat_sys_msg_center);
    }

    /**
     * Stores the other party's avatar URL; convert takes every avatar URL from the item instead.
     */
    public void setReceiveHeadIcon(String receiveHeadIcon) {
        this.receiveHeadIcon = receiveHeadIcon;
    }

    public void setChatItemClick(ChatItemClick chatItemClick) {
        this.chatItemClick = chatItemClick;
    }

    /**
     * Callbacks for row taps, long presses and the resend icon; every call passes the item bound
     * to that row.
     */
    public interface ChatItemClick {
        public void onLongClick(View view, ChatItemModel chatItemModel);

        public void onClick(View view, ChatItemModel chatItemModel);

        public void resend(ChatItemModel chatItemModel);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatItemModel item) {
        // The time text is set for every row; only its visibility varies below.
        helper.setText(R.id.timeTv, item.getMsgTime());

        // The final entry always shows its time, and every other row is compared with the entry
        // after it. For example, with three items row 0 looks at row 1, and the label is hidden
        // when that entry is null or when DateUtils.inFiveMinute returns true for the two times
        // parsed with StringUtil.stringToLong.
        if (helper.getPosition() == chatItemModels.size() - 1) {
            helper.setVisible(R.id.timeTv, true);
        } else {
            ChatItemModel lastItem = chatItemModels.get(helper.getPosition() + 1);
            if (lastItem == null || DateUtils.inFiveMinute(StringUtil.stringToLong(item.getMsgTime()), StringUtil.stringToLong(lastItem.getMsgTime()))) {
                helper.setVisible(R.id.timeTv, false);
            } else {
                helper.setVisible(R.id.timeTv, true);
            }
        }

        // Listeners are set on every bind, which replaces those of a recycled view, and they
        // capture this item so the callback reports the message now shown.
        helper.getView(R.id.clickLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatItemClick.onClick(helper.itemView, item);
            }
        });

        helper.getView(R.id.clickLayout).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                chatItemClick.onLongClick(helper.itemView, item);
                // Consumes the long click, so the normal click does not run after it.
                return true;
            }
        });

        // SYS_MSG has no case, so a system row gets only its time label and click listeners.
        switch (helper.getItemViewType()) {
            case ChatItemModel.LEFT_MSG_TEXT:
                // Incoming avatars use GlideLoadCompay with the sender's URL, and the content goes
                // through FaceConversionUtil.getExpressionString before the resulting spannable is
                // set on the emoji text view.
                BitmapUtil.GlideLoadCompay(mContext, item.getSendHeadImgUrl(), (ImageView) helper.getView(R.id.headRIV));
                SpannableStringBuilder leftText = FaceConversionUtil.getInstace().
                        getExpressionString(mContext, item.getContent(), true);
                ((EmojiconTextView) helper.getView(R.id.contentETv)).setText(leftText);

                break;
            case ChatItemModel.LEFT_MSG_PIC:
                BitmapUtil.GlideLoadCompay(mContext, item.getSendHeadImgUrl(), (ImageView) helper.getView(R.id.headRIV));
                // For picture messages the content field is the image source handed to Glide.
                BitmapUtil.GlideLoad(mContext, item.getContent(), (ImageView) helper.getView(R.id.picIv));
                break;
            case ChatItemModel.LEFT_MSG_VOICE:
                BitmapUtil.GlideLoadCompay(mContext, item.getSendHeadImgUrl(), (ImageView) helper.getView(R.id.headRIV));
                // Without a duration the label is cleared, so a recycled view keeps no older value.
                helper.setText(R.id.durationTv, item.getDuration() != null ? item.getDuration() + "''" : "");
                break;
            case ChatItemModel.RIGHT_MSG_TEXT:
                // The loader for the current user's avatar is chosen by the stored sex code: "2"
                // uses GlideLoadWoman and any other value uses GlideLoadMan, while the URL still
                // comes from the item.
                if (ConfigPreferences.getInstance(mContext).getSexCode().equals("2"))
                    BitmapUtil.GlideLoadWoman(mContext, item.getSendHeadImgUrl(), (ImageView) helper.getView(R.id.headRIV));
                else
                    BitmapUtil.GlideLoadMan(mContext, item.getSendHeadImgUrl(), (ImageView) helper.getView(R.id.headRIV));

                SpannableStringBuilder rightText = FaceConversionUtil.getInstace().
                        getExpressionString(mContext, item.getContent(), true);
                ((EmojiconTextView) helper.getView(R.id.contentETv)).setText(rightText);

                // The resend icon and progress bar follow the item's flags, and both are set on
                // each bind so a recycled row does not keep a previous message's state.
                helper.setVisible(R.id.resendIv, item.isShowResend());
                helper.setVisible(R.id.sendingPb, item.isSending());

                // Tapping resend only hands the item to the listener; the adapter itself changes
                // no flags.
                helper.getView(R.id.resendIv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chatItemClick.resend(item);
                    }
                });
                break;
            case ChatItemModel.RIGHT_MSG_PIC:
                if (ConfigPreferences.getInstance(mContext).getSexCode().equals("2"))
                    BitmapUtil.GlideLoadWoman(mContext, item.getSendHeadImgUrl(), (ImageView) helper.getView(R.id.headRIV));
                else
                    BitmapUtil.GlideLoadMan(mContext, item.getSendHeadImgUrl(), (ImageView) helper.getView(R.id.headRIV));
                BitmapUtil.GlideLoad(mContext, item.getContent(), (ImageView) helper.getView(R.id.picIv));

                helper.setVisible(R.id.resendIv, item.isShowResend());
                helper.setVisible(R.id.sendingPb, item.isSending());

                helper.getView(R.id.resendIv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chatItemClick.resend(item);
                    }
                });
                break;
            // Handled like RIGHT_MSG_PIC except that a duration is shown instead of a picture; a
            // duration of "5" shows as 5 followed by two apostrophes.
            case ChatItemModel.RIGHT_MSG_VOICE:
                if (ConfigPreferences.getInstance(mContext).getSexCode().equals("2"))
                    BitmapUtil.GlideLoadWoman(mContext, item.getSendHeadImgUrl(), (ImageView) helper.getView(R.id.headRIV));
                else
                    BitmapUtil.GlideLoadMan(mContext, item.getSendHeadImgUrl(), (ImageView) helper.getView(R.id.headRIV));

                helper.setText(R.id.durationTv, item.getDuration() != null ? item.getDuration() + "''" : "");

                helper.setVisible(R.id.resendIv, item.isShowResend());
                helper.setVisible(R.id.sendingPb, item.isSending());

                helper.getView(R.id.resendIv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chatItemClick.resend(item);
                    }
                });
                break;
        }
    }

}
