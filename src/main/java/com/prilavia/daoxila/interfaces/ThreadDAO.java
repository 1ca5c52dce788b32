/*
 * Persistence contract for per-thread download progress, where each record is keyed by file path
 * plus thread id.
 */
package com.prilavia.daoxila.interfaces;

import com.prilavia.daoxila.entity.download.ThreadInfo;

import java.util.List;

public interface ThreadDAO {

    public void deleteThread(String filePath, int thread_id);

    /**
     * Records how far the given thread of this file has got, as a long finished value.
     */
    public void updateThread(String filePath, int threadId, long finished);

    public void insertThread(ThreadInfo threadInfo);

    public List<ThreadInfo> getThreads(String filePath);

    public boolean isExists(String filePath, int threadId);

}
