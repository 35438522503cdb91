/*
 * Tests the in-app web screen. openWeb goes through WebLauncher from the application context and
 * starts the intent it recorded. The tests then call the WebViewClient and WebChromeClient
 * callbacks by hand to act out page loads, load errors, link routing, certificate prompts and file
 * picking. ShadowWebView only records the last URL handed to the view, so asserting that URL shows
 * what the screen asked the view to load. The per-view test builds WebNormalSetting objects
 * directly, to show that a callback acts only on the view passed to it.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.WebLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.WebNormalSetting;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.WebViewController;
import oms.mmc.fortunetelling.tools.airongbaobao.model.ArWebParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArWebActivityTest extends AppTestBase {

    /**
     * A page on the local test server; the shadow web view records the load instead of fetching
     * the page.
     */
    private static final String URL = "http://127.0.0.1:18765/page/tool-height";

    /** The web screen as WebLauncher opens it (from the application context, as a push would). */
    static ArWebActivity openWeb(String url) {
        Application app = RuntimeEnvironment.getApplication();
        WebLauncher.openWeb(app, url);
        // getNextStartedActivity takes the intent WebLauncher fired, so the screen starts exactly
        // as the launcher built it.
        return start(ArWebActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /** Job 19: the page loads with the app's user agent and the bridge; an error shows retry; links route. */
    @Test
    public void pageLoadsRetriesAndRoutesLinks() throws Exception {
        ArWebActivity web = openWeb(URL);
        WebView view = (WebView) web.findViewById(R.id.arbb_WebView);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(URL, shadow.getLastLoadedUrl());
        // The suffix includes the default locale, so the expected text is built from
        // Locale.getDefault() rather than fixed.
        assertTrue(view.getSettings().getUserAgentString().endsWith(" arbb/1.0 (" + java.util.Locale.getDefault() + "; cn)"));
        assertTrue(shadow.getJavascriptInterface("lingjiWebApp") instanceof WebViewController.WebAppJsInterface);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(view, URL, null);
        assertEquals(View.VISIBLE, web.findViewById(R.id.mLoading).getVisibility());
        client.onPageFinished(view, URL);
        // Finishing a page makes the screen load a javascript: call into the view, so that call
        // becomes the last loaded URL.
        assertEquals("javascript:MMCReady()", shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.mLoading).getVisibility());

        client.onPageStarted(view, URL, null);
        // The error must arrive between start and finish; the finish callback then shows the error
        // view and hides the page instead of showing it.
        client.onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        client.onPageFinished(view, URL);
        assertEquals(View.VISIBLE, web.findViewById(R.id.mViewError).getVisibility());
        assertEquals(View.GONE, view.getVisibility());
        click(web, R.id.btn_retry);
        // Retry loads the URL of the failed page again.
        assertEquals(URL, shadow.getLastLoadedUrl());

        Application app = RuntimeEnvironment.getApplication();
        // A link on the same site returns false, so the web view loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:18765/page/tool-vaccine"));
        // A link to another site opens in the browser, away from the bridge.
        String other = "https://m.baby.example/bundles/webappbundle/index.html#DrList";
        assertTrue(client.shouldOverrideUrlLoading(view, other));
        assertEquals(other, shadowOf(app).getNextStartedActivity().getDataString());
        // The last loaded URL is still the page's own, so the external link was sent away and not
        // loaded into the view.
        assertEquals(URL, shadow.getLastLoadedUrl());
        // A store link: the package is its id parameter alone.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://play.google.com/store/apps/details?id=com.example.kid&hl=zh"));
        // Only the id parameter is carried into the market URL; other parameters such as hl are
        // dropped.
        assertEquals("market://details?id=com.example.kid", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, "wtai://wp/mc;4001234567"));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        // The wtai link becomes a plain view intent with a tel: URI built from the number after
        // the semicolon.
        assertEquals("tel:4001234567", call.getDataString());

        click(web, R.id.arbb_Web_Close);
        assertTrue(web.isFinishing());
    }

    /** A certificate error on a gm page asks; each error's dialog answers that error's handler. */
    @Test
    public void eachCertificateErrorIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The third ArWebParams argument marks the page as a gm page, the kind on which
        // certificate errors raise a dialog.
        Intent gm = new Intent(app, ArWebActivity.class).putExtra("webintent", new ArWebParams(URL, "", true));
        WebView view = (WebView) start(ArWebActivity.class, gm).findViewById(R.id.arbb_WebView);
        final List<String> answers = new ArrayList<>();
        // Two rounds answered with different buttons; each handler records its own round number,
        // so an answer that reached an earlier handler would show up in the list.
        for (int i = 0; i < 2; i++) {
            final int n = i;
            shadowOf(view).getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
                @Override public void proceed() { answers.add("proceed " + n); }
                @Override public void cancel() { answers.add("cancel " + n); }
            }, null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(n == 0 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            // Idling the main looper lets the button's handler run before the next error arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("proceed 0", "cancel 1"), answers);
    }

    /** Two web views with a setting each: a page finished in one is made ready in that one. */
    @Test
    public void webSettingsKeepTheirOwnView() throws Exception {
        ArWebActivity web = openWeb(URL);
        WebView first = new WebView(web);
        WebView second = new WebView(web);
        new WebNormalSetting(web, first);
        new WebNormalSetting(web, second);
        // A new client not tied to either view gets the first view as its argument; it must act on
        // that argument alone.
        new WebNormalSetting.WebAppWebViewClient().onPageFinished(first, "http://127.0.0.1:18765/page/main");
        assertEquals("javascript:MMCReady()", shadowOf(first).getLastLoadedUrl());
        assertTrue(shadowOf(first).wasClearHistoryCalled());
        // Null shows nothing was loaded into the second view.
        assertNull(shadowOf(second).getLastLoadedUrl());
    }

    /** Without its extra or url the screen closes; a page's file chooser gets the picked file or nothing. */
    @Test
    public void missingUrlClosesAndFileChooserAnswers() throws Exception {
        assertTrue(start(ArWebActivity.class, new Intent()).isFinishing());
        Intent empty = new Intent().putExtra("webintent", new ArWebParams(""));
        // An extra whose URL is empty closes the screen, just as a missing extra does.
        assertTrue(start(ArWebActivity.class, empty).isFinishing());

        ArWebActivity web = openWeb(URL);
        WebView view = (WebView) web.findViewById(R.id.arbb_WebView);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // Each slot starts as Uri.EMPTY, so a null afterwards can only come from the callback.
        final Uri[][] got = new Uri[2][];
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        for (int i = 0; i < 2; i++) {
            final int n = i;
            got[n] = new Uri[]{Uri.EMPTY};
            // The chooser is opened for a result, and the result is fed back through receiveResult
            // below.
            chrome.onShowFileChooser(view, new ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] value) {
                    got[n] = value;
                }
            }, params);
            ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
            Intent picked = new Intent().setData(Uri.parse("file:///sdcard/Pictures/baby.png"));
            // Round 0 returns RESULT_OK; round 1 is cancelled with the same data attached, and
            // that data must not reach the page.
            shadowOf(web).receiveResult(chooser.intent, i == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, picked);
        }
        assertEquals("file:///sdcard/Pictures/baby.png", got[0][0].toString());
        // A cancelled pick still answers the callback, with null, rather than leaving it
        // unanswered.
        assertNull(got[1]);
    }
}
