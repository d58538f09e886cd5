package dalravex.milevex.ui.adapter;

/** One photo shown in the preview pager. */
public class PreviewItem {
    public String path;
    public boolean selected;
}
