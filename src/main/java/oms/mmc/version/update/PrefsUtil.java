/*
 * Stores and reads single values in the private preferences file update_data. The typed accessor
 * is chosen from the runtime class of the value or of the default. Writes go through EditorCompat,
 * which calls apply when the Editor has it and otherwise commit.
 */
package oms.mmc.version.update;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtil {
    /**
     * Any other type is stored as its toString() text, so reading it back needs a String default.
     */
    public static void putPref(Context context, String key, Object value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("update_data", Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            edit.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            edit.putLong(key, ((Long) value).longValue());
        } else {
            edit.putString(key, value.toString());
        }
        EditorCompat.apply(edit);
    }

    /**
     * The default's class picks the getter, so getPref(ctx, key, 0) yields an Integer. Reading a
     * key stored under another type makes SharedPreferences throw ClassCastException.
     */
    public static Object getPref(Context context, String key, Object defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("update_data", Context.MODE_PRIVATE);
        if (defValue instanceof String) {
            return sharedPreferences.getString(key, (String) defValue);
        }
        if (defValue instanceof Integer) {
            return Integer.valueOf(sharedPreferences.getInt(key, ((Integer) defValue).intValue()));
        }
        if (defValue instanceof Boolean) {
            return Boolean.valueOf(sharedPreferences.getBoolean(key, ((Boolean) defValue).booleanValue()));
        }
        if (defValue instanceof Float) {
            return Float.valueOf(sharedPreferences.getFloat(key, ((Float) defValue).floatValue()));
        }
        // A default of any other type, including null, returns null without reading the file.
        return defValue instanceof Long ? Long.valueOf(sharedPreferences.getLong(key, ((Long) defValue).longValue())) : null;
    }

    // Uses apply() through reflection when available, otherwise falls back to commit()
    private static class EditorCompat {
        /**
         * Looked up once when the nested class loads; null means the Editor has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        /**
         * If the lookup found nothing or the reflective call throws, control falls through to
         * commit(), which writes synchronously, so the value is still saved.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor, new Object[0]);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e2) {
            } catch (InvocationTargetException e3) {
            }
            editor.commit();
        }
    }
}
