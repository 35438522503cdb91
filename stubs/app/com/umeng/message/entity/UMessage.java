/*
 * Stand-in for the push SDK's message (com.umeng.message.entity.UMessage), built from the message JSON:
 * {"display_type", "body": {"title","text","play_vibrate","play_sound","play_lights","custom"},
 * "extra": {key: value, ...}}. display_type "custom" marks a custom (not notification) message.
 * Booleans may be given as true/false or "true"/"false"; missing ones are true.
 */
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    public String display_type;
    public String title;
    public String text;
    public String custom;
    public boolean play_vibrate;
    public boolean play_sound;
    public boolean play_lights;
    /** Never null. */
    public Map<String, String> extra = new HashMap<String, String>();

    private final JSONObject raw;

    public UMessage(JSONObject json) {
        this.raw = json != null ? json : new JSONObject();
        display_type = raw.optString("display_type", "notification");
        JSONObject body = raw.optJSONObject("body");
        if (body == null) {
            body = new JSONObject();
        }
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
        play_vibrate = body.optBoolean("play_vibrate", true);
        play_sound = body.optBoolean("play_sound", true);
        play_lights = body.optBoolean("play_lights", true);
        JSONObject extras = raw.optJSONObject("extra");
        if (extras != null) {
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extras.optString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
