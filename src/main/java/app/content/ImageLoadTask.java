/*
 * Either downloads and decodes an image for a view or forwards a code and a value to a router's
 * callback, depending on kind. In the image branch, the bytes come from
 * BitmapDownloader.downloadBytes. A bounds-only decode then picks a power-of-two sample size. The
 * decoded bitmap is stored in BitmapDownloader.bitmapCache under its url, and the url, view and
 * bitmap are then posted through HttpClient.mainHandler.
 */
package app.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.results.ResultRouter;
import app.tasks.DeliveryTask;

/*
 * Runnable whose work is selected by a `kind` tag:
 *
 *   0     = fetch image bytes + decode a down-sampled bitmap, cache it and post it to the view
 *           (source=String url, size=requested width in px, target=ImageView)
 *   other = hand a code and a value to a router's callback
 *           (source=ResultRouter, size=code, target=value)
 */
public final class ImageLoadTask implements Runnable {

    public final int kind;
    public final Object source;
    public final int size;
    public final Object target;

    public ImageLoadTask(Object source, int size, Object target, int kind) {
        this.kind = kind;
        this.source = source;
        this.size = size;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: // fetch + decode
                String url = (String) source;
                ImageView target = (ImageView) this.target;
                // Clamps the requested width into 320..1080. A size of 2000 gives 1080, and a size
                // of 100 gives 320, so a zero or negative size still decodes at 320.
                int maxPx = Math.max(320, Math.min(size, 1080));
                Bitmap bitmap = null;
                try {
                    byte[] data = BitmapDownloader.downloadBytes(url);
                    if (data != null && data.length <= BitmapDownloader.MAX_IMAGE_BYTES) {
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, the first decode only fills outWidth and
                        // outHeight and allocates no pixels, so the sample size can be chosen
                        // before the real decode.
                        bounds.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
                        int sample = 1;
                        // Keeps doubling while half the width would still reach maxPx. For a 4000
                        // px image and maxPx 1080, 4000/2 = 2000 passes and 4000/4 = 1000 fails,
                        // so sample is 2. A width of zero or less keeps sample at 1.
                        while (bounds.outWidth / (sample * 2) >= maxPx) {
                            sample *= 2;
                        }
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inSampleSize = sample;
                        // RGB_565 stores two bytes per pixel and no alpha, half of ARGB_8888, so
                        // less memory is charged to the cache.
                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    }
                } catch (Throwable ignored) {
                }
                // Any failure leaves bitmap null, and then nothing is cached or posted. This
                // covers a non-https url, an oversize payload, a network or decode error, and even
                // an out-of-memory error, since Throwable is caught.
                if (bitmap != null) {
                    BitmapDownloader.bitmapCache.put(url, bitmap);
                    HttpClient.mainHandler.post(new DeliveryTask(url, target, bitmap, 2));
                }
                return;
            default: // hand code and value to the router's callback
                ResultRouter router = (ResultRouter) source;
                // Runs on whichever thread executes this task, passing size as the code and target
                // as the value unchanged.
                router.callback.onResult(size, this.target);
        }
    }
}
