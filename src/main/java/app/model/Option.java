package app.model;

import java.util.Objects;

/**
 * One saved entry of an input history: key is the value put back into the field, title the text
 * shown. Two options are equal when their keys are, so a repeated entry replaces the old one.
 */
public class Option
{
    private String key;
    private String title;
    private String value;

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Option && Objects.equals(key, ((Option) other).key);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(key);
    }
}
