/*
 * Full-screen pager for browsing a list of PreviewPhoto entries, with a check box that shows and
 * toggles the selection of the page on screen. The constructor stores the list, mode and callback,
 * onCreate inflates the layout, and initViews wires the buttons, check box and pager. Page changes
 * update currentPosition and the box. Box changes write the photo's selected flag and report the
 * index, plus the mode's offset, through PreviewCallback. Back, confirm and cancel are all passed
 * to the callback, which decides whether to dismiss.
 */
package milevex.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import milevex.ui.preview.PreviewPagerAdapter;
import milevex.ui.preview.PreviewPhoto;

import com.dalravex.dalravex.R;

import java.util.ArrayList;

public class PhotoPreviewDialog extends Dialog {
    private Context context;
    /**
     * currentPosition indexes this dialog's list; offset is added back when reporting positions so
     * the caller gets an index into its own list.
     */
    private int animStyle, currentPosition, startPosition, mode, offset;
    private ArrayList<PreviewPhoto> photos;
    private PreviewCallback callback;
    private ViewPager viewPager;
    private CheckBox checkBox;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            // Kept in step with the pager so the check box listener reads and writes the photo
            // that is on screen.
            currentPosition = i;
            PreviewPhoto photo = photos.get(i);
            // Setting the box here fires its listener, which returns early because the state
            // already matches the photo, so a page change alone sends no callback.
            checkBox.setChecked(photo.selected);
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    public PhotoPreviewDialog(Context context, int animStyle, ArrayList<PreviewPhoto> photos, int mode,
                              int startPosition, PreviewCallback callback) {
        super(context, animStyle);
        this.context = context;
        this.animStyle = animStyle;
        this.photos = photos;
        this.mode = mode;
        this.callback = callback;

        offset = 0;
        // Mode 3 callers pass a position in a list with one extra leading entry; e.g.
        // startPosition 4 becomes page 3 here, and a check on page 3 is reported back as 4.
        if (mode == 3) {
            offset = 1;
        }
        this.startPosition = startPosition - offset;
    }

    private void initViews() {
        getWindow().getAttributes().windowAnimations = animStyle;
        setCancelable(true);

        ImageView backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onBack();
            }
        });

        Button confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onConfirm();
            }
        });

        final RelativeLayout toolbar = (RelativeLayout) findViewById(R.id.footer);
        // Mode 1 hides the footer that holds the check box.
        if (mode == 1) {
            toolbar.setVisibility(View.GONE);
        }

        checkBox = (CheckBox) findViewById(R.id.check_box);
        // Starts from the first photo, so the list must not be empty. If startPosition is not 0,
        // setCurrentItem below fires onPageSelected, which replaces this with the start page's
        // state.
        checkBox.setChecked(photos.get(0).selected);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (photos.get(currentPosition).selected == b) return;
                // Reports the caller's index (page plus offset), then records the new state on the
                // photo.
                callback.onItemChecked(currentPosition + offset, b);
                PreviewPhoto photo = photos.get(currentPosition);
                photo.selected = b;
                photos.set(currentPosition, photo);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.image_viewpager);
        viewPager.setAdapter(new PreviewPagerAdapter(context, photos));
        viewPager.setOnPageChangeListener(pageChangeListener);
        // The page listener is attached first so that this move also runs onPageSelected.
        viewPager.setCurrentItem(startPosition);
    }

    @Override
    public void cancel() {
        // Runs when the back key closes the dialog, since it is cancelable; the callback decides
        // what cleanup follows.
        super.cancel();
        callback.onBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_preview);
        initViews();
    }

    public interface PreviewCallback {
        void onConfirm();

        void onItemChecked(int position, boolean selected);

        void onBack();
    }
}
