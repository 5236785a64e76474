/*
 * Binds each question item's title into a row of the question layout. The list given to the
 * constructor is the data the adapter displays, so callers must notify it after changing that
 * list.
 */
package cn.com.melvelio.shellpublic.module.feedback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.List;

public class QuestionAdapter extends BaseQuickAdapter<QuestionModel.QuestionItemModel, BaseViewHolder> {
    private Context mContext;

    public QuestionAdapter(Context mContext, List data) {
        super(R.layout.adapter_question, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionModel.QuestionItemModel model) {
        helper.setText(R.id.tittleTv, model.getTitle());
    }


}
