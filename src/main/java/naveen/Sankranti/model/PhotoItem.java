/*
 * Immutable holder for one saved picture's file path, as read from the media store.
 */
package naveen.Sankranti.model;

/**
 * One saved picture of the list.
 */
public class PhotoItem {
    private final String path;

    public PhotoItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
