/*
 * Drives the saved-image grid and the single-image viewer over a private folder of generated
 * pictures. setUp writes four files with set modification times and opens ImageGridActivity on
 * that folder. Tests reach the grid through its static adapter and gridView fields, tap cells
 * through the grid's item click path, and confirm dialogs with the negative button. Native
 * graphics mode really encodes and decodes bitmaps, so the tests can check image widths.
 */
package com.TeltaVio.MagnifierFlashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import gallery.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageGridActivityTest {
    private File dir;
    private ImageGridActivity grid;

    /**
     * Every file holds PNG data of the given width and 600 pixels high, whatever its name says.
     * The modification time sets its place in the newest-first order.
     */
    private File write(String name, int width, long modified) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }

    @Before
    public void setUp() throws Exception {
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shots");
        dir.mkdirs();
        write("a.png", 800, 1_000_000L);
        write("c.jpg", 800, 3_000_000L);
        write("b.jpg", 800, 2_000_000L);
        // note.txt holds decodable image data too, so leaving it out of the count of 3 shows that
        // the grid does not pick files by whether they decode.
        write("note.txt", 800, 4_000_000L);
        // The folder path is passed with a trailing separator.
        grid = (ImageGridActivity) Device.start(new Intent(RuntimeEnvironment.getApplication(), ImageGridActivity.class)
                .putExtra("DirPath", dir.getPath() + "/")).get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String name(int position) {
        return new File(((ImageItem) ImageGridActivity.adapter.getItem(position)).getPath()).getName();
    }

    private void tap(int position) {
        // With no view passed, the click goes only to the grid's item click listener.
        ImageGridActivity.gridView.performItemClick(null, position, position);
    }

    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's negative button confirms. Idling the main looper then runs the work the
        // activity posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsImagesNewestFirstAndDeletesTheSelected() {
        assertEquals("3", text(grid, R.id.txt_count));
        assertEquals("c.jpg b.jpg a.png", name(0) + " " + name(1) + " " + name(2));
        // Files 800 wide decode at sample size 4 in ImageListAdapter, hence a width of 200.
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) ImageGridActivity.gridView.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(200, thumbnail.getWidth());

        // The check button enters selection mode, where taps toggle items instead of opening the
        // viewer.
        grid.findViewById(R.id.img_menu_check).performClick();
        // Taps on c, a and twice on b leave two of the three selected.
        tap(0);
        tap(2);
        tap(1);
        tap(1);
        assertEquals("2 / 3", text(grid, R.id.txt_selected_text));
        grid.findViewById(R.id.img_menu_delete).performClick();
        confirm();
        assertEquals("1", text(grid, R.id.txt_count));
        assertEquals("b.jpg", name(0));
        assertFalse(new File(dir, "c.jpg").exists());
        assertFalse(new File(dir, "a.png").exists());

        // Selection mode still holds after the delete, so this tap selects b.jpg rather than
        // opening it.
        tap(0);
        grid.findViewById(R.id.img_menu_share).performClick();
        Intent share = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(Uri.fromFile(new File(dir, "b.jpg")), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
        // In selection mode, back clears the selection and keeps the activity open.
        grid.onBackPressed();
        assertEquals(0, ImageGridActivity.adapter.getSelectedCount());
        assertFalse(grid.isFinishing());
    }

    @Test
    public void thumbnailsAreDecodedOnlyInTheVisibleRange() {
        // A fresh view per position, with no cell to reuse, shows exactly which positions get a
        // thumbnail.
        ImageGridActivity.adapter.setVisibleRange(1, 1);
        assertNull(((ImageView) ImageGridActivity.adapter.getView(0, null, ImageGridActivity.gridView)).getDrawable());
        assertNotNull(((ImageView) ImageGridActivity.adapter.getView(1, null, ImageGridActivity.gridView)).getDrawable());
        assertNull(((ImageView) ImageGridActivity.adapter.getView(2, null, ImageGridActivity.gridView)).getDrawable());
    }

    @Test
    public void theViewerShowsEditsSharesAndDeletes() throws Exception {
        tap(0);
        // Outside selection mode, a tap opens the viewer for that item.
        ImageViewActivity viewer = (ImageViewActivity) Device.follow(grid).get();
        assertEquals("c.jpg", text(viewer, R.id.txtview_filename));
        // Running the looper 100 ms ahead lets the viewer's posted loading finish before the width
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(800, viewer.imgView.getImageBitmap().getWidth());

        viewer.findViewById(R.id.img_gallery_share).performClick();
        // Share goes through a chooser whose EXTRA_INTENT carries the stream URI.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(dir, "c.jpg")), share.getParcelableExtra(Intent.EXTRA_STREAM));
        viewer.findViewById(R.id.img_gallery_edit).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Rewrites c.jpg itself at 400 wide, so edited is the very file being viewed.
        File edited = write("c.jpg", 400, 3_000_000L);
        shadowOf(viewer).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(edited)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(400, viewer.imgView.getImageBitmap().getWidth());
        // An editor that saves in place may answer with no data, and one with its own provider with
        // a content URI that has no file path row: the file is read again either way.
        write("c.jpg", 200, 3_000_000L);
        shadowOf(viewer).receiveResult(chooser, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(200, viewer.imgView.getImageBitmap().getWidth());
        Uri provided = Uri.parse("content://editor" + edited.getPath());
        shadowOf(viewer.getContentResolver()).setCursor(provided, new RoboCursor());
        write("c.jpg", 100, 3_000_000L);
        shadowOf(viewer).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(provided));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(100, viewer.imgView.getImageBitmap().getWidth());

        viewer.findViewById(R.id.img_gallery_delete).performClick();
        confirm();
        // Because edited is c.jpg, the viewer deleted the file it showed, and the grid's shared
        // adapter dropped it too.
        assertFalse(edited.exists());
        assertEquals("b.jpg", name(0));
        assertTrue(viewer.isFinishing());
    }
}
