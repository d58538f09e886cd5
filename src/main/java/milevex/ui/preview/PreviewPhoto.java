/*
 * Mutable photo entry: a file path and whether it is selected.
 */
package milevex.ui.preview;

public class PreviewPhoto {
    public String path;
    public boolean selected = false;
}
