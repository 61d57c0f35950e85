/*
 * Null-tolerant emptiness checks on any CharSequence; null and zero length both count as empty.
 */
package app.text;

public class StringUtils
{
    public static boolean isEmpty(CharSequence str)
    {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str)
    {
        return !isEmpty(str);
    }
}
