package app.layout;

/**
 * A row of the PLI_AEA rate table; the getters name its columns as the calculators read them.
 */
public class Dimensions
{
    private int id;
    private String type;
    private int entry;
    private int duration;
    private float premium;

    public void setId(int id)
    {
        this.id = id;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setEntry(int entry)
    {
        this.entry = entry;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public void setPremium(float premium)
    {
        this.premium = premium;
    }

    public int getWidth()
    {
        return duration;
    }

    public float getHeight()
    {
        return premium;
    }
}
