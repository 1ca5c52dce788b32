/*
 * Stand-in for the Luban image compressor (top.zibin.luban), which no registry serves: the
 * per-file result callback, called on the main thread.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
