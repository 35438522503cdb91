package oms.mmc.fortunetelling.tools.airongbaobao.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewController$BaseWebViewClient extends WebViewClient {

	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (com.velviria.core.a.a_2.a)
            com.velviria.core.a.a_2.a("WebViewController", "url ：" + url);
        Context context = view.getContext();
        // Non-http(s) schemes go to an external app: true when one opens, false (WebView loads it)
        // when starting it throws.
        if (!url.startsWith("http")) {
            // 把 wtai 拨号链接转换为 tel: 链接
            if (url.startsWith("wtai://wp/mc;")) {
                url = url.replace("wtai://wp/mc;", "tel:");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        // Returns true only when g.a handles the link; otherwise WebView loads it.
        if (url.startsWith("http://weixin.qq.com/r/")) {
            if (oms.mmc.d.g.a(context,
                    url, false))
                return true;
        }

        return false;
    }
}
