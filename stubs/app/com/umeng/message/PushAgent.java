/*
 * Stand-in for the push SDK (com.umeng.message.PushAgent). No push service is contacted: the device
 * token is a random local id kept in SharedPreferences, tags are kept locally, and messages come from
 * dispatchMessage(UMessage) (called by a test, or by the host driver with the messages sent to the API
 * server stand-in's push/send), which hands them to the handler set with setMessageHandler on the main
 * thread. A new Application (each Robolectric test has its own) gets a new agent.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

    private static final String TAG = "PushAgent";
    private static final String PREFS = "umeng_push_stand_in";
    private static PushAgent instance;

    private final Context context;
    private final SharedPreferences prefs;
    private TagManager tagManager;
    private UHandler messageHandler;
    private boolean debugMode;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    /**
     * The device token: made once at random and kept in SharedPreferences.
     */
    public synchronized String getRegistrationId() {
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "")
                    + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString("device_token", token).apply();
        }
        return token;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void onAppStart() {
        if (debugMode) {
            Log.d(TAG, "onAppStart, device token " + getRegistrationId());
        }
    }

    public synchronized TagManager getTagManager() {
        if (tagManager == null) {
            tagManager = new TagManager(prefs);
        }
        return tagManager;
    }

    public void setMessageHandler(UHandler handler) {
        this.messageHandler = handler;
    }

    /**
     * Hands a received message to the registered handler, on the main thread (directly when called
     * there). Without a handler the message is dropped.
     */
    public void dispatchMessage(final UMessage message) {
        final UHandler handler = messageHandler;
        if (handler == null || message == null) {
            Log.w(TAG, "no message handler, message dropped");
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler.handleMessage(context, message);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.handleMessage(context, message);
                }
            });
        }
    }
}
