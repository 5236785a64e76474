// Stand-in for the JPush SDK's TagAliasCallback, written from this app's calls
// (LoginPresenterImpl, RegisterPresenterImpl: gotResult(int responseCode, String alias, Set<String> tags)).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
