/*
 * Supplies a shared pool of three threads for network and file work, a Handler for posting to the
 * UI thread, and a blocking request helper. sendRequest never throws: every exception becomes a
 * [0, ""] result. Response bodies are always decoded as UTF-8 through readStream.
 */
package app.content;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class HttpClient {

    /**
     * At most three tasks run at once and the rest wait in the queue, so slow requests delay image
     * loads and writes submitted to the same pool.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Bound to the main looper when the class is initialised, so runnables posted here run on the
     * UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /*
     * Performs a blocking HTTP request (GET or JSON POST). Returns [statusCode, body]; code 0 and an
     * empty body mean a transport failure. Must be called off the main thread.
     */
    public static Object[] sendRequest(String method, String urlString, String jsonBody) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlString).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(12000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("User-Agent", "ContentApp/1.0 Pro (eco; Android " + Build.VERSION.RELEASE + ")");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("X-Client-App", "eco");
            // A null jsonBody sends no body. With a body, setDoOutput must be set before
            // getOutputStream, and the stream is closed before getResponseCode reads the reply.
            if (jsonBody != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // For status 400 and above getInputStream would throw, so the error stream is read
            // instead. A null error stream still keeps the real code, for example [404, ""].
            InputStream stream = code >= 400
                    ? conn.getErrorStream() : conn.getInputStream();
            // Index 0 holds a boxed Integer and index 1 a String, and callers must cast them that
            // way.
            return new Object[]{code, stream == null ? "" : readStream(stream)};
        } catch (Exception e) {
            return new Object[]{0, ""};
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public static String readStream(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int n;
            while ((n = is.read(buffer)) > 0) out.write(buffer, 0, n);
            // Malformed UTF-8 bytes are replaced rather than rejected. The try-with-resources
            // closes the stream the caller passed in.
            return out.toString("UTF-8");
        }
    }
}
