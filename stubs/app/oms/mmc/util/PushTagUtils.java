/* Stand-in for the maker's utilities (oms.mmc.util.PushTagUtils): reads the app's push tag setting
 * from the manifest meta-data and adds push tags (recorded locally and sent to the push service). */
package oms.mmc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.velviria.push.core.util.PushHelper;

import java.util.HashSet;
import java.util.Set;

public class PushTagUtils {

    private static final String PREFS = "push_tags";

    /** manifest 里 application 的 meta-data 值，没有时返回空串 */
    public static String getValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 取不到就当没有设置
        }
        return "";
    }

    public static void addTag(Context context, String tag) {
        add(context, "tags", tag);
    }

    /** GM（海外）版本的标签，单独记录 */
    public static void addGmTag(Context context, String tag) {
        add(context, "gm_tags", tag);
    }

    private static void add(Context context, String key, final String tag) {
        if (tag == null || tag.length() == 0) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> tags = new HashSet<String>(prefs.getStringSet(key, new HashSet<String>()));
        tags.add(tag);
        prefs.edit().putStringSet(key, tags).apply();
        PushHelper.addTags(context, new PushHelper.BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                if (ArbbLog.DEBUG) {
                    ArbbLog.d("push", "add tag " + tag + ": " + success);
                }
            }
        }, tag);
    }
}
