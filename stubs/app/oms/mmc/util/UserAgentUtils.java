/* Stand-in for the maker's utilities (oms.mmc.util.UserAgentUtils): the suffix the web pages get
 * appended to the WebView user agent (app name and version, language, market). */
package oms.mmc.util;

import android.content.Context;

import java.util.Locale;

public class UserAgentUtils {

    /**
     * 例如 "arbb/1.0 (zh_CN; cn)"，isGm 为 true 时市场标记为 gm；extra 非空时追加在末尾。
     */
    public static String buildUserAgent(Context context, String appName, boolean isGm, String extra) {
        StringBuilder builder = new StringBuilder();
        builder.append(appName).append('/').append(AppInfo.getVersionName(context));
        builder.append(" (").append(Locale.getDefault().toString()).append("; ");
        builder.append(isGm ? "gm" : "cn").append(')');
        if (extra != null && extra.length() > 0) {
            builder.append(' ').append(extra);
        }
        return builder.toString();
    }
}
