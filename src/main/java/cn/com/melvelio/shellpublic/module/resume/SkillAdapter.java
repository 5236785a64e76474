/*
 * Binds each skill to a row showing its photo, name and remark. Each row also has an edit button:
 * the constructor flag decides whether it is visible, and its clicks go to an optional EditClick
 * listener.
 */
package cn.com.melvelio.shellpublic.module.resume;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.melvelio.shellpublic.util.BitmapUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.List;

public class SkillAdapter extends BaseQuickAdapter<ResumeSkillModel, BaseViewHolder> {

    public interface EditClick {
        void editItem(ResumeSkillModel model, int position);
    }

    private Context mContext;
    private EditClick editClick;
    private boolean editVissible;

    public SkillAdapter(Context context, List<ResumeSkillModel> list, boolean infoEdit) {
        super(R.layout.adapter_skill, list);

        mContext = context;
        editVissible = infoEdit;
    }

    public void setEditClick(EditClick editClick) {
        this.editClick = editClick;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ResumeSkillModel item) {

        BitmapUtil.GlideLoad(mContext, item.getSkillPhoto(), R.mipmap.mrzs, (ImageView) helper.getView(R.id.picIv));
        helper.setText(R.id.nameTv, item.getSkillName());
        helper.setText(R.id.desTv, item.getSkillRemark());
        // Visibility is set on every bind because rows are recycled; ResumePreviewActivity passes
        // false to hide the button.
        helper.setVisible(R.id.infoEditTv, editVissible);
        helper.getView(R.id.infoEditTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, taps do nothing; the position is read at click time, so it
                // stays correct after items move.
                if (editClick != null)
                    editClick.editItem(item, helper.getAdapterPosition());
            }
        });


    }
}
