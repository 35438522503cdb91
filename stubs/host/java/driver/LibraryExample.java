/*
 * Host driver (the host that stands in for an Android device): an example that calls the library
 * parts the app itself never calls (the launch ad's ImageLoader/ImageCache/CacheCleaner, the push
 * library's DeviceUtils and PushHttpClient) under Robolectric against the API server stand-in and
 * prints what they return.  Run:  MAIN=driver.LibraryExample bash start.sh
 */
package driver;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.velviria.core.share.image.ImageCache;
import com.velviria.core.share.image.ImageLoader;
import com.velviria.push.core.util.DeviceUtils;
import com.velviria.push.core.util.http.PushHttpClient;
import com.velviria.push.core.util.http.PushHttpRequest;
import com.velviria.push.core.util.http.PushHttpResponse;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = AppTestBase.DeviceBitmapFactory.class)   // a picture cache that can miss
public class LibraryExample {

    public static void main(String[] args) {
        System.setProperty("example.base", apiserver.ApiServer.ensureStarted().getBaseUrl());
        Result result = new JUnitCore().run(LibraryExample.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace(System.out);
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = System.getProperty("example.base", "http://127.0.0.1:18765/");

        // ImageLoader: loads a picture into a view (through ImageCache, which keeps it on disk)
        String url = base + "img/example.png";
        ImageView view = new ImageView(app);
        new ImageLoader(app).load(url, view);
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        BitmapDrawable shown = (BitmapDrawable) view.getDrawable();
        System.out.println("ImageLoader.load " + url + ": the view shows " + (shown == null ? "nothing"
                : shown.getBitmap().getWidth() + "x" + shown.getBitmap().getHeight()));

        // ImageCache: the loader kept the picture on disk under a name made from its address
        ImageCache cache = new ImageCache(app);
        System.out.println("ImageCache.hasBitmap: " + cache.hasBitmap(url) + ", getBitmap: "
                + cache.getBitmap(url).getWidth() + "x" + cache.getBitmap(url).getHeight());

        // CacheCleaner: each new ImageCache starts one; it clears the cache folder when it grows too big
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? app.getExternalCacheDir() : app.getCacheDir();
        try (RandomAccessFile big = new RandomAccessFile(new File(dir, "big.bin"), "rw")) {
            big.setLength(11L * 1024 * 1024);
        }
        System.out.println("CacheCleaner: " + dir.list().length + " entries in " + dir + ", one of 11 MB");
        new ImageCache(app);
        Thread.sleep(500);
        System.out.println("CacheCleaner: " + dir.list().length + " entries after a new ImageCache; hasBitmap: " + cache.hasBitmap(url));

        // DeviceUtils
        System.out.println("DeviceUtils: system " + DeviceUtils.getSystemVersion() + ", model " + DeviceUtils.getModel()
                + ", language " + DeviceUtils.getLanguage(app) + ", country " + DeviceUtils.getCountry(app)
                + ", unique id " + DeviceUtils.getUniqueId(app) + " (again: " + DeviceUtils.getUniqueId(app) + ")");

        // PushHttpClient: GET with query parameters, POST with a form body
        PushHttpRequest get = new PushHttpRequest(base + "share/info");
        get.params.put("type", "2");
        PushHttpResponse r = PushHttpClient.get(get);
        System.out.println("PushHttpClient.get " + r.url + " -> " + r.code + " " + r.body);
        PushHttpRequest post = new PushHttpRequest(base + "push/send");
        post.params.put("title", "示例通知");
        post.params.put("content", base + "page/launch-ad");
        r = PushHttpClient.post(post);
        System.out.println("PushHttpClient.post " + r.url + " -> " + r.code + " " + r.body);
    }
}
