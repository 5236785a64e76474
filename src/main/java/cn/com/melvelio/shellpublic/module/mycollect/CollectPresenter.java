/*
 * Single-call contract: act on one collect id, with a flag choosing the direction.
 */
package cn.com.melvelio.shellpublic.module.mycollect;

public interface CollectPresenter{
    void collect(String collectId,boolean iscollect);
}
