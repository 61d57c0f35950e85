package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public final class DisplayUtils
{
    private DisplayUtils()
    {
    }

    public static float dpToPx(Resources resources, float dp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * The colour that the context's theme gives the attribute.
     */
    public static int resolveColor(Context context, int attr)
    {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
