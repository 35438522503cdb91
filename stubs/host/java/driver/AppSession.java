/*
 * Host driver (the host that stands in for an Android device): the Robolectric-run session. It starts
 * the manifest's launcher activity, runs the main looper in step with real time (background threads,
 * e.g. HTTP calls to the API server stand-in, run for real), follows every activity the app starts
 * (also from the Application context and for a result), finishes and resumes them as a device would,
 * prints each screen and takes the steps given to driver.AppDriver. Like a device it runs the services
 * the app starts, shows the app's notifications (a click on a notification's title sends its intent,
 * also when no activity of the app is left) and hands push messages sent to the API server stand-in
 * (push/send) to the push SDK stand-in.
 */
package driver;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {

    private static final String MANIFEST = "src/main/AndroidManifest.xml";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String END = "\u0000end";
    /** how long the host lets the app run after each step */
    private static final long SETTLE_MS = 800;
    private static final long SLICE_MS = 20;
    /** how often the host asks the API server stand-in for push messages */
    private static final long PUSH_POLL_MS = 500;

    /** one activity of the back stack */
    private static final class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Entry caller;
        int requestCode = -1;
        boolean resumed;
        boolean stopped;
    }

    private final List<Entry> stack = new ArrayList<>();
    /** android:launchMode of the manifest's activities, by class name */
    private final Map<String, Integer> launchModes = new HashMap<>();
    private final LinkedBlockingQueue<String> steps = new LinkedBlockingQueue<>();
    private Application app;
    private ShadowLooper mainLooper;
    private Screen screen;
    private Entry shownTop;
    private long nextPushPoll;
    /** the app's alarms as last printed after a js step */
    private String alarmsShown = "-> alarms set by the app: 0\n";
    /** services the app started that have not stopped, by class */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        mainLooper = shadowOf(Looper.getMainLooper());
        screen = new Screen(new File("target/screens"));
        boolean fromStdin = readSteps();

        String[] launcher = launcherActivity();
        System.out.println("== host: " + app.getClass().getName() + ", launcher " + launcher[1]);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(launcher[0], launcher[1]);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch(loadActivity(launcher[1]), intent, -1, null);
        runFor(SETTLE_MS);
        checkpoint();

        boolean waiting = false;
        while (running()) {
            String step = steps.poll();
            if (step == null) {
                if (fromStdin && !waiting) {
                    System.out.println("(next step? click ID_OR_TEXT | type ID TEXT | back | wait MS | js NAME.METHOD ARG)");
                    waiting = true;
                }
                runFor(SLICE_MS * 5);
                continue;
            }
            waiting = false;
            if (step.equals(END)) {
                break;
            }
            step = step.trim();
            if (step.isEmpty() || step.startsWith("#")) {
                continue;
            }
            System.out.println("> " + step);
            try {
                takeStep(step);
            } catch (Throwable t) {
                report("step " + step, t);
            }
            runFor(SETTLE_MS);
            checkpoint();
        }
        if (stack.isEmpty()) {
            System.out.println("== the app has no activity left");
        }
        System.out.println("== host done");
    }

    // ---------------------------------------------------------------- steps

    /** Fills the step queue from the arguments or the file; true if steps come from standard input. */
    private boolean readSteps() throws Exception {
        String file = System.getProperty(AppDriver.FILE_PROPERTY);
        if (file == null) {
            String all = System.getProperty(AppDriver.STEPS_PROPERTY, "");
            for (String line : all.split("\n")) {
                steps.add(line);
            }
            steps.add(END);
            return false;
        }
        if (!file.equals("-")) {
            steps.addAll(Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8));
            steps.add(END);
            return false;
        }
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    steps.add(line);
                }
            } catch (Exception e) {
                System.out.println("!! standard input: " + e);
            }
            steps.add(END);
        }, "steps-from-stdin");
        reader.setDaemon(true);
        reader.start();
        return true;
    }

    private void takeStep(String step) {
        String[] parts = step.split("\\s+", 2);
        String kind = parts[0];
        String rest = parts.length > 1 ? parts[1] : "";
        List<View> roots = stack.isEmpty() ? new ArrayList<>() : screen.windows(top().activity);
        switch (kind) {
            case "click": {
                View view = roots.isEmpty() ? null : screen.find(roots, rest, true);
                if (view == null && tapNotification(rest)) {
                    return;
                }
                if (view == null) {
                    System.out.println("?? nothing named or showing \"" + rest + "\" on this screen");
                    return;
                }
                click(view);
                break;
            }
            case "type": {
                String[] idAndText = rest.split("\\s+", 2);
                View view = screen.find(roots, idAndText[0], false);
                if (!(view instanceof TextView)) {
                    System.out.println("?? no text field with id \"" + idAndText[0] + "\" on this screen");
                    return;
                }
                TextView field = (TextView) view;
                field.requestFocus();
                field.setText(idAndText.length > 1 ? idAndText[1] : "");
                if (field instanceof EditText) {
                    ((EditText) field).setSelection(field.getText().length());
                }
                break;
            }
            case "back":
                if (roots.isEmpty()) {
                    System.out.println("?? no screen of the app to go back from");
                    return;
                }
                back(roots);
                break;
            case "wait":
                try {
                    runFor(Long.parseLong(rest.trim()));
                } catch (NumberFormatException e) {
                    System.out.println("?? wait takes milliseconds: wait 3000");
                }
                break;
            case "js":
                callPage(roots, rest);
                break;
            default:
                System.out.println("?? steps: click ID_OR_TEXT | type ID TEXT | back | wait MS | js NAME.METHOD ARG");
        }
    }

    /**
     * As a page's script would (a WebView here runs no JavaScript): "js NAME.METHOD[.METHOD] ARG" calls
     * the @JavascriptInterface METHOD of the object the shown WebView has under NAME (a METHOD before the
     * last one is called without arguments and the next is called on what it returns), ARG as its first
     * text argument, and prints what it returns; then the app's alarms (e.g. reminders it set) when they changed.
     */
    private void callPage(List<View> roots, String rest) {
        String[] callAndArg = rest.trim().split("\\s+", 2);
        String[] names = callAndArg[0].split("\\.");
        WebView web = null;
        for (int i = roots.size() - 1; i >= 0 && web == null; i--) {
            web = findWebView(roots.get(i));
        }
        Object target = web == null ? null : shadowOf(web).getJavascriptInterface(names[0]);
        if (target == null) {
            System.out.println("?? no web page on this screen with a script object named \"" + names[0] + "\"");
            return;
        }
        try {
            for (int n = 1; n < names.length && target != null; n++) {
                Method method = null;
                for (Method m : target.getClass().getMethods()) {
                    if (m.getName().equals(names[n]) && m.isAnnotationPresent(JavascriptInterface.class)) {
                        method = m;
                    }
                }
                if (method == null) {
                    System.out.println("?? " + names[0] + " has no script method " + names[n]);
                    return;
                }
                Object[] args = new Object[method.getParameterTypes().length];
                if (n == names.length - 1 && args.length > 0 && callAndArg.length > 1) {
                    args[0] = callAndArg[1];
                }
                target = method.invoke(target, args);
                if (n == names.length - 1 && method.getReturnType() != void.class) {
                    System.out.println("-> js " + callAndArg[0] + " returned: " + target);
                }
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            report("js " + callAndArg[0], e.getCause());
        } catch (Exception e) {
            report("js " + callAndArg[0], e);
        }
        mainLooper.idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        StringBuilder list = new StringBuilder("-> alarms set by the app: " + scheduled.size() + "\n");
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent fired = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            list.append("   at ").append(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(alarm.triggerAtTime))
                    .append(": ").append(fired == null ? "" : fired.getDataString() + " " + fired.getExtras()).append('\n');
        }
        if (!list.toString().equals(alarmsShown)) {
            alarmsShown = list.toString();
            System.out.print(alarmsShown);
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, its nearest clickable parent, or the list item that holds it. */
    private void click(View view) {
        View cur = view;
        while (cur != null) {
            if (cur.isClickable() || cur.hasOnClickListeners()) {
                if (!cur.isEnabled()) {
                    System.out.println("?? " + Screen.describe(cur) + " is not enabled");
                    return;
                }
                cur.performClick();
                return;
            }
            Object parent = cur.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(cur);
                if (position != AdapterView.INVALID_POSITION) {
                    list.performItemClick(cur, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
            cur = parent instanceof View ? (View) parent : null;
        }
        tap(view);
    }

    /** A finger's tap at the middle of the view, for views that take touches rather than clicks (a banner). */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** Taps the notification with this title (or text): sends its intent, removes it when auto-cancel. */
    private boolean tapNotification(String name) {
        StatusBarNotification posted = Screen.notification(name);
        if (posted == null) {
            return false;
        }
        Notification n = posted.getNotification();
        System.out.println("-> notification tapped: " + name);
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            Screen.notificationManager().cancel(posted.getTag(), posted.getId());
        }
        if (n.contentIntent != null) {
            try {
                n.contentIntent.send();
            } catch (Exception e) {
                report("sending the notification's intent", e);
            }
        }
        return true;
    }

    /** While an activity of the app is left, or a notification it posted (a tap can open the app). */
    private boolean running() {
        return !stack.isEmpty() || Screen.notificationManager().getActiveNotifications().length > 0;
    }

    /** The back key goes to the topmost window: a dialog or popup, else the top activity. */
    private void back(List<View> roots) {
        View window = roots.get(roots.size() - 1);
        boolean handled = window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        handled |= window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        if (!handled && roots.size() == 1) {
            top().activity.onBackPressed();
        }
    }

    // ---------------------------------------------------------------- time

    /** Runs the main looper for ms of fake time while the same real time passes for background threads. */
    private void runFor(long ms) {
        long left = ms;
        do {
            long slice = Math.min(SLICE_MS, Math.max(left, 0));
            try {
                Thread.sleep(slice);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            try {
                mainLooper.idleFor(Duration.ofMillis(slice));
            } catch (Throwable t) {
                report("main looper", t);
            }
            if (System.currentTimeMillis() >= nextPushPoll) {
                nextPushPoll = System.currentTimeMillis() + PUSH_POLL_MS;
                receivePushes();
            }
            followActivities();
            scrollTop();
            left -= slice;
        } while (left > 0 && running());
    }

    /** Moves scrolls on as a screen's frames would (a ViewPager's page change, a list's fling). */
    private void scrollTop() {
        if (stack.isEmpty()) {
            return;
        }
        try {
            for (View root : screen.windows(top().activity)) {
                computeScroll(root);
            }
        } catch (Throwable t) {
            report("scrolling", t);
        }
    }

    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                computeScroll(group.getChildAt(i));
            }
        }
    }

    /** Hands the push messages waiting at the API server stand-in (push/receive) to the push SDK stand-in. */
    private void receivePushes() {
        String url = System.getProperty(AppDriver.PUSH_PROPERTY);
        if (url == null) {
            return;
        }
        JSONArray messages;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(2000);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            messages = new JSONObject(bytes.toString("UTF-8")).getJSONObject("data").getJSONArray("messages");
        } catch (Exception e) {
            return;     // the server is gone: no push
        }
        for (int i = 0; i < messages.length(); i++) {
            try {
                JSONObject message = messages.getJSONObject(i);
                System.out.println("-> push message to the push stand-in: " + message);
                PushAgent.getInstance(app).dispatchMessage(new UMessage(message));
            } catch (Throwable t) {
                report("handing on a push message", t);
            }
        }
    }

    // ---------------------------------------------------------------- screens

    /** Prints the screen when it differs from the last one printed. */
    private void checkpoint() {
        if (stack.isEmpty()) {
            if (running()) {
                screen.printNotifications();
            }
            return;
        }
        try {
            screen.print(top().activity, false);
        } catch (Throwable t) {
            report("screen", t);
        }
    }

    /** Prints a screen that just became the top one, once it has had a frame. */
    private void showNewTop() {
        Entry top = top();
        if (top == null || top == shownTop) {
            return;
        }
        shownTop = top;
        try {
            mainLooper.idleFor(Duration.ofMillis(SLICE_MS));
            screen.print(top.activity, true);
        } catch (Throwable t) {
            report("screen", t);
        }
    }

    // ---------------------------------------------------------------- activities

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Starts what the app asked for, drops finished activities and resumes the one below. */
    private void followActivities() {
        ShadowApplication shadowApp = shadowOf(app);
        Intent service;
        while ((service = shadowApp.getNextStartedService()) != null) {
            try {
                runService(service);    // first: what it starts is followed below
            } catch (Throwable t) {
                report("running " + service, t);
            }
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowApp.getNextStartedActivityForResult()) != null) {
            started.add(0, next);       // Robolectric hands them out last first
        }
        shadowApp.clearNextStartedActivities();
        for (ShadowActivity.IntentForResult request : started) {
            try {
                start(request.intent, request.requestCode);
            } catch (Throwable t) {
                report("starting " + request.intent, t);
            }
        }
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.activity.isFinishing() || e.activity.isDestroyed()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                end(e);
                if (wasTop && e.caller != null && e.requestCode >= 0 && stack.contains(e.caller)) {
                    ShadowActivity result = shadowOf(e.activity);
                    deliverResult(e.caller, e.requestCode, result.getResultCode(), result.getResultIntent());
                }
                changed |= wasTop;
            }
        }
        if (changed && !stack.isEmpty()) {
            bringUp(top());
        }
        if (!started.isEmpty() || changed) {
            showNewTop();
        }
    }

    /** Creates the app's service (once, while it runs) and hands it the start; destroys it when it stops itself. */
    @SuppressWarnings("unchecked")
    private void runService(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        Class<?> cls = component == null ? null : Class.forName(component.getClassName(), false, app.getClassLoader());
        if (cls == null || !Service.class.isAssignableFrom(cls)) {
            System.out.println("-> service for outside the app (nothing here runs it): " + intent);
            return;
        }
        System.out.println("-> run service " + cls.getName());
        ServiceController<? extends Service> controller = services.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService((Class<? extends Service>) cls, intent).create();
            services.put(cls, controller);
        }
        controller.withIntent(intent).startCommand(0, 1);
        if (shadowOf(controller.get()).isStoppedBySelf()) {
            services.remove(cls);
            controller.destroy();
        }
    }

    private void start(Intent intent, int requestCode) {
        Entry caller = top();
        Class<? extends Activity> cls = resolve(intent);
        if (cls == null) {
            System.out.println("-> intent for outside the app (nothing here handles it): " + intent
                    + (requestCode >= 0 ? ", result: canceled" : ""));
            if (requestCode >= 0 && caller != null) {
                deliverResult(caller, requestCode, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        System.out.println("-> start " + cls.getName() + (requestCode >= 0 ? " for result " + requestCode : ""));
        int flags = intent.getFlags();
        Integer declared = launchModes.get(cls.getName());
        int launchMode = declared != null ? declared : ActivityInfo.LAUNCH_MULTIPLE;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty()) {
                end(stack.remove(stack.size() - 1));
            }
            caller = null;
        }
        boolean reuse = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || launchMode != ActivityInfo.LAUNCH_MULTIPLE;
        int existing = -1;
        for (int i = stack.size() - 1; i >= 0 && existing < 0; i--) {
            if (stack.get(i).activity.getClass() == cls) {
                existing = i;
            }
        }
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        if (existing >= 0 && clearTop) {
            while (stack.size() > existing + 1) {
                end(stack.remove(stack.size() - 1));
            }
            if (!reuse && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                end(stack.remove(existing));
            } else {
                Entry e = top();
                pause(e);
                e.controller.newIntent(intent);
                bringUp(e);
                return;
            }
        } else if (existing == stack.size() - 1 && existing >= 0 && reuse) {
            Entry e = top();
            pause(e);
            e.controller.newIntent(intent);
            bringUp(e);
            return;
        }
        launch(cls, intent, requestCode, caller);
    }

    private void launch(Class<? extends Activity> cls, Intent intent, int requestCode, Entry caller) {
        Entry below = top();
        if (below != null) {
            pause(below);
        }
        Entry e = new Entry();
        e.caller = caller;
        e.requestCode = requestCode;
        e.controller = Robolectric.buildActivity(cls, intent);
        e.activity = e.controller.get();
        stack.add(e);
        try {
            e.controller.setup();
            e.resumed = true;
        } catch (Throwable t) {
            report("starting " + cls.getName(), t);
        }
        if (below != null && stack.contains(below) && !below.stopped) {
            try {
                below.controller.stop();
            } catch (Throwable t) {
                report("stopping " + below.activity.getClass().getName(), t);
            }
            below.stopped = true;
        }
        showNewTop();
    }

    private void pause(Entry e) {
        if (e.resumed) {
            e.resumed = false;
            try {
                e.controller.pause();
            } catch (Throwable t) {
                report("pausing " + e.activity.getClass().getName(), t);
            }
        }
    }

    /** Makes e the resumed top activity again. */
    private void bringUp(Entry e) {
        try {
            if (e.stopped) {
                e.stopped = false;
                e.controller.restart();
            }
            if (!e.resumed) {
                e.resumed = true;
                e.controller.resume();
            }
        } catch (Throwable t) {
            report("resuming " + e.activity.getClass().getName(), t);
        }
    }

    private void end(Entry e) {
        pause(e);
        try {
            if (!e.stopped) {
                e.stopped = true;
                e.controller.stop();
            }
            if (!e.activity.isDestroyed()) {
                e.controller.destroy();
            }
        } catch (Throwable t) {
            report("finishing " + e.activity.getClass().getName(), t);
        }
        if (shownTop == e) {
            shownTop = null;
        }
    }

    private void deliverResult(Entry caller, int requestCode, int resultCode, Intent data) {
        try {
            if (caller.stopped) {
                caller.stopped = false;
                caller.controller.restart();
            }
            shadowOf(caller.activity).callOnActivityResult(requestCode, resultCode, data);
        } catch (Throwable t) {
            report("result to " + caller.activity.getClass().getName(), t);
        }
    }

    /** The app's activity class an intent opens, or null when it is meant for another app. */
    private Class<? extends Activity> resolve(Intent intent) {
        String name = null;
        ComponentName component = intent.getComponent();
        if (component != null) {
            name = component.getClassName();
        } else if (intent.getAction() != null && !Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                name = info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : info.activityInfo.name;
            }
        }
        if (name == null) {
            return null;
        }
        try {
            return loadActivity(name);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> loadActivity(String name) throws ClassNotFoundException {
        Class<?> cls = Class.forName(name, false, app.getClassLoader());
        if (!Activity.class.isAssignableFrom(cls)) {
            throw new ClassNotFoundException(name + " is no activity");
        }
        return (Class<? extends Activity>) cls;
    }

    /** {package, class} of the MAIN/LAUNCHER activity in the manifest; notes each activity's launch mode. */
    private String[] launcherActivity() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new File(MANIFEST));
        String pkg = doc.getDocumentElement().getAttribute("package");
        String[] launcher = null;
        List<String> modes = Arrays.asList("standard", "singleTop", "singleTask", "singleInstance");
        for (String tag : new String[]{"activity", "activity-alias"}) {
            NodeList activities = doc.getElementsByTagName(tag);
            for (int i = 0; i < activities.getLength(); i++) {
                Element activity = (Element) activities.item(i);
                String name = className(pkg, activity.getAttributeNS(ANDROID_NS, "name"));
                if (modes.contains(activity.getAttributeNS(ANDROID_NS, "launchMode"))) {
                    launchModes.put(name, modes.indexOf(activity.getAttributeNS(ANDROID_NS, "launchMode")));
                }
                if (launcher == null && hasFilter(activity, "action", Intent.ACTION_MAIN)
                        && hasFilter(activity, "category", Intent.CATEGORY_LAUNCHER)) {
                    launcher = new String[]{pkg, tag.equals("activity") ? name
                            : className(pkg, activity.getAttributeNS(ANDROID_NS, "targetActivity"))};
                }
            }
        }
        if (launcher == null) {
            throw new IllegalStateException(MANIFEST + " names no MAIN/LAUNCHER activity");
        }
        return launcher;
    }

    private static String className(String pkg, String name) {
        if (name.startsWith(".")) {
            return pkg + name;
        }
        return name.contains(".") ? name : pkg + "." + name;
    }

    private static boolean hasFilter(Element activity, String tag, String value) {
        NodeList items = activity.getElementsByTagName(tag);
        for (int i = 0; i < items.getLength(); i++) {
            if (value.equals(((Element) items.item(i)).getAttributeNS(ANDROID_NS, "name"))) {
                return true;
            }
        }
        return false;
    }

    private static void report(String what, Throwable t) {
        System.out.println("!! app error while " + what + ": " + t);
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        for (String line : trace.toString().split("\n")) {
            // the test runner's own frames tell the user nothing
            if (!line.matches("\\s*at (java\\.base/)?(org\\.junit|org\\.robolectric\\.internal|jdk\\.internal|java\\.util\\.concurrent|java\\.lang\\.Thread\\.run).*")) {
                System.out.println(line);
            }
        }
    }
}
