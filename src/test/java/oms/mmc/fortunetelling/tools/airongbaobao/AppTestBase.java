package oms.mmc.fortunetelling.tools.airongbaobao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import apiserver.ApiServer;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyDatabase;
import oms.mmc.fortunetelling.tools.airongbaobao.database.NotifyDatabase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the API server replacement runs on the loopback port that the app's
 * settings name (started once per JVM: a later Robolectric sandbox finds it already listening), and
 * the main looper runs in step with real time so that HTTP calls to it come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startServer() throws Exception {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 18765), 200);
        } catch (Exception notRunning) {
            ApiServer.ensureStarted();
        }
        watchSmsCodes();
        // The databases' singletons would keep an earlier test's Application (and its files).
        for (Class<?> c : new Class<?>[] {BabyDatabase.class, NotifyDatabase.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper, sleeping in small slices, until the condition holds (or fails after ms). */
    protected static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("condition not met in " + ms + " ms", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Lets the main looper (its clock too) and background threads run for ms. */
    protected static void run(long ms) throws Exception {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * The SMS code the server logs next (or logged since the last call) for the phone, read from its
     * "[api] SMS code for PHONE: CODE" line; each code is handed out once.
     */
    protected static String smsCode(final String phone) throws Exception {
        final String key = "apptest.sms." + phone;
        waitFor(() -> System.getProperty(key) != null, 5000);
        return System.clearProperty(key);
    }

    /** Keeps the SMS codes the server prints (once per JVM: System.out is shared by the sandboxes). */
    private static void watchSmsCodes() {
        if (System.getProperty("apptest.sms") != null) {
            return;
        }
        System.setProperty("apptest.sms", "on");
        final Pattern line = Pattern.compile("\\[api\\] SMS code for (\\d+): (\\d+)");
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String x) {
                super.println(x);
                Matcher m = line.matcher(String.valueOf(x));
                if (m.find()) {
                    System.setProperty("apptest.sms." + m.group(1), m.group(2));
                }
            }
        });
    }

    /** One call to the server's HTTP API: path and name/value pairs; its JSON answer. */
    protected static JSONObject server(String path, String... params) throws Exception {
        StringBuilder q = new StringBuilder("http://127.0.0.1:18765/").append(path);
        for (int i = 0; i + 1 < params.length; i += 2) {
            q.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(q.toString()).openConnection();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        return new JSONObject(out.toString("UTF-8"));
    }

    /** A member registered on the server with an SMS code: its reply data (tokenInfo, userInfo). */
    protected static JSONObject signUp(String phone, String password) throws Exception {
        String token = server("oauth/token").getString("token");
        server("sms/send", "token", token, "phone", phone);
        return server("member/register", "token", token, "phone", phone, "password", password,
                "code", smsCode(phone)).getJSONObject("data");
    }

    /** Registers the phone on the server and keeps its user and tokens here, as a phone login does. */
    protected static JSONObject signedIn(String phone, String password) throws Exception {
        JSONObject data = signUp(phone, password);
        JSONObject user = data.getJSONObject("userInfo");
        JSONObject tokens = data.getJSONObject("tokenInfo");
        oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager.saveUserInfo(user.getString("user_id"),
                user.getString("nickname"), "", "", "", tokens.getString("access_token"),
                tokens.getString("refresh_token"), tokens.getString("expire_in"), "", "", "0");
        return data;
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** The activity the given one started last, as an intent (null if none). */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next intent the app started whose activity class name (or else action) is name; null if none. */
    protected static Intent nextStarted(Activity activity, String name) {
        for (Intent i; (i = nextStarted(activity)) != null; ) {
            if (name.equals(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /**
     * BitmapFactory with files as on a device: no picture from a missing or empty file, or from data
     * that is no picture (Robolectric's legacy graphics give a 100x100 picture for any path or data,
     * so an on-disk picture cache never misses). For tests of such caches and of pictures that can't
     * be read: {@code @Config(shadows = AppTestBase.DeviceBitmapFactory.class)}.
     */
    @Implements(BitmapFactory.class)
    public static class DeviceBitmapFactory extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeFile(String pathName) {
            return decodeFile(pathName, null);
        }

        @Implementation
        protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
            File file = pathName == null ? null : new File(pathName);
            return file != null && file.length() > 0 ? ShadowBitmapFactory.decodeFile(pathName, options) : null;
        }

        @Implementation
        protected static Bitmap decodeStream(InputStream is) {
            return decodeStream(is, null, null);
        }

        @Implementation
        protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
            if (is instanceof android.content.res.AssetManager.AssetInputStream) { // the app's and system's resources
                return ShadowBitmapFactory.decodeStream(is, outPadding, opts);
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; is != null && (n = is.read(b)) > 0; ) {
                    out.write(b, 0, n);
                }
                byte[] data = out.toByteArray();
                return ImageIO.read(new ByteArrayInputStream(data)) == null ? null
                        : ShadowBitmapFactory.decodeStream(new ByteArrayInputStream(data), outPadding, opts);
            } catch (java.io.IOException e) {
                return null;
            }
        }
    }

    protected static View click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    /** The first shown TextView under root whose text is the given one (null if none). */
    protected static android.widget.TextView withText(View root, String text) {
        if (root instanceof android.widget.TextView && root.isShown()
                && text.equals(((android.widget.TextView) root).getText().toString())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
