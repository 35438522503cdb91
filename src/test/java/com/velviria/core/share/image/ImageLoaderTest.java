/*
 * Checks ImageLoader, ImageCache and the cache cleaner against the loopback server.
 * DeviceBitmapFactory makes a missing or unreadable file decode to null, so a cache miss is a real
 * miss. A picture is loaded into a view and its size checked, then stored in a cache and read
 * back. An oversized file is then written into the cache directory, and creating a fresh
 * ImageCache should clear it together with the stored picture.
 */
package com.velviria.core.share.image;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A picture cache that can miss (see AppTestBase.DeviceBitmapFactory). */
@Config(shadows = AppTestBase.DeviceBitmapFactory.class)
public class ImageLoaderTest extends AppTestBase {

    private static final String BASE = "http://127.0.0.1:18765/img/";

    /** Job 29 (no caller in the app): ImageLoader shows a picture from the server, ImageCache keeps
     *  pictures by address, and the CacheCleaner a new ImageCache starts clears a cache grown too big. */
    @Test
    public void loaderCacheAndCleanerWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        // The load is asynchronous; the picture only appears after the looper has run through
        // waitFor.
        new ImageLoader(app).load(BASE + "i11-loader.png", view);
        waitFor(() -> view.getDrawable() != null, 5000);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // 240 by 160 is the served picture's size. The default shadow's 100 by 100 would show that
        // nothing real was decoded.
        assertEquals(240, shown.getWidth());
        assertEquals(160, shown.getHeight());

        ImageCache cache = new ImageCache(app);
        assertTrue(cache.putBitmap(BASE + "i11-kept.png", shown));
        assertTrue(cache.hasBitmap(BASE + "i11-kept.png"));
        assertEquals(240, cache.getBitmap(BASE + "i11-kept.png").getWidth());

        // Picks the external cache directory when external storage is mounted and the internal one
        // otherwise. The big file must land in that directory.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? app.getExternalCacheDir() : app.getCacheDir();
        try (RandomAccessFile big = new RandomAccessFile(new File(dir, "big.bin"), "rw")) {
            // setLength makes an 11 MiB file (11 * 1024 * 1024 = 11,534,336 bytes) without writing
            // its contents.
            big.setLength(11L * 1024 * 1024);
        }
        // The object is thrown away; only the cleaning that construction starts is being tested.
        new ImageCache(app);
        waitFor(() -> !new File(dir, "big.bin").exists(), 3000);
        // The older cache object no longer finds the kept picture, so the whole cache was cleared,
        // not just big.bin.
        assertFalse(cache.hasBitmap(BASE + "i11-kept.png"));
    }
}
