/*
 * Stand-in for the Luban image compressor (top.zibin.luban), which no registry serves: the
 * filter that decides which paths are compressed.
 */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
