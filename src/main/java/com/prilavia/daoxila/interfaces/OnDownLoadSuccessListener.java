/*
 * Callback that receives the File produced by a completed download.
 */
package com.prilavia.daoxila.interfaces;

import java.io.File;

public interface OnDownLoadSuccessListener {

    void success(File file);

}
