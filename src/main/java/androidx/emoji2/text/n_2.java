/*
 * Runnable whose work is selected by kind:
 *
 *   3 = write a fetched body to filesDir/content/NAME, the file ContentRepository.loadFromFiles reads
 *       (a = ContentRepository, b = String name, c = String body)
 *   2 = show a loaded bitmap, unless the ImageView's R.id.img_url tag has moved on to another url
 *       (a = String url, b = ImageView, c = Bitmap)
 */
package androidx.emoji2.text;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.content.ContentRepository;

import com.feenecosystem.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public final class n_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public n_2(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                File dir = new File(((ContentRepository) a).context.getFilesDir(), "content");
                dir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(new File(dir, (String) b))) {
                    out.write(((String) c).getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
                return;
            }
            default: {
                ImageView view = (ImageView) b;
                if (a.equals(view.getTag(R.id.img_url))) view.setImageBitmap((Bitmap) c);
            }
        }
    }
}
