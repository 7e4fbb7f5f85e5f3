/*
 * Replacement for the cachewebviewlib web view cache (not served here). A GET for a URL with a
 * configured extension, which the ResourceInterceptor accepts, is fetched once with the
 * configured timeouts, stored under the cache path and from then on served from there; the
 * oldest files go when the cache outgrows its size. Other requests are left to the WebView.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheInterceptor {
    private static final String TAG = "WebViewCacheInterceptor";
    private final File mCachePath;
    private final long mCacheSize;
    private final long mConnectTimeout;
    private final long mReadTimeout;
    private final CacheExtensionConfig mExtensionConfig;
    private final ResourceInterceptor mResourceInterceptor;
    private final boolean mDebug;

    WebViewCacheInterceptor(Builder builder) {
        mCachePath = builder.mCachePath;
        mCacheSize = builder.mCacheSize;
        mConnectTimeout = builder.mConnectTimeout;
        mReadTimeout = builder.mReadTimeout;
        mExtensionConfig = builder.mExtensionConfig;
        mResourceInterceptor = builder.mResourceInterceptor;
        mDebug = builder.mDebug;
    }

    WebResourceResponse interceptRequest(WebResourceRequest request) {
        String url = request.getUrl().toString();
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (!"GET".equalsIgnoreCase(request.getMethod()) || !url.startsWith("http")
                || !mExtensionConfig.canCache(extension)
                || (mResourceInterceptor != null && !mResourceInterceptor.interceptor(url))) {
            return null;
        }
        try {
            File file = new File(mCachePath, new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(url.getBytes(StandardCharsets.UTF_8))).toString(16));
            // A file, once stored, is served from then on with no look at the server's cache
            // headers. The cachewebviewlib library caches through OkHttp's HTTP cache, which
            // follows those headers.
            if (!file.exists()) {
                fetch(url, file);
            } else if (mDebug) {
                Log.d(TAG, "from cache: " + url);
            }
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            Log.e(TAG, "not cached: " + url + " " + e);
            return null;
        }
    }

    private void fetch(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout((int) (mConnectTimeout * 1000));
        connection.setReadTimeout((int) (mReadTimeout * 1000));
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            mCachePath.mkdirs();
            File part = new File(mCachePath, file.getName() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot store " + file);
            }
        } finally {
            connection.disconnect();
        }
        if (mDebug) {
            Log.d(TAG, "fetched: " + url);
        }
        trim();
    }

    private void trim() {
        File[] files = mCachePath.listFiles();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; total > mCacheSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public static class Builder {
        private File mCachePath;
        private long mCacheSize = 100 * 1024 * 1024;
        private long mConnectTimeout = 20;
        private long mReadTimeout = 20;
        private CacheExtensionConfig mExtensionConfig = new CacheExtensionConfig();
        private ResourceInterceptor mResourceInterceptor;
        private boolean mDebug = false;

        public Builder(Context context) {
            mCachePath = new File(context.getCacheDir(), "webview_cache");
        }

        public Builder setCachePath(File cachePath) {
            mCachePath = cachePath;
            return this;
        }

        /** Dynamic pages are not cached by this replacement, so their folder is not used. */
        public Builder setDynamicCachePath(File dynamicCachePath) {
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            mCacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeout) {
            mConnectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeout) {
            mReadTimeout = readTimeout;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig extensionConfig) {
            mExtensionConfig = extensionConfig;
            return this;
        }

        public Builder setResourceInterceptor(ResourceInterceptor resourceInterceptor) {
            mResourceInterceptor = resourceInterceptor;
            return this;
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
