// Stand-in for Luban's top.zibin.luban.CompressionPredicate (Luban is not served by Maven Central).
package top.zibin.luban;

public interface CompressionPredicate {
    /** True when the image at this path is to be compressed. */
    boolean apply(String path);
}
