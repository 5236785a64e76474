/*
 * View callback that reports success, added to the base MVP view.
 */
package cn.com.melvelio.shellpublic.module.feedback;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IFeedBackView extends IBaseMvpView {
    void success();
}
