/*
 * Exercises the magnifier screen on the simulated device with two extra shadows: JpegCamera, so
 * shots produce a real JPEG, and Nv21Image, so preview frames can become pictures. Each test
 * starts from Device.setUp and launch, then drives views by id. Camera state is read through the
 * activity's own camera, and private fields by name with ReflectionHelpers. Tests that need posted
 * work or a lifecycle change idle the main looper or move the controller.
 */
package com.TeltaVio.MagnifierFlashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Device.JpegCamera.class, Device.Nv21Image.class})
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        Device.setUp();
        controller = Device.launch();
        main = controller.get();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private Camera.Parameters params() {
        return Device.camera(main).getParameters();
    }

    private ShadowCamera camera() {
        return shadowOf(Device.camera(main));
    }

    private int icon(int id) {
        // Returns the resource id last given to the view's setImageResource, read from ImageView's
        // private field, so that icons can be compared by id.
        return ReflectionHelpers.getField(main.findViewById(id), "mResource");
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private SharedPreferences prefs() {
        return main.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    private File[] saved() {
        return new File(ReflectionHelpers.<String>getField(main, "saveDirectory")).listFiles();
    }

    @Test
    public void consentLoadsTheBannerAndSettingsToggleThePrivacyButton() {
        FrameLayout adView = main.findViewById(R.id.adView);
        assertEquals(1, adView.getChildCount());
        assertTrue(adView.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, view(R.id.btn_Setting).getVisibility());
        assertEquals(View.GONE, view(R.id.main_btn_privacy_settings).getVisibility());
        click(R.id.btn_Setting);
        assertEquals(View.VISIBLE, view(R.id.btn_GDPR).getVisibility());
        click(R.id.btn_GDPR);
        assertEquals(View.GONE, view(R.id.btn_GDPR).getVisibility());
    }

    @Test
    public void torchTogglesAndSurvivesTheSurface() {
        // The torch is on straight after launch, so one click turns it off.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, params().getFlashMode());
        click(R.id.btn_OnOff);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, params().getFlashMode());
        assertEquals(R.drawable.light_icon, icon(R.id.btn_OnOff));
        // Cycling the surface must keep the torch state that the user chose.
        Device.surfaceDown(main);
        Device.surfaceUp(main);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, params().getFlashMode());
        click(R.id.btn_OnOff);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, params().getFlashMode());
        assertEquals(R.drawable.light_icon_on, icon(R.id.btn_OnOff));
    }

    private void pinch(int action, float spread) {
        // Pointer ids 0 and 1 keep the two fingers apart; the second needs its id set because new
        // properties start at 0.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The fingers sit symmetric about x 160, the middle of the 320-pixel surface, and are 2
        // times spread apart.
        coords[0].x = 160 - spread;
        coords[1].x = 160 + spread;
        coords[0].y = coords[1].y = 200;
        // After the coordinates come meta and button state 0, x and y precision 1, then device,
        // edge flags, source and flags, all 0.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void zoomFollowsTheBarAndPinchesAndIsKept() {
        SeekBar bar = main.findViewById(R.id.seek_slidezoom);
        bar.setProgress(10);
        assertEquals(10, params().getZoom());
        // The fingers go down 40 pixels apart. Widening to 80 must raise the zoom by 2 and
        // narrowing to 60 must lower it by 2. Widening while at the top must hold at MAX_ZOOM.
        pinch(MotionEvent.ACTION_POINTER_DOWN, 20);
        pinch(MotionEvent.ACTION_MOVE, 40);
        assertEquals(12, params().getZoom());
        assertEquals(12, bar.getProgress());
        pinch(MotionEvent.ACTION_MOVE, 30);
        assertEquals(10, params().getZoom());
        bar.setProgress(Device.MAX_ZOOM);
        pinch(MotionEvent.ACTION_MOVE, 60);
        assertEquals(Device.MAX_ZOOM, params().getZoom());
        // Pausing stores the zoom. Moving the bar while paused checks that resume takes the value
        // from preferences, not from the bar.
        controller.pause();
        assertEquals(Device.MAX_ZOOM, prefs().getInt("Zoom", 0));
        bar.setProgress(0);
        controller.resume();
        assertEquals(Device.MAX_ZOOM, bar.getProgress());
        assertEquals(Device.MAX_ZOOM, params().getZoom());
    }

    @Test
    public void colourInvertsAndScreenLightToggles() {
        click(R.id.btncolor);
        assertEquals(Camera.Parameters.EFFECT_NEGATIVE, params().getColorEffect());
        assertEquals(R.drawable.viewcolor_invert, icon(R.id.btncolor));
        click(R.id.btncolor);
        assertEquals(Camera.Parameters.EFFECT_NONE, params().getColorEffect());
        assertEquals(R.drawable.viewcolor, icon(R.id.btncolor));
        click(R.id.btnfrontview);
        assertEquals(View.VISIBLE, view(R.id.ScreenLight).getVisibility());
        click(R.id.btnfrontview);
        assertEquals(View.GONE, view(R.id.ScreenLight).getVisibility());
    }

    private int screenColour() {
        return ((ColorDrawable) view(R.id.ScreenLight).getBackground()).getColor();
    }

    @Test
    public void emergencyFlasherBlinksAndStops() throws Exception {
        // The torch is turned off first, so seeing torch mode later proves the flasher switched it
        // on.
        click(R.id.btn_OnOff);
        click(R.id.btnemergency);
        boolean torchBlinked = false;
        // The main looper does not run during Thread.sleep, so the flash changes must come from
        // another thread. This polls in real time, up to 100 times 10 ms.
        for (int i = 0; i < 100 && !torchBlinked; i++) {
            Thread.sleep(10);
            torchBlinked = Camera.Parameters.FLASH_MODE_TORCH.equals(params().getFlashMode());
        }
        assertTrue(torchBlinked);
        // Screen colour changes are posted to the main looper and need idling before they show.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenColour() == Color.RED || screenColour() == Color.BLACK || screenColour() == Color.BLUE);
        click(R.id.btnemergency);
        assertEquals(Color.WHITE, screenColour());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, params().getFlashMode());
        // Started again and left running, so pause and stop must end it and reset the screen.
        click(R.id.btnemergency);
        controller.pause().stop();
        assertEquals(Color.WHITE, screenColour());
        assertNull(ReflectionHelpers.getField(main, "emergencyTask"));
    }

    @Test
    public void stopFreezesTheFrameAndSaveWritesIt() {
        // One NV21 preview frame for a 320 by 240 preview: width times height bytes of luma plus
        // half as many again of chroma.
        camera().invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
        click(R.id.btn_Stop);
        // A successful focus completes the freeze, and the frame comes back turned, 240 wide and
        // 320 high.
        camera().invokeAutoFocusCallback(true, Device.camera(main));
        Bitmap frozen = ((BitmapDrawable) ((ImageView) view(R.id.stop_image_view)).getDrawable()).getBitmap();
        assertEquals(240, frozen.getWidth());
        assertEquals(320, frozen.getHeight());
        assertFalse(camera().isPreviewing());
        click(R.id.save_image);
        assertEquals(View.GONE, view(R.id.StopView).getVisibility());
        // Saving writes the frozen frame with the same turn and returns to the live preview.
        assertTrue(camera().isPreviewing());
        assertEquals(240, BitmapFactory.decodeFile(saved()[0].getPath()).getWidth());
    }

    private void shoot() {
        click(R.id.btn_Shot);
        // A failed focus still takes the picture, as the saved file shows.
        camera().invokeAutoFocusCallback(false, Device.camera(main));
    }

    @Test
    public void aPhotoIsSavedTurnedAndShownFrozen() {
        shoot();
        File photo = saved()[0];
        assertTrue(photo.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath());
        // The camera's picture comes back turned, to 600 wide and 800 high.
        assertEquals(600, bitmap.getWidth());
        assertEquals(800, bitmap.getHeight());
        // The first broadcast asks the media scanner to index the new file.
        Intent scan = shadowOf(main.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(photo), scan.getData());
        assertEquals(View.VISIBLE, view(R.id.StopView).getVisibility());
        // The first shot shows a help dialog, and no_show dismisses it. A later shot checks that
        // it is not shown again.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.no_show).performClick();
        assertFalse(help.isShowing());

        click(R.id.share_image);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(photo), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // help_image opens a one-button dialog with first_button hidden.
        click(R.id.help_image);
        Dialog single = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, single.findViewById(R.id.first_button).getVisibility());
        assertEquals(View.VISIBLE, single.findViewById(R.id.btnok).getVisibility());
        single.findViewById(R.id.btnok).performClick();
        click(R.id.delete_image);
        assertFalse(photo.exists());
        assertEquals(View.GONE, view(R.id.StopView).getVisibility());
        assertTrue(camera().isPreviewing());

        shoot();
        // No new dialog appears after no_show, so the latest dialog is still the one-button help.
        assertEquals(single, ShadowDialog.getLatestDialog());
        // Back from the frozen view returns to the preview without finishing.
        main.onBackPressed();
        assertEquals(View.GONE, view(R.id.StopView).getVisibility());
        assertTrue(camera().isPreviewing());
        shoot();
        click(R.id.cancel_image);
        assertEquals(View.GONE, view(R.id.StopView).getVisibility());
        // A frozen frame has no file yet, so share and delete leave the last photo alone.
        camera().invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
        click(R.id.btn_Stop);
        camera().invokeAutoFocusCallback(true, Device.camera(main));
        click(R.id.share_image);
        assertNull(shadowOf(main).getNextStartedActivity());
        click(R.id.delete_image);
        assertEquals(1, saved().length);
    }

    @Test
    public void devicesThatLackAPartStillStartAndRun() {
        // No picture size has the preview's shape.
        params().set("picture-size-values", "1920x1080");
        // Cycling the surface makes the app choose sizes again from the new value list.
        Device.surfaceDown(main);
        Device.surfaceUp(main);
        assertTrue(camera().isPreviewing());
        // Only a front camera, or a back camera without a torch: the screen lights instead.
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_BACK}) {
            // The camera info is replaced so that the next activity finds only this camera. Flash
            // modes are removed from its parameters before the app opens it.
            ShadowCamera.clearCameraInfo();
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(0, info);
            Camera camera = Camera.open(0);
            camera.getParameters().remove("flash-mode-values");
            camera.release();
            // A new activity is built directly, skipping the intro. main is reassigned, so view,
            // click and params now work on it.
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(View.VISIBLE, view(R.id.ScreenLight).getVisibility());
            assertEquals(View.GONE, view(R.id.btncolor).getVisibility());
            // A tap on the preview, and then each control, must run without a camera feature
            // behind it.
            main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 200, 0));
            click(R.id.btn_OnOff);
            click(R.id.btncolor);
            click(R.id.btnemergency);
            click(R.id.btnemergency);
            // Two emergency clicks start and stop the flasher, leaving no task behind.
            assertNull(ReflectionHelpers.getField(main, "emergencyTask"));
        }
    }

    @Test
    public void galleryOpensTheSaveFolderOrSaysNoFiles() {
        // The gallery extra must be the activity's own save folder path.
        String folder = ReflectionHelpers.getField(main, "saveDirectory");
        click(R.id.main_btn_gallery);
        Intent grid = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(folder, grid.getStringExtra("DirPath"));
        // File.delete removes only an empty folder, which holds here because nothing has been
        // saved.
        new File(folder).delete();
        click(R.id.main_btn_gallery);
        assertEquals("No files", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backToastsThenFinishes() {
        main.onBackPressed();
        // The first back only shows a toast; the second finishes.
        assertEquals(main.getString(R.string.finish_text), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
