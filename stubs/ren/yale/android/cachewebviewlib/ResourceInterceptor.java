/* Replacement for the cachewebviewlib web view cache (not served here): which URLs may be cached. */
package ren.yale.android.cachewebviewlib;

public interface ResourceInterceptor {
    boolean interceptor(String url);
}
