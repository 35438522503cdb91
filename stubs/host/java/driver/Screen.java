/*
 * Host driver (the host that stands in for an Android device): what a device's screen would show.
 * The windows of the top activity (its decor view, then the dialogs and popups shown over it), their
 * visible texts in order, toasts, the notifications the app has posted, a PNG of the windows drawn one
 * over the other, and the view a step names (by resource id entry name, else by its shown text).
 */
package driver;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

class Screen {

    private final File dir;
    private int count;
    private String last = "";
    private int toastsSeen;

    Screen(File dir) {
        this.dir = dir;
        File[] old = dir.listFiles((d, name) -> name.endsWith(".png"));
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
        dir.mkdirs();
    }

    /** The activity's window, then every window shown after it (dialogs, popups), bottom to top. */
    List<View> windows(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        List<View> roots = new ArrayList<>();
        roots.add(decor);
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        int at = all.indexOf(decor);
        if (at >= 0) {
            for (View v : all.subList(at + 1, all.size())) {
                if (v.isShown()) {
                    roots.add(v);
                }
            }
        }
        return roots;
    }

    /** Prints the screen's block and writes its PNG, unless it looks as last printed (force: print anyway). */
    void print(Activity activity, boolean force) throws Exception {
        List<View> roots = windows(activity);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            if (i > 0) {
                body.append("  -- ").append(windowKind(root)).append(" --\n");
            }
            texts(root, root.getWidth(), body);
        }
        List<Toast> toasts = shadowOf((Application) RuntimeEnvironment.getApplication()).getShownToasts();
        StringBuilder toastLines = new StringBuilder();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            toastLines.append("  toast: ").append(toastText(toasts.get(i))).append('\n');
        }
        toastsSeen = toasts.size();
        body.append(notifications());
        String state = activity.getClass().getName() + "\n" + body;
        if (!force && state.equals(last) && toastLines.length() == 0) {
            return;
        }
        last = state;
        count++;
        File png = new File(dir, String.format("%02d-%s.png", count, activity.getClass().getSimpleName()));
        String pngNote;
        try {
            writePng(roots, png);
            pngNote = png.getPath();
        } catch (Throwable t) {
            pngNote = "not drawn: " + t;
        }
        System.out.print("=== screen " + count + ": " + activity.getClass().getName() + "\n" + body + toastLines
                + "  (" + pngNote + ")\n");
        System.out.flush();
    }

    /** With no activity of the app left: the notifications it still shows, when they changed. */
    void printNotifications() {
        String state = "(no activity)\n" + notifications();
        if (!state.equals(last)) {
            last = state;
            System.out.print("=== no screen of the app; its notifications:\n" + notifications());
            System.out.flush();
        }
    }

    /** One line each: "notification: TITLE | TEXT", with a progress bar as [n%]. */
    static String notifications() {
        StringBuilder out = new StringBuilder();
        for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            Bundle extras = posted.getNotification().extras;
            out.append("  notification: ").append(oneLine(String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE))));
            CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
            if (text != null && text.length() > 0) {
                out.append(" | ").append(oneLine(text));
            }
            int max = extras.getInt(Notification.EXTRA_PROGRESS_MAX);
            if (max > 0) {
                out.append(" [").append(extras.getInt(Notification.EXTRA_PROGRESS) * 100 / max).append("%]");
            }
            out.append('\n');
        }
        return out.toString();
    }

    /** The posted notification whose title (else text) is name, or null. */
    static StatusBarNotification notification(String name) {
        for (String key : new String[]{Notification.EXTRA_TITLE, Notification.EXTRA_TEXT}) {
            for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
                CharSequence value = posted.getNotification().extras.getCharSequence(key);
                if (value != null && name.equals(value.toString().trim())) {
                    return posted;
                }
            }
        }
        return null;
    }

    static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String windowKind(View root) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        if (lp instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) lp).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                && ((WindowManager.LayoutParams) lp).type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
            return "popup";
        }
        return "dialog";
    }

    /** Visible texts of the tree, in order, one a line; text fields show their hint when empty. */
    private static void texts(View v, int width, StringBuilder out) {
        if (!showing(v, width)) {
            return;
        }
        String id = idName(v);
        String line = null;
        if (v instanceof WebView) {
            line = "[web page " + ((WebView) v).getUrl() + "]";
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            if (text != null && text.length() > 0) {
                line = oneLine(text);
                if (tv.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    line = new String(new char[text.length()]).replace('\0', '•');
                }
                if (tv instanceof CompoundButton) {
                    line = (((CompoundButton) tv).isChecked() ? "[x] " : "[ ] ") + line;
                }
            } else if (tv.getHint() != null && tv.getHint().length() > 0) {
                line = "[" + oneLine(tv.getHint()) + "]";
            } else if (tv instanceof EditText) {
                line = "[ ]";
            }
        } else if (v.isClickable() && !(v instanceof ViewGroup)) {
            if (v.getContentDescription() != null && v.getContentDescription().length() > 0) {
                line = "[" + oneLine(v.getContentDescription()) + "]";
            } else if (id != null) {
                line = "[ ]";
            }
        }
        if (line != null) {
            out.append("  ").append(line);
            if (id != null) {
                out.append("   #").append(id);
            }
            out.append('\n');
        }
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            for (View child : children((ViewGroup) v)) {
                texts(child, width, out);
            }
        }
    }

    /** Children in reading order: a child wholly above an earlier sibling comes before it (e.g. a top bar laid out last). */
    private static List<View> children(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int at = children.size();
            while (at > 0 && child.getHeight() > 0 && children.get(at - 1).getHeight() > 0
                    && child.getBottom() <= children.get(at - 1).getTop()) {
                at--;
            }
            children.add(at, child);
        }
        return children;
    }

    /** Visible, and not moved out of the window sideways (pages of a ViewPager beside the current one). */
    private static boolean showing(View v, int width) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (width > 0 && v.getWidth() > 0) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            return at[0] + v.getWidth() > 0 && at[0] < width;
        }
        return true;
    }

    /**
     * The view a step names: in the topmost window first, a view whose id entry name is name, else
     * (byText) a view whose shown text (or content description) is name.
     */
    View find(List<View> roots, String name, boolean byText) {
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            View hit = findById(root, name, root.getWidth());
            if (hit == null && byText) {
                hit = findByText(root, name, root.getWidth());
            }
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    private static View findById(View v, String name, int width) {
        if (!showing(v, width)) {
            return null;
        }
        if (name.equals(idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (View child : children((ViewGroup) v)) {
                View hit = findById(child, name, width);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static View findByText(View v, String name, int width) {
        if (!showing(v, width)) {
            return null;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && (name.equals(text.toString().trim()) || name.equals(oneLine(text)))) {
                return v;
            }
        }
        CharSequence description = v.getContentDescription();
        if (description != null && name.equals(description.toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (View child : children((ViewGroup) v)) {
                View hit = findByText(child, name, width);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    static String describe(View v) {
        String id = idName(v);
        if (id != null) {
            return "#" + id;
        }
        if (v instanceof TextView) {
            return "\"" + oneLine(((TextView) v).getText()) + "\"";
        }
        return v.getClass().getSimpleName();
    }

    static String idName(View v) {
        int id = v.getId();
        if (id == View.NO_ID || (id >>> 24) == 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }

    private static String oneLine(CharSequence text) {
        return text.toString().trim().replaceAll("\\s*\n\\s*", " | ");
    }

    private static String toastText(Toast toast) {
        try {
            Object shadow = Shadow.extract(toast);
            Field text = shadow.getClass().getDeclaredField("text");
            text.setAccessible(true);
            Object value = text.get(shadow);
            if (value != null) {
                return oneLine(value.toString());
            }
            View view = toast.getView();
            if (view != null) {
                StringBuilder out = new StringBuilder();
                texts(view, 0, out);
                return oneLine(out);
            }
        } catch (Exception ignored) {
            // fall through
        }
        return "(toast)";
    }

    /** Draws the windows one over the other (dimming behind dialogs that ask for it) into a PNG. */
    private static void writePng(List<View> roots, File file) throws Exception {
        View decor = roots.get(0);
        int width = decor.getWidth();
        int height = decor.getHeight();
        if (width <= 0 || height <= 0) {
            width = decor.getResources().getDisplayMetrics().widthPixels;
            height = decor.getResources().getDisplayMetrics().heightPixels;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            int x = 0;
            int y = 0;
            if (root != decor) {
                ViewGroup.LayoutParams lp = root.getLayoutParams();
                if (lp instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) lp;
                    if ((wlp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                        canvas.drawColor(Color.argb((int) (wlp.dimAmount * 255), 0, 0, 0));
                    }
                }
                int[] at = new int[2];
                root.getLocationOnScreen(at);
                x = at[0];
                y = at[1];
                if (x == 0 && y == 0 && lp instanceof WindowManager.LayoutParams) {
                    int[] placed = place((WindowManager.LayoutParams) lp, root, width, height);
                    x = placed[0];
                    y = placed[1];
                }
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Where the window manager would put a window its frame does not tell: by gravity and offsets. */
    private static int[] place(WindowManager.LayoutParams lp, View root, int width, int height) {
        int gravity = lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity;
        int horizontal = Gravity.getAbsoluteGravity(gravity, root.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int x = lp.x;
        int y = lp.y;
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            x = (width - root.getWidth()) / 2 + lp.x;
        } else if (horizontal == Gravity.RIGHT) {
            x = width - root.getWidth() - lp.x;
        }
        if (vertical == Gravity.CENTER_VERTICAL) {
            y = (height - root.getHeight()) / 2 + lp.y;
        } else if (vertical == Gravity.BOTTOM) {
            y = height - root.getHeight() - lp.y;
        }
        return new int[]{x, y};
    }
}
