/*
 * Pager adapter that builds one zoomable PhotoView per photo up front, each decoded to the screen
 * width, and keeps them for the life of the adapter. instantiateItem attaches the cached view for
 * a page and destroyItem removes it again. Each list index therefore always maps to the same view,
 * and nothing is decoded during swiping.
 */
package milevex.ui.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

import milevex.util.BitmapUtils;
import milevex.util.ScreenUtils;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewPagerAdapter extends PagerAdapter {
    private ArrayList<PreviewPhoto> photos;
    private Context context;
    private ArrayList<View> views = new ArrayList<View>();

    public PreviewPagerAdapter(Context context, ArrayList<PreviewPhoto> photos) {
        this.context = context;
        this.photos = photos;

        // All bitmaps are decoded here, so construction time and memory grow with the number of
        // photos.
        for (PreviewPhoto photo : this.photos) {
            views.add(createPhotoView(photo.path));
        }
    }

    private PhotoView createPhotoView(String path) {
        int targetWidth = ScreenUtils.getScreenWidth(context);
        Bitmap bitmap = BitmapUtils.decodeBitmap(context, targetWidth, path);
        PhotoView imageView = new PhotoView(context);
        imageView.setImageBitmap(bitmap);
        PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        attacher.update();
        return imageView;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object instantiateItem(View view, int position) {
        View childView = views.get(position);
        ((ViewPager) view).addView(childView);
        return childView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so an identity check is the match.
        return view == o;
    }
}
