// Stand-in for LitePal (org.litepal): each model row is kept as JSON in a private preferences
// file, keyed by its class and id.
package org.litepal;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.litepal.crud.LitePalSupport;

public class LitePal {
    private static final Gson GSON = new Gson();
    private static SharedPreferences store;

    public static void initialize(Context context) {
        store = context.getApplicationContext().getSharedPreferences("litepal", Context.MODE_PRIVATE);
    }

    /** The row of the class with this id, or null. */
    public static <T> T find(Class<T> modelClass, long id) {
        String json = store.getString(key(modelClass, id), null);
        if (json == null) return null;
        T model = GSON.fromJson(json, modelClass);
        if (model instanceof LitePalSupport) ((LitePalSupport) model).assignBaseObjId(id);
        return model;
    }

    /** Stores the row; id 0 gives it the next free id of its class. Returns the id. */
    public static long saveRow(Object model, long id) {
        if (id == 0) {
            String counter = model.getClass().getName() + "#next";
            id = store.getLong(counter, 1);
            store.edit().putLong(counter, id + 1).apply();
        }
        store.edit().putString(key(model.getClass(), id), GSON.toJson(model)).apply();
        return id;
    }

    public static boolean exists(Class<?> modelClass, long id) {
        return store.contains(key(modelClass, id));
    }

    private static String key(Class<?> modelClass, long id) {
        return modelClass.getName() + "#" + id;
    }
}
