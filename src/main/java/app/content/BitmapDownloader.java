/*
 * Holds the shared bitmap cache and a blocking download helper that buffers the whole response in
 * memory. The helper returns null instead of bytes for a non-https url or a body larger than
 * MAX_IMAGE_BYTES, and it must run off the main thread.
 */
package app.content;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * Downloads image bytes over https (at most 8 MiB) and holds decoded bitmaps in an in-memory
 * LRU cache. The cache limit is derived from the runtime's max memory (an eighth of it,
 * capped at 24 MiB).
 */
public abstract class BitmapDownloader {

    static final int MAX_IMAGE_BYTES = 8 * 1024 * 1024;

    /**
     * A 128 MiB heap gives 16 MiB, while a 512 MiB heap hits the 24 MiB cap. The min is taken on
     * the long before the int cast.
     */
    public static final BitmapCache bitmapCache =
            new BitmapCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 24 * 1024 * 1024));

    public static byte[] downloadBytes(String urlString) throws IOException {
        // Only load https images.
        if (!urlString.startsWith("https://")) return null;

        HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
        conn.setConnectTimeout(12000);
        conn.setReadTimeout(20000);
        conn.setRequestProperty("User-Agent", "ContentApp/1.0 Pro (eco; Android " + Build.VERSION.RELEASE + ")");
        // For HTTP error statuses getInputStream throws, so those reach the caller as an
        // IOException rather than as null.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                // The size is checked after each chunk of up to 16 KiB, so at most one buffer past
                // the limit is read before null is returned. The finally block still disconnects.
                if (out.size() > MAX_IMAGE_BYTES) return null;
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
