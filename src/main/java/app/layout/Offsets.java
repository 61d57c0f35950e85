package app.layout;

/**
 * A row of the RPLI_AEA rate table, which has the columns of Bounds with a duration where Bounds
 * has the maturity age; getEnd returns that duration.
 */
public class Offsets extends Bounds
{
    public void setDuration(int duration)
    {
        setMaturity(duration);
    }
}
