/*
 * Pairs a fixed file path with a selection flag that starts false and can be flipped any number of
 * times.
 */
package gallery;

/**
 * One saved image file in the grid, and whether it is selected.
 */
public class ImageItem {
    private final String path;
    private boolean selected = false;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
