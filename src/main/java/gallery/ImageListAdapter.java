/*
 * Backs an image grid with ImageItem rows, drawing each cell as an ImageView whose thumbnail and
 * selection tint come from its item. The grid's owner reports the on-screen range through
 * setVisibleRange. getView decodes a thumbnail only inside that range and clears the drawable
 * elsewhere, so a recycled cell never keeps another file's picture. Changes made by setAllSelected
 * and removeItem show only after the owner refreshes the grid.
 */
package gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid cells for the saved images. Thumbnails are decoded only for the visible range that the
 * grid's scroll listener reports; other cells stay empty until the grid is refreshed.
 */
public class ImageListAdapter extends ArrayAdapter<ImageItem> {
    private static final int MAX_THUMB_SIDE = 256;
    private final int layoutResourceId;
    private int firstVisible = 0;
    /**
     * Until setVisibleRange is first called, every position counts as visible.
     */
    private int visibleCount = Integer.MAX_VALUE;

    @SuppressWarnings("unchecked")
    public ImageListAdapter(Context context, int layoutResourceId, ArrayList items) {
        super(context, layoutResourceId, items);
        this.layoutResourceId = layoutResourceId;
    }

    public void setVisibleRange(int first, int count) {
        firstVisible = first;
        visibleCount = count;
    }

    public void setAllSelected(boolean selected) {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setSelected(selected);
        }
    }

    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    public void removeItem(int position) {
        remove(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false));
        ImageItem item = getItem(position);
        // Comparing the offset, not firstVisible + visibleCount, keeps the default count of
        // Integer.MAX_VALUE from overflowing. With first 1 and count 1, only position 1 is
        // decoded.
        boolean visible = position >= firstVisible && position - firstVisible < visibleCount;
        cell.setImageDrawable(visible ? new BitmapDrawable(getContext().getResources(), decodeThumbnail(item.getPath())) : null);
        cell.setBackgroundColor(item.isSelected() ? Color.rgb(30, 136, 229) : Color.TRANSPARENT);
        return cell;
    }

    /**
     * Samples the file down by powers of two until its longer side is at most MAX_THUMB_SIDE.
     */
    private static Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills in only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For an 800 by 600 file the longer side goes 800, 400, 200, and the loop stops at sample
        // 4, giving a thumbnail 200 pixels wide.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_THUMB_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
