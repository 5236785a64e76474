// Stand-in for Luban's OnCompressListener, written from this app's calls: progress of one
// picture compression, reported on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
