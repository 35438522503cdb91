/*
 * Static Android view and resource helpers that are never instantiated. Lookups delegate to
 * findViewById, and resource reads go through the application object from
 * ArbbApplication.getInstance. Pixel, keyboard and screen-measuring helpers wrap platform calls.
 * The only shared state is a lazily created Handler on the main Looper, which every post call
 * reuses. The resource getters need that application instance to exist before they are called.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import oms.mmc.fortunetelling.tools.airongbaobao.ArbbApplication;

/**
 * 视图与资源的常用方法；资源从 ArbbApplication 读取
 */
public class ViewUtils {

    /**
     * Created on the first post call under the class lock, then reused. It is bound to the main
     * Looper, so posted work runs on the UI thread whatever thread calls post.
     */
    private static Handler mainHandler;

    private ViewUtils() {
    }

    /**
     * Every resource getter below reads through this, so strings and colors come from the
     * application context, not from a caller's activity.
     */
    private static Context getContext() {
        return ArbbApplication.getInstance();
    }

    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * 查找控件并设置点击监听
     */
    public static View findView(Activity activity, int id, View.OnClickListener listener) {
        // When the id is absent this returns null and sets no listener, so callers must handle
        // null.
        View view = activity.findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    public static View findView(View parent, int id, View.OnClickListener listener) {
        View view = parent.findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return getContext().getResources().getStringArray(resId);
    }

    /**
     * Resources.getColor(int) without a theme is deprecated on newer platforms, and the warning is
     * suppressed here.
     */
    @SuppressWarnings("deprecation")
    public static int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    /**
     * 输入框的文字，去掉首尾空白
     */
    public static String getText(TextView textView) {
        CharSequence text = textView.getText();
        // A null text gives an empty string, so callers can test its length without a null check.
        return text == null ? "" : text.toString().trim();
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the service is unavailable or no view is given, because hiding needs
        // that view's window token.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 底部导航栏的高度（屏幕高度减去可见区域的底边），没有导航栏时为 0
     */
    public static int getBottomBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full physical display height, system bars included.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Before the window is laid out the visible frame can still be empty, and that case is
        // treated as no bar.
        if (frame.bottom <= 0) {
            return 0;
        }
        // Example: a real height of 1920 and a visible bottom of 1794 give 126. A visible frame
        // reaching past the real height is clamped to 0.
        return Math.max(0, metrics.heightPixels - frame.bottom);
    }

    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dip at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dip * density + 0.5f);
    }

    /**
     * 在主线程执行
     */
    public static void post(Runnable runnable) {
        // The lock stops two threads from each creating a Handler on first use.
        synchronized (ViewUtils.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    public static View inflate(Context context, int layoutId) {
        return View.inflate(context, layoutId, null);
    }
}
