/*
 * Grid adapter that shows a list of PreviewPhoto entries as selectable thumbnails, with the first
 * cell used as an add button unless the mode is 2. The list is held by reference, so addPhoto and
 * addPhotos append to the caller's list, and the check boxes write each entry's selected flag in
 * place. Tapping a thumbnail opens a PhotoPreviewDialog over the entries with non-empty paths;
 * these are the same objects, and its callbacks write selection back and refresh the grid.
 * getSelectedPaths collects the selected, non-empty paths.
 */
package milevex.ui.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import milevex.util.BitmapUtils;
import milevex.ui.ChooseImagesActivity;
import milevex.ui.PhotoPreviewDialog;
import dalravex.milevex.ui.widget.SquareLayout;

import com.dalravex.dalravex.R;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Every holder created in getView is appended here.
     */
    private ArrayList<ViewHolder> holders;
    private View.OnClickListener addButtonListener;
    private int mode;
    private ArrayList<PreviewPhoto> photos;
    private ChooseImagesActivity.OnSubmitListener selectionListener;
    private PhotoPreviewDialog previewDialog;

    public ImageGridAdapter(Context context, int mode, ArrayList<PreviewPhoto> photos, ChooseImagesActivity.OnSubmitListener selectionListener) {
        this.context = context;
        this.mode = mode;
        this.photos = photos;
        this.selectionListener = selectionListener;
        holders = new ArrayList<ViewHolder>();
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void showPreview(final int position) {
        // The preview gets a new list holding the same PreviewPhoto objects, so selection changes
        // made in the dialog also change this grid's entries.
        previewDialog = new PhotoPreviewDialog(context, R.style.ocr_preview_dialog_anim_style, filterEmptyPhotos(photos), mode, position, new PhotoPreviewDialog.PreviewCallback() {
            @Override
            public void onConfirm() {
                // Confirm goes straight to the submit listener; the dialog is not dismissed here.
                selectionListener.onSubmit();
            }

            @Override
            public void onBack() {
                if (previewDialog != null) {
                    previewDialog.dismiss();
                }
            }

            @Override
            public void onItemChecked(int currentPosition, boolean checked) {
                // currentPosition is the grid position: the preview adds back the add button's offset.
                photos.get(currentPosition).selected = checked;
                notifyDataSetChanged();
            }
        });

        previewDialog.show();
    }

    private ArrayList<PreviewPhoto> filterEmptyPhotos(ArrayList<PreviewPhoto> photos)  {
        ArrayList<PreviewPhoto> filteredPhotos = new ArrayList<PreviewPhoto>();
        for (PreviewPhoto photo : photos) {
            // Drops only paths equal to the empty string; a null path passes, unlike in
            // collectSelectedPaths, which skips both.
            if (!"".equals(photo.path)) {
                filteredPhotos.add(photo);
            }
        }
        return filteredPhotos;
    }

    private ArrayList<String> collectSelectedPaths(ArrayList<PreviewPhoto> photos) {
        ArrayList<String> filteredImagePaths = new ArrayList<String>();
        for (PreviewPhoto photo : photos) {
            // TextUtils.isEmpty skips both null and empty paths.
            if (TextUtils.isEmpty(photo.path)) {
                continue;
            }

            if (photo.selected) {
                filteredImagePaths.add(photo.path);
            }
        }

        return filteredImagePaths;
    }

    public ArrayList<String> getSelectedPaths() {
        return collectSelectedPaths(photos);
    }

    public void setAddButtonListener(View.OnClickListener listener) {
        addButtonListener = listener;
    }

    public void addPhoto(String path) {
        // New photos start selected and go to the end of the list; notifyDataSetChanged redraws
        // the grid.
        PreviewPhoto photo = new PreviewPhoto();
        photo.path = path;
        photo.selected = true;
        photos.add(photo);

        notifyDataSetChanged();
    }

    public void addPhotos(ArrayList<String> pathArg) {
        for (String path: pathArg) {
            PreviewPhoto photo = new PreviewPhoto();
            photo.path = path;
            photo.selected = true;
            photos.add(photo);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled view keeps its holder in its tag; only new views are inflated and added to
        // holders.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_item, null);
            holder = new ViewHolder();
            holder.imageContainer = (SquareLayout) convertView.findViewById(R.id.image_view_container);
            holder.addButtonContainer = (SquareLayout) convertView.findViewById(R.id.add_button_container);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holders.add(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Replaced on each bind so a recycled check box writes to this position. It is set before
        // setChecked below, so that call reaches this listener and leaves the photo's state as it
        // was.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a new check on an unselected photo is limited. The count is taken before
                // this photo is marked, so the box is reverted when more than nine others are
                // already selected; reverting calls this listener again with false, which just
                // clears the flag.
                if (b && !photos.get(position).selected) {
                    ArrayList<String> selectedPaths = collectSelectedPaths(photos);
                    if (selectedPaths.size() > 9) {
                        Toast.makeText(context, context.getString(R.string.selected_image_max), Toast.LENGTH_SHORT).show();
                        compoundButton.setChecked(false);
                        return;
                    }
                }

                PreviewPhoto photo = photos.get(position);
                photo.selected = b;
            }
        });

        // Position 0 becomes the add button in every mode but 2; its check box state is left as it
        // was.
        if (position <= 0 && mode != 2) {
            holder.imageContainer.setVisibility(View.GONE);
            holder.addButtonContainer.setVisibility(View.VISIBLE);
            holder.addButtonContainer.setOnClickListener(addButtonListener);
        } else {
            holder.imageContainer.setVisibility(View.VISIBLE);
            holder.addButtonContainer.setVisibility(View.GONE);

            // Thumbnails are decoded again on each bind, at 100 dp converted to pixels for this
            // screen.
            int targetSize = BitmapUtils.dpToPx(context, 100);
            Bitmap bitmap = BitmapUtils.decodeBitmap(context, targetSize, photos.get(position).path);
            holder.imageView.setImageBitmap(bitmap);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the grid index; the dialog maps it to its own page using the mode's
                    // offset.
                    showPreview(position);
                }
            });
            holder.checkBox.setChecked(photos.get(position).selected);
        }

        return convertView;
    }

    private final class ViewHolder {
        private SquareLayout imageContainer, addButtonContainer;
        private ImageView imageView;
        private CheckBox checkBox;
    }
}
