/*
 * Capitalizes the first code point of each word, where a word starts the string or follows a
 * delimiter code point, and copies the rest of the text unchanged. The varargs method does this in
 * one pass over code points. It tests each code point against the set built by toCodePointSet. A
 * flag marks when the next non-delimiter must be turned to title case.
 */
package app.casing;

import app.text.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class TitleCase
{
    public static String capitalize(String str)
    {
        // Passing null, not an empty array, makes the delimiter set a single space, so "hello big
        // world" becomes "Hello Big World".
        return capitalize(str, null);
    }

    public static String capitalize(String str, char ... delimiters)
    {
        if (StringUtils.isEmpty(str))
        {
            return str;
        }
        final Set<Integer> delimiterSet = toCodePointSet(delimiters);
        final int strLength = str.length();
        // A string never has more code points than chars, so an array sized by char length always
        // fits; outOffset counts the code points actually written.
        final int[] newCodePoints = new int[strLength];
        int outOffset = 0;

        boolean capitalizeNext = true;
        for (int index = 0; index < strLength; )
        {
            final int codePoint = str.codePointAt(index);

            if (delimiterSet.contains(codePoint))
            {
                capitalizeNext = true;
                newCodePoints[outOffset] = codePoint;
                index += Character.charCount(codePoint);
                outOffset++;
            }
            else if (capitalizeNext)
            {
                int titleCaseCodePoint = Character.toTitleCase(codePoint);
                newCodePoints[outOffset] = titleCaseCodePoint;
                index += Character.charCount(titleCaseCodePoint);
                outOffset++;
                capitalizeNext = false;
            }
            else
            {
                newCodePoints[outOffset] = codePoint;
                index += Character.charCount(codePoint);
                outOffset++;
            }
        }
        return new String(newCodePoints, 0, outOffset);
    }

    private static Set<Integer> toCodePointSet(char[] chars)
    {
        final Set<Integer> set = new HashSet<Integer>();
        // An empty array yields an empty set, so only the first code point is capitalized: "a b"
        // becomes "A b".
        if (chars == null || chars.length == 0)
        {
            if (chars == null)
            {
                // no delimiters given: split on spaces
                set.add(Character.codePointAt(new char[] {' '}, 0));
            }
            return set;
        }
        for (int index = 0; index < chars.length; index++)
        {
            set.add(Character.codePointAt(chars, index));
        }
        return set;
    }
}
