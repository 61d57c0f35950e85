package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A named SharedPreferences store that keeps each value as JSON: numbers come back as Double and
 * text as String. A default is given as text and read the same way, so "48" gives 48.0.
 */
public class PrefsStore
{
    private static final Gson gson = new Gson();
    private final SharedPreferences preferences;

    public PrefsStore(Context context, String name)
    {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putValue(String key, Object value)
    {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    public Object getValue(String key, String defaultText)
    {
        return gson.fromJson(preferences.getString(key, defaultText), Object.class);
    }

    public void putList(String key, List<Object> list)
    {
        putValue(key, list);
    }

    /**
     * The list stored under key, its items read back as the given type; null when there is none.
     */
    public <T> List<T> getList(String key, Class<T> type)
    {
        return gson.fromJson(preferences.getString(key, null), TypeToken.getParameterized(List.class, type).getType());
    }
}
