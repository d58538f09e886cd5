/*
 * PagerAdapter that builds one zoomable PhotoView per PreviewItem when constructed and then hands
 * those same cached views to the ViewPager. instantiateItem adds the view for a position and
 * returns it as the page key, and destroyItem removes it again. isViewFromObject compares by
 * identity, so each page view is created once and reused. getCount reads items, so it stays in
 * step with pageViews only while the list passed in is left unchanged.
 */
package dalravex.milevex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import dalravex.milevex.util.BitmapLoader;
import dalravex.milevex.util.ImageDirectory;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> pageViews = new ArrayList<View>();
    private Context context;
    private ArrayList<PreviewItem> items;

    public ViewPagerAdapter(Context context, ArrayList<PreviewItem> items) {
        this.context = context;
        this.items = items;
        for (PreviewItem item : this.items) {
            PhotoView photoView = createPhotoView(item.path);
            pageViews.add(photoView);
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View v = pageViews.get(position);
        ((ViewPager) container).addView(v);
        return v;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private PhotoView createPhotoView(String name) {
        // Each item's path is used as a file name inside the app's image directory. Every bitmap
        // is decoded in the constructor, not when its page is shown.
        Bitmap bitmap = BitmapLoader.loadBitmap(context, ImageDirectory.getImageDir(context), name);
        PhotoView view = new PhotoView(context);
        view.setImageBitmap(bitmap);
        // The attacher adds pinch and pan zoom to the view, and update refreshes it for the bitmap
        // just set.
        PhotoViewAttacher attacher = new PhotoViewAttacher(view);
        attacher.update();
        return view;
    }
}
