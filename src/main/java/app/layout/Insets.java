package app.layout;

/**
 * A row of the PLI_YS rate table, which has the columns of Spacing.
 */
public class Insets extends Spacing
{
}
