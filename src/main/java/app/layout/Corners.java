package app.layout;

/**
 * A row of the RPLI_WLA rate table, which has the columns of Bounds.
 */
public class Corners extends Bounds
{
}
