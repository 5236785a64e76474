/*
 * Single-method callback that receives an int position to act on.
 */
package cn.com.melvelio.shellpublic.module.identify;

public interface IDeletePic {
    void delete(int position);
}
