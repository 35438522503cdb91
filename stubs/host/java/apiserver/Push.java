/*
 * Stand-in for the push service behind the push SDK (com.umeng.message): push/send takes a message for
 * the app from the user (e.g. with curl), push/receive hands the waiting messages to the device's push
 * channel (the host driver, which gives each to the push SDK stand-in, PushAgent.dispatchMessage) and
 * empties the queue. Messages have the shape the push SDK stand-in (UMessage) and the app's
 * NotificationHelper read: {"display_type","body":{"title","text"},
 * "extra":{"action","actioncontent","titletext","contentext"}}.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class Push {

    private JsonArray waiting = new JsonArray();

    /**
     * push/send: title (required), text, action ("url" when not given; "tag", "message") and content
     * (the page for "url", the tag for "tag"). A reply with code 1 and the queued count.
     */
    synchronized JsonObject send(Map<String, String> p) {
        String title = value(p, "title");
        String text = value(p, "text");
        String action = value(p, "action").isEmpty() ? "url" : value(p, "action");
        String content = value(p, "content");
        if (title.isEmpty()) {
            return ApiServer.fail(Accounts.CODE_FAIL, "缺少通知标题 title");
        }
        if (content.isEmpty()) {
            return ApiServer.fail(Accounts.CODE_FAIL, "缺少通知内容 content（链接或标签）");
        }
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        body.addProperty("text", text);
        JsonObject extra = new JsonObject();
        extra.addProperty("action", action);
        extra.addProperty("actioncontent", content);
        extra.addProperty("titletext", title);
        extra.addProperty("contentext", text);
        JsonObject message = new JsonObject();
        message.addProperty("display_type", "notification");
        message.add("body", body);
        message.add("extra", extra);
        waiting.add(message);
        JsonObject data = new JsonObject();
        data.addProperty("queued", waiting.size());
        return ApiServer.ok("", data);
    }

    /** push/receive: {"messages":[...]} waiting since the last call, which are then dropped. */
    synchronized JsonObject receive() {
        JsonObject data = new JsonObject();
        data.add("messages", waiting);
        waiting = new JsonArray();
        return ApiServer.ok("", data);
    }

    private static String value(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }
}
