/*
 * Shows the given items in a ViewPager that opens at startPosition and keeps the check box in step
 * with the page on screen. Turning a page updates current and sets the box from that item's
 * selected flag. Toggling the box writes the flag back into the shared item and tells the
 * listener, so the caller's list changes too. The back icon and dialog cancel both reach onClose,
 * and the confirm button reaches onConfirm.
 */
package dalravex.milevex.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.eldevan.ebz.R;

import dalravex.milevex.ui.adapter.PreviewItem;
import dalravex.milevex.ui.adapter.ViewPagerAdapter;

import java.util.ArrayList;

/** Pager over the photos taken, with a confirm button and, outside mode 1, a selection box. */
public class PreviewDialog extends Dialog {
    public interface PreviewDialogListener {
        void onConfirm();
        void onItemSelected(int position, boolean added);
        void onClose();
    }

    private final Context context;
    private final ArrayList<PreviewItem> items;
    private final int mode;
    private final int startPosition;
    private final PreviewDialogListener listener;
    /**
     * Index of the page on screen; it stays 0 until the pager reports a page change.
     */
    private int current;

    public PreviewDialog(Context context, int style, ArrayList<PreviewItem> items, int mode, int startPosition,
                         PreviewDialogListener listener) {
        super(context, style);
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.startPosition = startPosition;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_preview);
        setCancelable(true);
        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClose();
            }
        });
        ((Button) findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onConfirm();
            }
        });
        // Mode 1 hides the footer view.
        if (mode == 1) findViewById(R.id.footer).setVisibility(View.GONE);
        final CheckBox box = (CheckBox) findViewById(R.id.check_box);
        // The box starts from the first item, so items must not be empty or get(0) throws.
        box.setChecked(items.get(0).selected);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton b, boolean checked) {
                // setChecked in onPageSelected fires this listener as well; since the box then
                // matches the item's flag, the check returns early and no false onItemSelected is
                // sent.
                if (items.get(current).selected == checked) return;
                items.get(current).selected = checked;
                listener.onItemSelected(current, checked);
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.image_viewpager);
        pager.setAdapter(new ViewPagerAdapter(context, items));
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // current is set before setChecked, so the check in the box listener compares
                // against the new page's item.
                current = position;
                box.setChecked(items.get(position).selected);
            }
        });
        // With startPosition 0 the pager does not change page, and the box keeps the first item's
        // state set above.
        pager.setCurrentItem(startPosition);
    }

    /**
     * Back key and outside touches cancel the dialog because it is cancelable, and they also
     * report onClose. The back icon only reports onClose and leaves the dialog open.
     */
    @Override
    public void cancel() {
        super.cancel();
        listener.onClose();
    }
}
