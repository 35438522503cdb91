/*
 * Robolectric tests of the push path. A message handed straight to PushAgent.dispatchMessage
 * should post a notification. Tapping it should run NotifyManagerIntentService, which opens
 * MainActivity with the URL, and Main then forwards it to ArWebActivity. The second test checks
 * that the registration id stays the same on repeat calls, that a newer notification replaces the
 * older one, that a tag push opens nothing but adds the tag, and that a custom message posts
 * nothing. message() builds the JSON payload, notifications() reads the shadow
 * NotificationManager, and tap() plays a tap by sending the content intent and running the service
 * by hand.
 */
package com.velviria.push.core;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.velviria.push.core.notify.NotifyManagerIntentService;
import com.velviria.push.core.util.PushHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.FragmentFactory;
import oms.mmc.fortunetelling.tools.airongbaobao.model.ArWebParams;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.ArWebActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushManagerTest extends AppTestBase {

    /**
     * Used both as the pushed URL and as the address expected at each step of the tap path.
     */
    private static final String PAGE = "http://127.0.0.1:18765/page/solar-autumn";

    /** Job 25: a push message handed to the push SDK shows as a notification; its tap runs
     *  NotifyManagerIntentService, which opens Main with the URL, and Main opens the page. */
    @Test
    public void pushShowsNotificationWhoseTapOpensItsPage() throws Exception {
        // Clears the static tab-fragment cache before Main is started later in this test.
        FragmentFactory.releaseAll();
        Application app = RuntimeEnvironment.getApplication();
        // The message goes straight to the push SDK's dispatcher, as if it had just arrived, so no
        // network is involved.
        PushAgent.getInstance(app).dispatchMessage(message("notification", "url", PAGE, "换季护理提醒"));
        Notification n = notifications(app).get(0);
        assertEquals("换季护理提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("降温了，宝宝穿衣看这里", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // tap() returns the activity intent the service started; here it must name MainActivity
        // and carry the page as pushurl.
        Intent main = tap(app, n);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(PAGE, main.getStringExtra("pushurl"));
        MainActivity m = start(MainActivity.class, main);
        // Main passes the URL on inside an ArWebParams parcelable under the "webintent" extra.
        Intent web = nextStarted(m, ArWebActivity.class.getName());
        assertEquals(PAGE, ((ArWebParams) web.getParcelableExtra("webintent")).getUrl());
    }

    /** The device is registered once; a newer push replaces the one shown; a tag push adds the tag
     *  when tapped; a custom message shows nothing. */
    @Test
    public void registrationReplacementTagsAndCustomMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two calls give the same non-empty id, which shows the device is registered only once.
        String token = PushHelper.getRegistrationId(app);
        assertFalse(token.isEmpty());
        assertEquals(token, PushHelper.getRegistrationId(app));

        PushAgent agent = PushAgent.getInstance(app);
        agent.dispatchMessage(message("notification", "url", PAGE, "第一条"));
        agent.dispatchMessage(message("notification", "url", PAGE + "?2", "第二条"));
        List<Notification> shown = notifications(app);
        // Two notification pushes leave one notification, and it is the second, so the newer push
        // replaced the older one.
        assertEquals(1, shown.size());
        assertEquals("第二条", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(PAGE + "?2", tap(app, shown.get(0)).getStringExtra("pushurl"));

        // A "tag" action carries the tag itself as actioncontent.
        agent.dispatchMessage(message("notification", "tag", "二月龄", "打个标签"));
        assertNull(tap(app, notifications(app).get(0)));   // nothing opens
        final List<String> tags = new ArrayList<String>();
        // listTags reports through a callback, so the result is collected into the list and waited
        // for for up to 2 s.
        PushHelper.listTags(app, new PushHelper.ListCallback() {
            @Override
            public void onResult(List<String> result) {
                tags.addAll(result);
            }
        });
        waitFor(() -> tags.contains("二月龄"), 2000);

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Notifications were cancelled first, so an empty list shows that the custom message
        // posted none.
        agent.dispatchMessage(message("custom", "url", PAGE, "自定义"));
        assertTrue(notifications(app).isEmpty());
    }

    /**
     * display_type picks a notification or a custom message. The body holds title, text and the
     * content under "custom", while extra holds action, actioncontent and the same title and text.
     * Every message uses the same body text.
     */
    private static UMessage message(String type, String action, String content, String title) throws Exception {
        return new UMessage(new JSONObject().put("display_type", type)
                .put("body", new JSONObject().put("title", title).put("text", "降温了，宝宝穿衣看这里").put("custom", content))
                .put("extra", new JSONObject().put("action", action).put("actioncontent", content)
                        .put("titletext", title).put("contentext", "降温了，宝宝穿衣看这里")));
    }

    private static List<Notification> notifications(Application app) {
        // The shadow NotificationManager lists every notification currently posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification: sends its intent, runs the service it names; the activity it started, or null. */
    private static Intent tap(Application app, Notification n) throws Exception {
        // Sending the PendingIntent only records a service start under Robolectric, so the
        // recorded intent is read back and the service is built and run here.
        n.contentIntent.send();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotifyManagerIntentService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1.
        NotifyManagerIntentService s = Robolectric.buildService(NotifyManagerIntentService.class, service)
                .create().startCommand(0, 1).get();
        // The service must stop itself once it has handled the tap.
        assertTrue(shadowOf(s).isStoppedBySelf());
        // Null when the tap opened nothing, as for a tag push.
        return shadowOf(app).getNextStartedActivity();
    }
}
