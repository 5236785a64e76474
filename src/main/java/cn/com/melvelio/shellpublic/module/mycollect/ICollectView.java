/*
 * View callback for a finished collect change: new state and new collect id.
 */
package cn.com.melvelio.shellpublic.module.mycollect;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface ICollectView extends IBaseMvpView {
    void success(boolean iscollect,String collectId);
}
