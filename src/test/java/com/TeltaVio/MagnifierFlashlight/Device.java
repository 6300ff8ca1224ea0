/*
 * Sets up a simulated device and drives the app's activities through Robolectric as the system
 * would. Tests call setUp first, then launch, which uses start, answerPermissions and follow to
 * walk from the launcher activity to MainActivity and then fires surfaceUp. Tests can then pair
 * surfaceDown with surfaceUp to cycle the preview. Parameters set on camera 0 stay with its
 * shadow, so the app's later Camera.open sees them. The nested shadows replace Camera and YuvImage
 * only in test classes that list them in their configuration.
 */
package com.TeltaVio.MagnifierFlashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device that the app runs on under Robolectric, shared by the launcher and the tests: one
 * back camera with a torch, negative colour, zoom and auto focus, and mounted external storage.
 */
final class Device {
    /**
     * Also the highest zoom that the tests expect the app to reach.
     */
    static final int MAX_ZOOM = 30;

    static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // The parameters set here are the ones that the app sees when it opens camera 0.
        Camera camera = Camera.open(0);
        Camera.Parameters params = camera.getParameters();
        params.set("flash-mode-values", "off,torch");
        params.set("effect-values", "none,negative");
        params.set("zoom-supported", "true");
        params.set("max-zoom", MAX_ZOOM);
        params.set("zoom", 0);
        // Released so that the app can open camera 0 itself.
        camera.release();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Starts the manifest's launcher activity, allows the permissions that it asks for, if any, and follows
     * it to MainActivity, whose preview surface then comes up as a display's would.
     */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent must name a component, because start reads its class name.
        Activity intro = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
        if (shadowOf(intro).getLastRequestedPermission() != null) {
            answerPermissions(intro, true);
        }
        // The cast is unchecked, so an activity other than MainActivity only fails where the
        // result is used as one.
        ActivityController<MainActivity> main = (ActivityController<MainActivity>) follow(intro);
        surfaceUp(main.get());
        return main;
    }

    /** Answers the activity's permission request as a user tapping Allow or Deny would. */
    static void answerPermissions(Activity activity, boolean allow) {
        // getNextStartedActivity takes the intent off the queue, so the request is consumed here
        // and later reads see only what was started after it.
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        System.out.println(activity.getLocalClassName() + " asks for " + String.join(", ", asked) + (allow ? ": allowed" : ": denied"));
        // When allowing, the results stay at zero, which is PERMISSION_GRANTED. Granting on the
        // application as well makes later permission checks agree with this answer.
        int[] results = new int[asked.length];
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(asked);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The answer goes back as the result of the request intent, with the names and results
        // under the platform's permission-request extras.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Starts the activity that the given one started last, as the system would. */
    static ActivityController<? extends Activity> follow(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    static ActivityController<? extends Activity> start(Intent intent) {
        Class<? extends Activity> type = ReflectionHelpers.loadClass(Device.class.getClassLoader(),
                intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Tells MainActivity's preview surface callbacks that the surface was created and sized. */
    static void surfaceUp(MainActivity main) {
        ShadowSurfaceView.FakeSurfaceHolder holder = holder(main);
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            // Every callback gets created and then changed, at a 320 by 470 surface. That is the
            // size the tests lay views out at, and pinches centre on its middle.
            callback.surfaceChanged(holder, PixelFormat.RGBX_8888, 320, 470);
        }
    }

    /**
     * Reports the surface destroyed to the same callbacks. Pairing this with surfaceUp lets tests
     * check that state survives a preview restart.
     */
    static void surfaceDown(MainActivity main) {
        ShadowSurfaceView.FakeSurfaceHolder holder = holder(main);
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
    }

    private static ShadowSurfaceView.FakeSurfaceHolder holder(MainActivity main) {
        return shadowOf((SurfaceView) main.findViewById(R.id.CarmeraView)).getFakeSurfaceHolder();
    }

    static Camera camera(MainActivity main) {
        // Reads the activity's private camera field by name, so it returns whatever camera the
        // activity holds at that moment and breaks if the field is renamed.
        return ReflectionHelpers.getField(main, "camera");
    }

    /**
     * A camera that hands its picture callback a JPEG of the picture size, and refuses to be used
     * once released, as a real one does.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        Camera real;

        @Implementation
        protected Camera.Parameters getParameters() {
            if (isReleased()) {
                throw new RuntimeException("Camera is being used after Camera.release() was called");
            }
            return super.getParameters();
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Reads the parameters through the real object, which passes the release check above.
            Camera.Size size = real.getParameters().getPictureSize();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The picture is an empty bitmap compressed at quality 90. The shutter and raw
            // callbacks are never called, and the JPEG callback runs at once, before takePicture
            // returns.
            Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    /** YuvImage's JPEG compression, which Robolectric leaves to a native library it lacks. */
    @Implements(YuvImage.class)
    public static class Nv21Image {
        @RealObject
        YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            // NV21 keeps a full-size luma plane of width times height bytes, then one V,U byte
            // pair per 2 by 2 block, with each chroma row width bytes long.
            byte[] nv21 = real.getYuvData();
            int width = real.getWidth();
            int[] argb = new int[rect.width() * rect.height()];
            for (int y = 0; y < rect.height(); y++) {
                for (int x = 0; x < rect.width(); x++) {
                    int row = rect.top + y, column = rect.left + x;
                    // column & ~1 rounds down to the even column that starts a pair, and row / 2
                    // picks the chroma row. For width 320 and height 240, row 5 and column 7 read
                    // V at 76800 + 640 + 6 and U just after it.
                    int uv = width * real.getHeight() + row / 2 * width + (column & ~1);
                    // Bytes are masked to 0..255 before use, and chroma is centred on zero by
                    // subtracting 128.
                    float luma = nv21[row * width + column] & 0xff, v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
                    argb[y * rect.width() + x] = Color.rgb(clamp(luma + 1.402f * v), clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
                }
            }
            return Bitmap.createBitmap(argb, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        private static int clamp(float value) {
            // Rounds to the nearest int and limits it to 0..255. For example, luma 250 with v of
            // 100 gives a red of 390.2, stored as 255.
            return Math.max(0, Math.min(255, Math.round(value)));
        }
    }
}
