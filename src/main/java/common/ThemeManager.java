/*
 * Holds one drawable id, fixed at construction, so a theme change means a new ThemeManager; the
 * tests swap the host's instance this way.
 */
package common;

/**
 * Holds the current theme. The default theme has no background image of its own.
 */
public class ThemeManager {
    private final Integer backgroundImage;

    public ThemeManager(Integer backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * The current theme's widget background as a drawable id, or null for the default theme.
     */
    public Integer getBackgroundImage() {
        return backgroundImage;
    }
}
