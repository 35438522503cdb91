/* Stand-in for the maker's core library (com.velviria.core.utdid.UtdidHelper): a per-install device
 * id, a random UUID made on first use and kept in SharedPreferences. */
package com.velviria.core.utdid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UtdidHelper {

    private static final String PREFS = "velviria_utdid";
    private static final String KEY = "utdid";

    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null || id.length() == 0) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
