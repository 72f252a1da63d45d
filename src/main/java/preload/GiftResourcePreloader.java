package preload;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.timeout.HttpCloseTask;
import app.timeout.TimeoutTrigger;
import d6.BackgroundExecutor;
import util.AppLogger;
import util.DelayedRunner;
import util.FileUtils;
import util.IoUtils;

/** 礼物图片预加载：下载到本地缓存目录，再从缓存显示 */
public class GiftResourcePreloader {
    /** A download still hanging after this long is cut off. */
    private static final long TIMEOUT_MS = 20000;

    public static boolean isCached(String url) {
        return url != null && cacheFile(url).isFile();
    }

    /** Downloads url into the cache on the background executor, unless it is cached already. */
    public static void preload(String url) {
        if (url != null && !isCached(url)) {
            BackgroundExecutor.getExecutor().execute(() -> download(url));
        }
    }

    /** Shows the cached image; a missing one is downloaded first, off the main thread. */
    public static void loadIcon(ImageView imageView, String url) {
        if (url == null) {
            return;
        }
        if (isCached(url)) {
            show(imageView, url);
            return;
        }
        BackgroundExecutor.getExecutor().execute(() -> {
            if (download(url)) {
                DelayedRunner.getInstance().postDelayed(() -> show(imageView, url), 0);
            }
        });
    }

    private static void show(ImageView imageView, String url) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(cacheFile(url).getPath()));
    }

    private static File cacheFile(String url) {
        return new File(FileUtils.getBaseDir() + "gift/" + Integer.toHexString(url.hashCode()));
    }

    /** The file appears in the cache only once it is whole. */
    private static boolean download(String url) {
        if (isCached(url)) {
            return true;
        }
        File file = cacheFile(url);
        File temp = new File(file.getPath() + ".tmp");
        FileUtils.prepareFile(temp.getPath(), true);
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        int timeoutId = 0;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            timeoutId = TimeoutTrigger.getInstance().schedule(new HttpCloseTask(connection), TIMEOUT_MS, null);
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            IoUtils.copy(in, out);
            out.close();
            return temp.renameTo(file);
        } catch (Exception e) {
            // A connection cut off by the timeout fails with an IOException, or, when the cut
            // lands as it reads, with a RuntimeException of HttpURLConnection's.
            AppLogger.logError("GiftResourcePreloader", e);
            temp.delete();
            return false;
        } finally {
            TimeoutTrigger.getInstance().cancel(timeoutId);
            IoUtils.close(in);
            IoUtils.close(out);
            IoUtils.disconnect(connection);
        }
    }
}
