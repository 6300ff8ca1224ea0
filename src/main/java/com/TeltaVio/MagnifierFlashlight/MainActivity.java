/*
 * Runs a one-screen magnifier and flashlight on the legacy android.hardware.Camera API. The back
 * camera feeds a preview surface with the torch on, zoom comes from a seek bar or a two-finger
 * pinch, and a single tap refocuses. The shot and stop buttons only set focusMode and start
 * autofocus; the shared autoFocusCallback then either takes a JPEG, which onPictureTaken handles,
 * or freezes the latest frame kept in previewBytes, and both results appear in a stop view with
 * save, share and delete actions. The camera is opened in onCreate or surfaceCreated and released
 * in surfaceDestroyed, so the field can be null between those calls. A background task flashes
 * screen colours and toggles the torch, a consent flow gates ad start-up and a banner load, and
 * zoom, the help-dialog choice and launch counters are kept in one preferences file.
 */
package com.TeltaVio.MagnifierFlashlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends Activity
        implements SurfaceHolder.Callback, Camera.PictureCallback {

    /**
     * Log tag shared by the consent error paths and the camera preview messages.
     */
    private final String tag = "MagnifierFlashlight Camera";

    /**
     * Set in onCreate or surfaceCreated, then released and nulled in surfaceDestroyed; handlers
     * that test it for null skip camera work while it is absent.
     */
    private Camera camera;
    private RelativeLayout stopView;
    private RelativeLayout screenLight;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private ImgViewTouch stopImageView;
    private TextView ratioText;
    private SeekBar zoomSeekBar;
    private ImageButton emergencyButton, colorButton, lightButton, settingButton;
    private Context appContext;

    /**
     * Index of the first back-facing camera found by hasCamera and passed to Camera.open; -1 means
     * no back camera has been found.
     */
    private int cameraId = -1;
    /**
     * Last zoom step applied through the seek bar. It is restored from preferences in onResume,
     * reapplied in surfaceChanged and saved in onPause.
     */
    private int zoomLevel = 0;
    /**
     * Tells autoFocusCallback what to do once focusing ends: 1 takes a picture, 2 freezes the
     * preview frame and 0 does nothing. The callback resets it to 0 each time.
     */
    private int focusMode = 0;

    /**
     * True while the negative colour effect is applied; the colour button flips it together with
     * the button image.
     */
    private boolean negativeColor = false;
    /**
     * Besides the on/off button, surfaceCreated reads this to pick torch or off when it reopens
     * the camera, and the emergency button reads it to restore the torch after flashing.
     */
    private boolean flashOn = false;   // 현재 손전등 상태
    private BackPressHandler backPressHandler;
    /**
     * Non-null only while the flashing task runs, so the emergency button and onStop use it as the
     * on/off flag.
     */
    private EmergencyFlashTask emergencyTask = null;

    /**
     * Always ends with a slash, so createImageFilePath only has to append the file name.
     */
    private String saveDirectory = null;   // 사진 저장 경로
    /**
     * Set when onPictureTaken opens the frozen view, and cleared when a preview frame is frozen,
     * which has no file; share and delete act on this file.
     */
    private String lastImagePath = null;   // 최근 jpg 전체 파일 경로 (공유 용도)


    /**
     * Buttons for the ads consent form
     */
    private Button gdprButton, privacySettingsButton;

    /**
     * Consent state from the User Messaging Platform, obtained in setupConsentAndViews and read by
     * every path that may start ads.
     */
    private ConsentInformation consentInformation;
    // Use an atomic boolean to initialize the Google Mobile Ads SDK and load ads once.
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Banner Ad Area
     */
    private FrameLayout adContainerView;
    /**
     * Created in loadBannerAd and null until then, which is why each lifecycle method checks it
     * first.
     */
    private AdView bannerAdView;
    /**
     * Set on the first layout pass. It stops loadBannerWhenReady from loading twice and lets
     * initAds load the banner when consent arrives after layout.
     */
    private AtomicBoolean bannerAdLoadPending = new AtomicBoolean(false);

    /**
     * The banner ad requires its lifecycle to be managed with the activity
     *
     * @see Activity#onResume()
     * @see Activity#onPause()
     */
    @Override
    protected void onResume() {
        // The stored zoom replaces zoomLevel, and setProgress fires the seek bar listener when the
        // value changes, which writes it to an open camera.
        super.onResume();

        // Lifecycle management
        if (bannerAdView != null) {
            bannerAdView.resume();
        }

        // 쉐어드 프리퍼런스 저장된 값 불러오기
        SharedPreferences Info = appContext.getSharedPreferences("MyPrefsFile", android.content.Context.MODE_PRIVATE);
        // Defaults to 0 on the first run, before onPause has ever stored a value.
        zoomLevel = Info.getInt("Zoom", 0);
        zoomSeekBar.setProgress(zoomLevel);
    }

    @Override
    protected void onPause() {
        // Lifecycle management
        if (bannerAdView != null) {
            bannerAdView.pause();
        }

        // 액티비티가 완전히 종료 되기전에 저장하는 과정
        SharedPreferences Info = appContext.getSharedPreferences("MyPrefsFile", android.content.Context.MODE_PRIVATE);
        // commit writes synchronously before super.onPause, so the zoom is on disk even if the
        // process ends right after.
        SharedPreferences.Editor ed = Info.edit();
        ed.putInt("Zoom", zoomLevel);
        ed.commit();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        // cancel(true) interrupts the task's sleep, so its loop reaches isCancelled and ends.
        if (emergencyTask != null) {
            emergencyTask.cancel(true);
            emergencyTask = null;
        }
        // Only the preview is stopped here; releasing the camera is left to surfaceDestroyed.
        if (camera != null) {
            camera.stopPreview();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the frozen view and resumes the live preview; only from the live view
        // does it reach the double-press exit handler.
        if (stopView.getVisibility() == View.VISIBLE) {
            stopView.setVisibility(View.GONE);
            camera.startPreview();
        } else {
            backPressHandler.handleBackPress();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        appContext = this.getApplicationContext();

        // Runs before any view work and updates the launch counter on every creation.
        showRateDialogIfNeeded();
        screenLight = findViewById(R.id.ScreenLight);
        stopView = findViewById(R.id.StopView);
        stopImageView = findViewById(R.id.stop_image_view);
        ratioText = findViewById(R.id.txt_ratio);
        stopImageView.setTextView(ratioText);
        emergencyButton = findViewById(R.id.btnemergency);
        colorButton = findViewById(R.id.btncolor);
        lightButton = findViewById(R.id.btn_OnOff);
        zoomSeekBar = findViewById(R.id.seek_slidezoom);

        // Looks up the ad and privacy views and starts the consent request before any camera work.
        setupConsentAndViews();

        // hasCamera also stores the back camera's index in cameraId, which Camera.open then uses.
        if (hasCamera(appContext)) {
            camera = Camera.open(cameraId);

            // Only a camera that reports flash modes is kept. The torch goes on at once, and
            // flashOn is set so surfaceCreated restores the torch when it reopens the camera.
            if (camera.getParameters().getSupportedFlashModes() != null) {
                Parameters params = camera.getParameters();
                params.setFlashMode(Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                flashOn = true;

                // The surface callbacks are registered only in this branch, so without a usable
                // camera no preview ever starts.
                surfaceView = findViewById(R.id.CarmeraView);
                surfaceHolder = surfaceView.getHolder();
                // The legacy camera preview needed push buffers on old API levels; newer platform
                // versions ignore this call.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                surfaceHolder.addCallback(this);

                // Seekbar 설정
                zoomSeekBar.setMax(camera.getParameters().getMaxZoom());

                zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    // Refocuses once the finger leaves the slider; focusMode is 0 then, so the
                    // callback captures nothing.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (camera != null) {
                            camera.autoFocus(autoFocusCallback);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    // Each progress value goes straight to the camera's "zoom" parameter and into
                    // zoomLevel, so onPause saves whatever was applied last.
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (camera != null) {
                            Parameters params = camera.getParameters();
                            params.set("zoom", progress);
                            camera.setParameters(params);
                            zoomLevel = progress;
                        }
                    }
                });
            } else {
                // A camera without flash modes is released, leaving camera null and the
                // full-screen light as the only light.
                camera.release();
                camera = null;
                screenLight.setVisibility(View.VISIBLE);
            }
        } else {
            screenLight.setVisibility(View.VISIBLE);
        }

        // Chooses the photo folder: the storage root before Android 11 and the public DCIM folder
        // from then on. When storage is not mounted, the path becomes the relative
        // "unmounted/MagnifyingGlass_Flashlight/".
        String sdCardDir = "unmounted";
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED))
        {
            // Build.VERSION_CODES.R is Android 11.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            {
                sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            else
            {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                sdCardDir = dir.getPath();
            }
        }
        // The trailing slash is what createImageFilePath relies on when it appends a file name.
        sdCardDir = sdCardDir + "/MagnifyingGlass_Flashlight/";
        File file = new File(sdCardDir);
        // Creates the folder and any missing parents the first time it is needed.
        if (!file.exists()) {
            file.mkdirs();
        }
        saveDirectory = sdCardDir;

        // Android 10 이상 버전에서 음전 효과 제거
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // On Android 10 and later, the invert button is hidden when there is no camera or it
            // lacks the negative effect.
            List<String> colorEffect = camera == null ? null : camera.getParameters().getSupportedColorEffects();
            if (colorEffect == null || !colorEffect.contains(Parameters.EFFECT_NEGATIVE)){
                colorButton.setVisibility(View.GONE);
            }
        }

        // back key
        // 두번 클릭을 받아 어플을 종료한다
        backPressHandler = new BackPressHandler(this);
    }

    /**
     * Implements press-back-twice-to-exit. A press within 2000 ms of the previous recorded press
     * finishes the activity; any other press records its time and shows a toast.
     */
    public class BackPressHandler {
        /**
         * Starting at 0 makes the first interval equal to the current epoch time, far above the
         * gap, so the first press always shows the toast.
         */
        private long lastBackTime = 0;
        private Toast exitToast;
        private Activity activity;

        public BackPressHandler(Activity activity) {
            this.activity = activity;
        }

        public void handleBackPress() {
            long currentTime = System.currentTimeMillis();
            long interval = currentTime - lastBackTime;
            long gap = 2000;

            // Example: a press at 10000 ms is stored, a press at 11500 ms gives 1500 ≤ 2000 and
            // exits, while one at 12500 ms gives 2500 and starts over. exitToast was created by
            // the earlier press that set lastBackTime.
            if (interval <= gap) {
                activity.finish();
                exitToast.cancel();
            } else {
                lastBackTime = currentTime;
                showExitToast();
            }
        }

        private void showExitToast() {
            exitToast = Toast.makeText(activity, getString(R.string.finish_text), Toast.LENGTH_SHORT);
            exitToast.show();
        }
    }

    /**
     * Get Default size of banner advertisement
     *
     * @return adaptive banner ad size
     */
    private AdSize getBannerAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Dividing pixels by density gives dp, the unit the adaptive size call takes; for example,
        // 1080 px at density 2.75 gives 392 dp after truncation.
        float density = outMetrics.density;
        // The container reports 0 width until its first layout.
        float widthPixels = adContainerView.getWidth();
        // If the ad hasn't been laid out, default to the full screen width.
        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds a new AdView sized to the container, replaces whatever the container held, and
     * requests an ad.
     */
    private void loadBannerAd() {
        // initialize banner ad
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        bannerAdView.setAdSize(getBannerAdSize());

        // Add bannerAdView
        adContainerView.removeAllViews();
        adContainerView.addView(bannerAdView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        // The listener is attached after loadAd; its only effect is hiding the privacy shortcut
        // button once an ad loads.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdLoaded() {
                privacySettingsButton.setVisibility(View.GONE);
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
            }
        });


    }

    /**
     * Looks up the ad and privacy views, then asks for a consent information update. Success leads
     * to requestConsentForm and failure is logged. When consentInformation.canRequestAds() already
     * holds, ads start at once without waiting for the update.
     */
    public void setupConsentAndViews() {
        // Every consent path reads these views, so they are looked up before the consent request
        // starts.
        adContainerView = findViewById(R.id.adView);
        gdprButton = findViewById(R.id.btn_GDPR);
        settingButton = findViewById(R.id.btn_Setting);
        privacySettingsButton = findViewById(R.id.main_btn_privacy_settings);

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The success callback goes on to show the form if one is needed; the failure callback
        // only logs.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> requestConsentForm(),
                e -> logConsentError(e)
        );

        if (consentInformation.canRequestAds()) {
            initAds();
        }

        // Load the banner ad once the layout is ready
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                MainActivity.this::loadBannerWhenReady);
    }

    private void initAds() {
        // getAndSet lets only the first caller through, whichever of the consent paths gets here
        // first. If the layout pass has already happened, the banner that loadBannerWhenReady held
        // back is loaded right after initialisation starts.
        if (isMobileAdsInitializeCalled.getAndSet(true)) return;
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // load Banner ad consecutively when initialized
        if (bannerAdLoadPending.get()) loadBannerAd();
    }

    /**
     * Load banner ad once, if ads may be requested.
     */
    private void loadBannerWhenReady() {
        // The global layout listener is never removed and fires on each layout, so getAndSet
        // admits only the first call. If ads cannot be requested yet, the flag stays set and
        // initAds loads the banner later.
        if (bannerAdLoadPending.getAndSet(true)) return;
        if (consentInformation.canRequestAds()) loadBannerAd();
    }

    /**
     * Load consent form and initialize Ads.
     *
     */
    private void requestConsentForm() {
        // The library shows the form only when it decides consent is required; the dismissal
        // callback runs either way.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, e -> onConsentStatusUpdated(e));
    }

    private void onConsentStatusUpdated(FormError e) {
        // A form error is only logged; the consent state is still checked below.
        if (e != null) {
            Log.w(tag, String.format("%s: %s", e.getErrorCode(), e.getMessage()));
        }

        // once consent form is verified, initialize banner ad
        if (consentInformation.canRequestAds()) {
            initAds();
        }

        // if the region requires privacy options, show the setting button.
        if (isPrivacyOptionsRequired()) {
            // The settings button appears in regions that require privacy options. The privacy
            // shortcut button shows only while consentInformation.canRequestAds() does not hold.
            settingButton.setVisibility(View.VISIBLE);
            if (!consentInformation.canRequestAds()) {
                privacySettingsButton.setVisibility(View.VISIBLE);
            } else {
                privacySettingsButton.setVisibility(View.GONE);
            }
        } else {
            privacySettingsButton.setVisibility(View.GONE);
        }
    }

    /**
     *
     * @return if the region requires privacy consents
     */
    public boolean isPrivacyOptionsRequired() {
        // True only for the REQUIRED status; any other status, including unknown, counts as not
        // required.
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Logs the failed consent update. This path starts no ads, though the canRequestAds check in
     * setupConsentAndViews may already have done so.
     */
    private void logConsentError(FormError e) {
        // handle error
        Log.w(tag, String.format("%s: %s", e.getErrorCode(), e.getMessage()));
    }

    /**
     * 현재 디바이스에 카메라 지원이 가능한지 체크한다
     *
     * @param context
     * @return boolean - camera support
     */
    private boolean hasCamera(Context context) {
        // Check if the device has a camera
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // True only when a back-facing camera is found; the first back-facing index wins.
            Camera.CameraInfo info = new Camera.CameraInfo();

            // Scans every camera index in order and stops at the first back-facing one.
            for (int index = 0; index < Camera.getNumberOfCameras(); index++) {
                Camera.getCameraInfo(index, info);

                // Look for the rear facing camera.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = index;
                    break;
                }
            }
            // On a device whose cameras all face the front, cameraId stays -1 and false is
            // returned.
            return cameraId != -1; // Camera exists
        } else {
            return false; // No camera
        }
    }

    @SuppressWarnings("deprecation")
    public void surfaceCreated(SurfaceHolder holder) {

        // Reached after surfaceDestroyed has released the camera. The torch follows flashOn, so
        // the light returns in the state the user left it.
        if (camera == null) {
            if (hasCamera(appContext)) {
                camera = Camera.open(cameraId);
                boolean isFirst = flashOn;
                Parameters params = camera.getParameters();
                if (isFirst) {
                    params.setFlashMode(Parameters.FLASH_MODE_TORCH);
                } else {
                    params.setFlashMode(Parameters.FLASH_MODE_OFF);
                }
                camera.setParameters(params);
            }
        }


        try {
            // The preview display is attached before the sizes are chosen; an IOException here
            // skips all size setup.
            camera.setPreviewDisplay(holder);
            final Camera.Parameters params = camera.getParameters();
            int orientation = getResources().getConfiguration().orientation;
            // In portrait, the preview is turned 90 degrees and the parameters are tagged as
            // portrait.
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) // 세로 화면
            {
                params.set("orientation", "portrait");
                camera.setDisplayOrientation(90);
            }

            Camera.Size bestSize = null;

            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            // Example: a 1080x2340 portrait screen gives 2340/1080 ≈ 2.17. Against it, 1920x1080
            // (1.78) differs by 0.39 and 1440x1080 (1.33) by 0.83, so 1920x1080 is chosen.
            double screenRatio = (double) screenHeight / screenWidth;

            double ratio = Double.MAX_VALUE;
            double subRatio;
            List<Camera.Size> supportedPreviewSize = params.getSupportedPreviewSizes();

            // The comparison is strict, so when two sizes tie, the earlier one in the list is
            // kept.
            for (Camera.Size size : supportedPreviewSize) {
                double width = size.width;
                double height = size.height;
                subRatio = (width / height) - screenRatio;
                subRatio = Math.abs(subRatio);

                if (subRatio < ratio) {
                    ratio = subRatio;
                    bestSize = size;
                }
            }

            // bestRatio is the chosen preview's width over height. Picture sizes within 0.05 of it
            // are collected so a photo frames the same area as the preview; with a 1.78 preview,
            // 4000x2250 is kept and 4000x3000 (1.33) is dropped.
            double bestRatio = (double) bestSize.width / (double) bestSize.height;
            double minimumRatio = 0.05;

            List<Camera.Size> supportedPicSize = params.getSupportedPictureSizes();

            double sizeRatio;
            List<Camera.Size> pictureRatios = new ArrayList<Camera.Size>();
            for (int i = 0; i < supportedPicSize.size(); i++) {
                double width = supportedPicSize.get(i).width;
                double height = supportedPicSize.get(i).height;
                sizeRatio = (width / height) - bestRatio;
                if (Math.abs(sizeRatio) < minimumRatio) {
                    pictureRatios.add(supportedPicSize.get(i));
                }
            }

            Camera.Size bestPicSize = null;

            // The first candidate seeds the choice, and any later one that is wider replaces it,
            // so the widest matching picture size wins.
            for (int i = 0; i < pictureRatios.size(); i++) {
                if (i == 0) {
                    bestPicSize = pictureRatios.get(i);
                } else if (bestPicSize.width < pictureRatios.get(i).width) {
                    bestPicSize = pictureRatios.get(i);
                }
            }

            int previewWidth = 0;
            int previewHeight = 0;
            int pictureWidth = 0;
            int pictureHeight = 0;

            // Sizes with a zero side are never applied; the zeros then mean "leave unchanged".
            if (bestSize.width != 0 && bestSize.height != 0) {
                previewWidth = bestSize.width;
                previewHeight = bestSize.height;
            }

            // If no picture size matched the preview ratio, the camera keeps its current picture
            // size.
            if (bestPicSize != null && bestPicSize.width != 0 && bestPicSize.height != 0) {
                pictureWidth = bestPicSize.width;
                pictureHeight = bestPicSize.height;
            }

            if (previewWidth != 0 && previewHeight != 0) {
                params.setPreviewSize(previewWidth, previewHeight);
            }

            if (pictureWidth != 0 && pictureHeight != 0) {
                params.setPictureSize(pictureWidth, pictureHeight);
            }

            // All choices are applied in one setParameters call.
            camera.setParameters(params);
        } catch (IOException e) {
            e.printStackTrace();
            camera.release();
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        Camera.Parameters params;

        try {
            if (camera != null) {
                // Starting the preview here also covers a surface that was just recreated.
                camera.startPreview();
                // The callback overwrites previewBytes on every frame, so captureFrameBitmap
                // always encodes the latest one.
                camera.setPreviewCallback((data, previewCamera) -> previewBytes = data);
            } else {
                Log.e(tag, "surfaceChanged() = Failed to start preview: Camera is null");
            }
        } catch (Exception e) {
            Log.d(tag, "Error starting camera preview: "+e.getMessage());
        }

        // A newly opened camera does not carry the earlier zoom, so zoomLevel is applied again
        // after each surface change.
        if (camera != null) {
            params = camera.getParameters();
            params.setZoom(zoomLevel);
            camera.setParameters(params);
        }
    }

    /**
     * Releasing and nulling the camera here is what makes surfaceCreated open it again. The
     * preview callback is cleared before release. The lock makes a flasher step that is under way
     * finish first.
     */
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        camera.stopPreview();
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
    }

    public void mOnClick(View v) throws IOException {
        // Dispatches on the clicked view's id. The shot and stop buttons only set focusMode and
        // start autofocus; the capture itself happens in autoFocusCallback.
        switch (v.getId()) {
            case R.id.btn_Shot:
                if (camera != null) {
                    // Mode 1: take a full-resolution picture once focusing ends.
                    focusMode = 1;
                    camera.autoFocus(autoFocusCallback);
                }
                break;
            case R.id.btn_Stop:
                // 멈춤 버튼
                if (camera != null) {
                    // Mode 2: freeze the current preview frame once focusing ends.
                    focusMode = 2;
                    camera.autoFocus(autoFocusCallback);
                }
                break;
            // Shows or hides the consent button each time the settings button is pressed.
            case R.id.btn_Setting:
                // 셋팅 버튼
                if (gdprButton.getVisibility() == View.GONE)
                    gdprButton.setVisibility(View.VISIBLE);
                else
                    gdprButton.setVisibility(View.GONE);
                break;
            // While the full-screen light is visible, the emergency task flashes only the screen
            // and leaves the torch alone.
            case R.id.btnfrontview:
                // 화면손전등 버튼 클릭 했을때
                if (screenLight.getVisibility() == View.GONE) {
                    screenLight.setVisibility(View.VISIBLE);
                } else {
                    screenLight.setVisibility(View.GONE);
                }
                break;
            case R.id.btnemergency:
                // 비상신호 버튼 클릭했을때
                if (emergencyTask != null) {
                    emergencyTask.cancel(true);
                    emergencyTask = null;
                    screenLight.setBackgroundColor(Color.WHITE);

                    // 버튼을 클릭한 현재의 손전등 상태를 유지
                    if (flashOn) {
                        Parameters params;
                        params = camera.getParameters();
                        params.setFlashMode(Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(params);
                    } else if (camera != null) {
                        Parameters params;
                        params = camera.getParameters();
                        params.setFlashMode(Parameters.FLASH_MODE_OFF);
                        camera.setParameters(params);
                    }
                } else {
                    // execute returns the task itself, hence the cast; the null argument fills the
                    // Void varargs.
                    emergencyTask = (EmergencyFlashTask) new EmergencyFlashTask().execute((Void) null);
                }
                break;
            case R.id.btncolor:
                // 음전반전 버튼
                if (camera == null) break;
                // The effect only toggles between negative and none; the button image follows the
                // state.
                Parameters colorParams = camera.getParameters();
                if (negativeColor == false) {
                    // 음전반전 동작시
                    colorParams.setColorEffect(Parameters.EFFECT_NEGATIVE);
                    negativeColor = true;
                    colorButton.setImageResource(R.drawable.viewcolor_invert);
                } else {
                    // 일반동작(기본)
                    colorParams.setColorEffect(Parameters.EFFECT_NONE);
                    negativeColor = false;
                    colorButton.setImageResource(R.drawable.viewcolor);
                }
                camera.setParameters(colorParams);
                break;
            case R.id.btn_OnOff:
                // 켜고/끄고 버튼
                if (camera == null) break;
                // The button image and flashOn change together with the flash mode, so they stay
                // in step with the torch.
                if (flashOn) {
                    // ON 상태 에서 OFF 상태로 변경  flashOn = TRUE 상태
                    Parameters params;
                    params = camera.getParameters();
                    params.setFlashMode(Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                    lightButton.setImageResource(R.drawable.light_icon);
                    flashOn = false;
                } else {
                    // OFF 상태 에서 ON 상태로 변경  flashOn = FALSE 상태
                    Parameters params;
                    params = camera.getParameters();
                    params.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(params);
                    flashOn = true;
                    lightButton.setImageResource(R.drawable.light_icon_on);
                }

                break;
            case R.id.share_image:
                // 사진 공유 아이템을 클릭
                if (lastImagePath == null) break;
                File shareFile = new File(lastImagePath);
                // The file path is wrapped as a file URI for the share intent.
                Uri share_uri = Uri.fromFile(shareFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                shareIntent.putExtra(Intent.EXTRA_STREAM, share_uri);
                shareIntent.setType("image/*");
                Intent chooser = Intent.createChooser(shareIntent, lastImagePath);
                startActivity(chooser);
                break;
            case R.id.delete_image:
                // 사진 삭제 버튼을 클릭
                File deleteFile = lastImagePath == null ? null : new File(lastImagePath);
                if (deleteFile != null && deleteFile.exists()) {
                    deleteFile.delete();
                }
                if (stopView.getVisibility() == View.VISIBLE) {
                    stopView.setVisibility(View.GONE);
                    camera.startPreview();
                } else {
                    camera.startPreview();
                }
                break;

            case R.id.help_image:
                // 사진 도움말 버튼 클릭
                Dialog dialog = new ZoomDialog(this, false);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;

            case R.id.save_image:
                // 사진 저장 버튼을 클릭

                if (stopView.getVisibility() == View.VISIBLE) {
                    stopView.setVisibility(View.GONE);
                }

                // Writes the bitmap held by the frozen view, so a frozen preview frame can be
                // saved too. For a taken picture, this adds a second file beside the one
                // onPictureTaken already stored.
                String fileName = createImageFilePath();

                // 현재 화면을 파일로 저장한다
                Bitmap bitmap = ((BitmapDrawable) stopImageView.getDrawable()).getBitmap();
                File shotFile = new File(fileName);
                OutputStream outStream = new FileOutputStream(shotFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.close();

                // The broadcast asks the media scanner to index the new file so galleries can list
                // it.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri shot_uri = Uri.fromFile(new File(fileName));
                mediaScanIntent.setData(shot_uri);
                sendBroadcast(mediaScanIntent);

                camera.startPreview();
                break;

            case R.id.cancel_image:
                // 사진 취소 버튼을 클릭
                if (stopView.getVisibility() == View.VISIBLE) {
                    stopView.setVisibility(View.GONE);
                    camera.startPreview();
                } else {
                    camera.startPreview();
                }
                break;

            // Both buttons open the same privacy options form. On return, an error is logged.
            // Otherwise ads start if consentInformation.canRequestAds() holds, or the privacy button
            // is made visible.
            case R.id.btn_GDPR: // do not break
            case R.id.main_btn_privacy_settings:
                // 개인정보 보호 설정
                UserMessagingPlatform.showPrivacyOptionsForm(this,
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError e) {
                                if (e != null) {
                                    // Handle the error.
                                    Log.w(tag, String.format("%s: %s", e.getErrorCode(), e.getMessage()));
                                } else if (consentInformation.canRequestAds()) {
                                    initAds();
                                } else {
                                    privacySettingsButton.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                // Hides the consent button that the settings button revealed once the form has
                // been opened.
                if (gdprButton.getVisibility() == View.VISIBLE) {
                    gdprButton.setVisibility(View.GONE);
                }

                break;
            case R.id.main_btn_gallery:
                // Opens the in-app grid for this folder and passes its path as the "DirPath"
                // extra; a missing folder shows a toast instead.
                File fileDir = new File(saveDirectory);
                if (!fileDir.exists() || !fileDir.isDirectory()) {
                    Toast.makeText(this, "No files", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent galleryIntent = new Intent(this, ImageGridActivity.class);
                galleryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                galleryIntent.putExtra("DirPath", saveDirectory);
                startActivity(galleryIntent);
                break;
            default:
                break;
        }
    }

    public void onPictureTaken(byte[] data, Camera camera) {
        // Decodes the JPEG and turns it 90 degrees. Bitmap.createBitmap with a matrix moves the
        // turned result back to its own bounds, so the pivot point does not shift the output.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(90, bitmap.getWidth(), bitmap.getHeight());
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, false);
        // The unrotated bitmap is freed as soon as the rotated copy exists.
        bitmap.recycle();

        String fileName = createImageFilePath();

        File shotFile = new File(fileName);
        OutputStream outStream;
        // The finally block frees the rotated bitmap even if the write fails, and the scan
        // broadcast below runs either way.
        try {
            outStream = new FileOutputStream(shotFile);
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            rotateBitmap.recycle();
        }

        // Galery 화면 저장
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(shotFile);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);

        // If the frozen view is already showing, the picture is saved and scanned but not
        // displayed, and lastImagePath keeps its earlier value.
        if (stopView.getVisibility() != View.VISIBLE) {
            stopView.setVisibility(View.VISIBLE);
            // 비트맵 이미지 뷰에 새로 화면 캡쳐처리

            Bitmap captureBitmap = BitmapFactory.decodeFile(fileName);
            stopImageView.setImageBitmap(captureBitmap);

            lastImagePath = fileName;

            // HelpDlg 설정 읽기
            SharedPreferences Info = appContext
                    .getSharedPreferences("MyPrefsFile",
                            android.content.Context.MODE_PRIVATE);
            // "ViewDlg" defaults to true, so the help dialog follows every displayed picture until
            // "no show" is pressed.
            Boolean bViewDlg = Info.getBoolean("ViewDlg", true);
            if (bViewDlg) {
                // true selects the first-time layout with the ok and no-show buttons.
                Dialog dialog = new ZoomDialog(this, true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    private String createImageFilePath() {
        // Names have one-second resolution in the yyyyMMdd_HHmmss pattern, placed under
        // saveDirectory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return saveDirectory + timeStamp + ".jpg";
    }

    /**
     * Help dialog with two layouts: bFirst true keeps the ok and no-show pair, and false hides
     * that pair and shows a single ok button.
     */
    public class ZoomDialog extends Dialog implements android.view.View.OnClickListener {

        public Context context;
        private Button ok, noShow, okbutton;
        private LinearLayout first_button;

        public ZoomDialog(Context context, Boolean bFirst) {
            super(context);
            this.context = context;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_zoom_dlg);
            ok = (Button) findViewById(R.id.ok);
            noShow = (Button) findViewById(R.id.no_show);
            first_button = (LinearLayout) findViewById(R.id.first_button);
            okbutton = (Button) findViewById(R.id.btnok);
            ok.setOnClickListener(this);
            noShow.setOnClickListener(this);
            okbutton.setOnClickListener(this);

            if (bFirst == false) {
                first_button.setVisibility(View.GONE);
                okbutton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Both ok buttons fall through to the dismiss at the end; any other view returns
            // without dismissing.
            switch (v.getId()) {
                case R.id.ok:
                case R.id.btnok:
                    break;

                case R.id.no_show:
                    // HelpDlg 설정 저장
                    SharedPreferences Info = context
                            .getSharedPreferences("MyPrefsFile",
                                    android.content.Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = Info.edit();
                    // Stores the choice that stops onPictureTaken from opening this dialog again.
                    editor.putBoolean("ViewDlg", false);
                    editor.commit();
                    dismiss();
                    break;

                default:
                    return;
            }
            dismiss();
        }

    }

    /**
     * Both the success and failure branches act alike, so a capture goes ahead even when focusing
     * fails.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                if (focusMode == 1) {
                    MainActivity.this.camera.takePicture(null, null, MainActivity.this);
                } else if (focusMode == 2) {
                    // Mode 2 encodes the latest preview frame, shows it with lastImagePath cleared
                    // so share and delete have no file, and stops the preview. Further stop
                    // presses while frozen do nothing.
                    stopView = (RelativeLayout) findViewById(R.id.StopView);
                    if (stopView.getVisibility() != View.VISIBLE) {
                        Bitmap bitmap = captureFrameBitmap();
                        stopImageView.setImageBitmap(bitmap);
                        lastImagePath = null;
                        stopView.setVisibility(View.VISIBLE);
                        MainActivity.this.camera.stopPreview();
                    }
                }
            } else {
                if (focusMode == 1) {
                    MainActivity.this.camera.takePicture(null, null, MainActivity.this);
                } else if (focusMode == 2) {
                    stopView = (RelativeLayout) findViewById(R.id.StopView);
                    if (stopView.getVisibility() != View.VISIBLE) {
                        Bitmap bitmap = captureFrameBitmap();
                        stopImageView.setImageBitmap(bitmap);
                        lastImagePath = null;
                        stopView.setVisibility(View.VISIBLE);
                        MainActivity.this.camera.stopPreview();
                    }
                }
            }
            // Resetting to 0 means a later focus started by the seek bar, which uses this same
            // callback, captures nothing.
            focusMode = 0;
        }
    };

    @Override
    public void onStop() {
        if (emergencyTask != null) {
            // Clicking the emergency button reuses its stop path: cancel, white screen and the
            // torch restored from flashOn, all before the surface can be destroyed.
            emergencyButton.performClick();
        }
        super.onStop();
    }

    /**
     * Each loop publishes one progress step, so the screen cycles red, black, red, blue, black,
     * blue. With the screen light shown, or no camera, only the colours flash, roughly every 100
     * ms. Otherwise the torch also toggles every 50 ms. cancel(true) interrupts the sleep, and the
     * empty catch lets the loop reach isCancelled and exit.
     */
    public class EmergencyFlashTask extends AsyncTask<Void, Void, Void> {

        /**
         * Position in the six-step colour cycle; only onProgressUpdate reads or changes it, on the
         * main thread.
         */
        private int progressState = 0;

        @Override
        protected Void doInBackground(Void... voids) {
            while (!isCancelled()) {
                // Queues one colour step onto the main thread for each loop.
                publishProgress((Void) null);

                // The choice is made again on every loop, so showing the screen light or losing
                // the camera switches modes while the task runs.
                if (screenLight.getVisibility() == View.VISIBLE || camera == null) {
                    try {
                        Thread.currentThread();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                } else {
                    // 손전등 On, OFF 처리
                    // onStop cancels the task before surfaceDestroyed releases the camera under
                    // this lock, so a cancelled task leaves the camera alone.
                    synchronized (MainActivity.this) {
                        if (isCancelled()) break;
                        Parameters params = camera.getParameters();
                        String flashMode = params.getFlashMode();
                        // Only OFF and TORCH are swapped; any other flash mode is left as it is.
                        if (flashMode.equals(Parameters.FLASH_MODE_OFF)) {
                            params.setFlashMode(Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(params);
                        } else if (flashMode.equals(Parameters.FLASH_MODE_TORCH)) {
                            params.setFlashMode(Parameters.FLASH_MODE_OFF);
                            camera.setParameters(params);
                        }
                    }
                    try {
                        Thread.currentThread();
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // Steps 2 and 5 also sleep 50 ms on the main thread before returning.
            switch (progressState) {
                case 0:
                    screenLight.setBackgroundColor(Color.RED);
                    progressState = 1;
                    break;
                case 1:
                    screenLight.setBackgroundColor(Color.BLACK);
                    progressState = 2;
                    break;
                case 2:
                    screenLight.setBackgroundColor(Color.RED);
                    try {
                        Thread.currentThread();
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                    progressState = 3;
                    break;
                case 3:
                    screenLight.setBackgroundColor(Color.BLUE);
                    progressState = 4;
                    break;
                case 4:
                    screenLight.setBackgroundColor(Color.BLACK);
                    progressState = 5;
                    break;
                case 5:
                    screenLight.setBackgroundColor(Color.BLUE);
                    progressState = 0;
                    try {
                        Thread.currentThread();
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                    break;
            }
            super.onProgressUpdate(values);
        }
    }

    /**
     * Counts launches in "nRateCount". The stored count is read before it is incremented, so the
     * rating screen opens from the sixth launch on, each launch, while "bRate" stays false; for
     * example, the sixth launch reads 5, which is greater than 4.
     */
    private void showRateDialogIfNeeded() {
        Date today = new Date(System.currentTimeMillis());
        SharedPreferences Info = getApplicationContext().
                getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        boolean bRate = Info.getBoolean("bRate", false);
        int nRateCount = Info.getInt("nRateCount", 0);
        Long installDate = Info.getLong("installTime", 0);

        Date dtInstallDate = new Date(installDate);

        if (bRate == false && nRateCount > 4) {
            Intent rateIntent = new Intent(MainActivity.this, DialogRate.class);
            startActivity(rateIntent);
        }

        SharedPreferences.Editor editor = Info.edit();
        // "installTime" is overwritten with the current time on every launch.
        editor.putLong("installTime", today.getTime());
        editor.putInt("nRateCount", ++nRateCount);
        editor.commit();
    }

    /**
     * 현재 프리뷰 프레임을 회전된 비트맵으로 변환한다
     */
    Bitmap captureFrameBitmap() {
        Bitmap loadedImage = null;
        // Turns the latest preview frame into a bitmap. NV21 frames go through a quality-100 JPEG
        // and are decoded again, JPEG and RGB_565 frames are decoded directly, and the result is
        // rotated 90 degrees.
        Camera.Parameters parameters = camera.getParameters();

        int imageFormat = parameters.getPreviewFormat();
        if (imageFormat == ImageFormat.NV21) {
            int w = parameters.getPreviewSize().width;
            int h = parameters.getPreviewSize().height;
            YuvImage yuv_image = new YuvImage(previewBytes, imageFormat, w, h, null);
            Rect rect = new Rect(0, 0, w, h);
            ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
            yuv_image.compressToJpeg(rect, 100, output_stream);
            byte[] byt = output_stream.toByteArray();
            loadedImage = BitmapFactory.decodeByteArray(byt, 0, byt.length);
        } else if (imageFormat == ImageFormat.JPEG || imageFormat == ImageFormat.RGB_565) {
            loadedImage = BitmapFactory.decodeByteArray(previewBytes, 0, previewBytes.length);
        }

        /*
         * 회전 해서 캡쳐한 뷰 이미지를 복사
         */
        return rotateBitmap(loadedImage);
    }

    /**
     * Latest preview frame, written by the preview callback installed in surfaceChanged; it is
     * null until the first frame arrives.
     */
    private byte[] previewBytes = null;

    /**
     * 자동 초점을 지원하면 터치 시 초점을 맞춘다
     */
    void tapToFocus(MotionEvent event, Camera.Parameters params) {

        // Reads the first pointer's position; the focus call below covers the whole frame.
        int pointerId = event.getPointerId(0);
        int pointerIndex = event.findPointerIndex(pointerId);

        float x = event.getX(pointerIndex);
        float y = event.getY(pointerIndex);

        List<String> supportedFocusModes = params.getSupportedFocusModes();

        // autoFocus runs only when the camera lists auto focus mode, and its callback ignores the
        // result.
        if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean b, Camera camera) {
                }
            });
        }
    }

    private float previousPinchDistance = 0f;

    public boolean onTouchEvent(MotionEvent event) {

        int numPointers = event.getPointerCount();
        // With no camera, touch events are consumed and nothing happens.
        if (camera == null) return true;
        Camera.Parameters params = camera.getParameters();

        // The mask removes the pointer-index bits, so ACTION_POINTER_DOWN compares equal for any
        // finger.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        // A single finger lifting counts as a tap and triggers a focus.
        if (numPointers <= 1) {
            switch (action) {
                case MotionEvent.ACTION_UP: {
                    tapToFocus(event, params);
                }
                break;
                default:
                    break;
            }
        } else {
            switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // A second finger going down records the starting distance that the first
                    // pinch move compares with.
                    previousPinchDistance = getPinchDistance(event);
                }
                break;

                case MotionEvent.ACTION_MOVE: {

                    // A running autofocus is cancelled before each zoom change.
                    if (params.isZoomSupported()) {
                        camera.cancelAutoFocus();
                        handlePinchZoom(event, params);
                    }
                }
                break;
                default:
                    break;
            }
        }
        return true;
    }

    private float getPinchDistance(MotionEvent event) {
        // Distance between the first two pointers; for example, (100,100) and (400,500) differ by
        // 300 and 400, giving 500.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    void handlePinchZoom(MotionEvent event, Camera.Parameters params) {
        int zoom = params.getZoom();
        int maxZoom = params.getMaxZoom();

        // Each move event changes zoom by 2, however far the fingers moved. With max 30, zoom 28
        // becomes 30 but zoom 29 stays, since 29 < 29 fails; a pinch from 2 reaches 0, while 1
        // stays.
        float distance = getPinchDistance(event);
        if (distance > previousPinchDistance) {
            // larger than previous distance, so increase the zoom
            if (zoom < (maxZoom - 1))
                zoom += 2;
        } else if (distance < previousPinchDistance) {
            // smaller than previous distance, so decrease the zoom
            if (zoom > 1)
                zoom -= 2;
        }
        // Storing the new distance makes each move compare with the one just before it.
        previousPinchDistance = distance;
        params.setZoom(zoom);
        camera.setParameters(params);

        // setProgress fires the seek bar listener, which writes the same zoom again and stores it
        // in zoomLevel for onPause.
        zoomSeekBar.setProgress(zoom);
    }

    /**
     * 비트맵을 90도 회전하고 원본은 해제한다
     */
    public Bitmap rotateBitmap(Bitmap original) {

        //create a matrix object
        Matrix matrix = new Matrix();
        // A 90-degree turn swaps width and height, so a 1920x1080 frame comes out 1080x1920.
        matrix.postRotate(90);

        int width = original.getWidth();
        int height = original.getHeight();

        //create a bitmap object
        Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, width, height, matrix, true);
        // The original is recycled, so callers must not use it after this returns.
        original.recycle();
        return rotatedBitmap;

    }

}
