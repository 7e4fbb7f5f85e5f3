/*
 * Replacement for the cachewebviewlib web view cache (not served here): the file extensions that
 * are cached, a global set of static web resources shared by all, and those one cache adds.
 */
package ren.yale.android.cachewebviewlib.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CacheExtensionConfig {
    private static final Set<String> sGlobalExtensions = new HashSet<String>(Arrays.asList(
            "html", "htm", "js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico",
            "ttf", "otf", "woff", "woff2"));
    private final Set<String> mExtensions = new HashSet<String>();

    public static void removeGlobalExtension(String extension) {
        synchronized (sGlobalExtensions) {
            sGlobalExtensions.remove(extension.toLowerCase());
        }
    }

    public CacheExtensionConfig addExtension(String extension) {
        mExtensions.add(extension.toLowerCase());
        return this;
    }

    public boolean canCache(String extension) {
        String ext = extension.toLowerCase();
        synchronized (sGlobalExtensions) {
            return sGlobalExtensions.contains(ext) || mExtensions.contains(ext);
        }
    }
}
