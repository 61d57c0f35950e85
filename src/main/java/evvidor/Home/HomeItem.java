package evvidor.Home;

/**
 * One tile of the home grid: its title and icon.
 */
public final class HomeItem {
    private final String title;
    private final int iconRes;

    public HomeItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
