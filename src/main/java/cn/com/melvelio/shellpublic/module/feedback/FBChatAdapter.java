/*
 * Renders the feedback chat as a multi-type list, picking one of four layouts by each item's type:
 * other side's or own text, other side's or own picture. Every row gets its timestamp. Text rows
 * add a long-press sheet that copies the text. Picture rows load the image from its URL and open a
 * full-screen pager on tap. The data list is the caller's own, so the caller changes it and then
 * notifies the adapter.
 */
package cn.com.melvelio.shellpublic.module.feedback;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.shellpublic.module.imagepaper.ImagePagerActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.BitmapUtil;
import cn.dorvilix.chat.widget.IosActionSheetDialog;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题反馈聊天
 */
public class FBChatAdapter extends BaseMultiItemQuickAdapter<FBHistoryModel.HistoryItemModel, BaseViewHolder> {

    /**
     * Used for the action sheet, clipboard service, toast, image loading and starting the pager
     * activity, so it must be an Activity-capable context.
     */
    private Context mContext;

    /**
     * The list goes straight to the base adapter; the chat activity passes its own history list
     * and later mutates that same instance.
     */
    public FBChatAdapter(Context context, List data) {
        super(data);

        mContext = context;

        // The text types show text and the picture types a picture; the item's type must be
        // one of these four or no layout matches.
        addItemType(FBHistoryModel.HistoryItemModel.OTHER_TEXT, R.layout.adapter_fbchat1);
        addItemType(FBHistoryModel.HistoryItemModel.OTHER_PIC, R.layout.adapter_fbchat2);
        addItemType(FBHistoryModel.HistoryItemModel.MINE_TEXT, R.layout.adapter_fbchat3);
        addItemType(FBHistoryModel.HistoryItemModel.MINE_PIC, R.layout.adapter_fbchat4);
    }

    @Override
    protected void convert(BaseViewHolder helper, FBHistoryModel.HistoryItemModel item) {
        helper.setText(R.id.timeTv, item.getCreateTime());
        switch (helper.getItemViewType()) {
            case FBHistoryModel.HistoryItemModel.OTHER_TEXT:
                helper.setText(R.id.contentTv, item.getContent());

                // Rows are recycled, so the listener is set again on each bind; each new listener
                // captures this bind's item and replaces the one from the previous item.
                helper.getView(R.id.contentTv).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // One "copy" entry; the sheet can't be dismissed by back
                        // (setCancelable(false)) but closes on an outside touch.
                        new IosActionSheetDialog(mContext).builder().setTitle("执行").setCancelable(false).setCanceledOnTouchOutside(true)
                                .addSheetItem("复制", IosActionSheetDialog.SheetItemColor.Blue,
                                        new IosActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                                // The text is trimmed before copying, so leading and
                                                // trailing whitespace is dropped from the clipboard.
                                                cmb.setText(item.getContent().trim());
                                                DialogUtil.showToast(mContext, mContext.getString(R.string.toast_copy_success));
                                            }
                                        }).show();
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
                break;
            case FBHistoryModel.HistoryItemModel.OTHER_PIC:
                // Loads the single picture URL of this item into the row's image view.
                BitmapUtil.GlideLoad(mContext, item.getPictureUrl(), (ImageView) helper.getView(R.id.picIv));

                helper.getView(R.id.picIv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pager receives a one-element list under "image_urls", so it shows
                        // only this picture, not the chat's other images.
                        ArrayList<String> arrayList = new ArrayList<>();
                        arrayList.add(item.getPictureUrl());
                        Intent intent = new Intent(mContext, ImagePagerActivity.class);
                        intent.putExtra("image_urls", arrayList);
                        ActivityUtil.startActivity(mContext, intent);
                    }
                });
                break;
            // Same copy behaviour as OTHER_TEXT; only the layout registered for MINE_TEXT differs.
            case FBHistoryModel.HistoryItemModel.MINE_TEXT:
                helper.setText(R.id.contentTv, item.getContent());

                helper.getView(R.id.contentTv).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new IosActionSheetDialog(mContext).builder().setTitle("执行").setCancelable(false).setCanceledOnTouchOutside(true)
                                .addSheetItem("复制", IosActionSheetDialog.SheetItemColor.Blue,
                                        new IosActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                                cmb.setText(item.getContent().trim());
                                                DialogUtil.showToast(mContext, mContext.getString(R.string.toast_copy_success));
                                            }
                                        }).show();
                        return false;
                    }
                });
                break;
            // Same as OTHER_PIC, drawn with the MINE_PIC layout.
            case FBHistoryModel.HistoryItemModel.MINE_PIC:
                BitmapUtil.GlideLoad(mContext, item.getPictureUrl(), (ImageView) helper.getView(R.id.picIv));

                helper.getView(R.id.picIv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> arrayList = new ArrayList<>();
                        arrayList.add(item.getPictureUrl());
                        Intent intent = new Intent(mContext, ImagePagerActivity.class);
                        intent.putExtra("image_urls", arrayList);
                        ActivityUtil.startActivity(mContext, intent);
                    }
                });
                break;
        }
    }
}
