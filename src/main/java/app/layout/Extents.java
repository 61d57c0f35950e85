package app.layout;

/**
 * A row of the RPLI_EA rate table, which has the columns of Bounds.
 */
public class Extents extends Bounds
{
}
