/*
 * Runnable whose work is selected by kind:
 *
 *   3 = write a fetched body to filesDir/content/NAME, the file ContentRepository.loadFromFiles
 *       reads
 *       (first = ContentRepository, second = String name, third = String body)
 *   2 = show a loaded bitmap, unless the ImageView's R.id.img_url tag has moved on to another url
 *       (first = String url, second = ImageView, third = Bitmap)
 */
package app.tasks;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.content.ContentRepository;

import com.feenecosystem.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public final class DeliveryTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public DeliveryTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                File dir = new File(((ContentRepository) first).context.getFilesDir(), "content");
                dir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(new File(dir, (String) second))) {
                    out.write(((String) third).getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
                return;
            }
            default: {
                ImageView view = (ImageView) second;
                if (first.equals(view.getTag(R.id.img_url))) view.setImageBitmap((Bitmap) third);
            }
        }
    }
}
