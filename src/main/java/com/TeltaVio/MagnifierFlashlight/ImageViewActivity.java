/*
 * Shows one image file whose path and grid position arrive as intent extras, and offers back,
 * delete, edit and share actions through mOnClick. onCreate decodes the file 100 ms after layout
 * setup and hands the bitmap to an ImgViewTouch. initViews also starts a consent check. The banner
 * loads only once two things have both happened, the first layout pass of its container and
 * permission to request ads, and the flags adsInitialized and bannerRequested let either event
 * come second. The ad view is then paused, resumed and destroyed together with the activity.
 */
package com.TeltaVio.MagnifierFlashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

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

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageViewActivity extends Activity {

    /**
     * Holds the banner; its laid-out width sets the adaptive ad width.
     */
    public FrameLayout adsContainer;
    public ImgViewTouch imgView;

    public TextView txtView_filename;
    public String fileName = "";

    /**
     * Index of this image in the grid adapter, or -1 when no position extra was passed; deletion
     * only updates the grid when it is not -1.
     */
    public int imagePosition;
    public String imagePath;
    public AdView adView;
    public Button privacyButton;
    public ConsentInformation consentInformation;
    /**
     * Flipped before MobileAds.initialize, so the several consent paths that call initMobileAds
     * start the SDK at most once.
     */
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    /**
     * Set by the first layout pass even when ads are not yet allowed, so initMobileAds can load
     * the banner later.
     */
    public AtomicBoolean bannerRequested = new AtomicBoolean(false);

    /**
     * The privacy button is touched only when isPrivacyOptionsRequired holds: hidden when
     * canRequestAds() is true, shown otherwise.
     */
    private void onConsentInfoUpdated(FormError formError) {
        if (formError != null) {
            logConsentError(formError);
        }
        // The consent form may have just granted consent; initMobileAds ignores calls after the
        // first.
        if (consentInformation.canRequestAds()) {
            initMobileAds();
        }
        if (isPrivacyOptionsRequired()) {
            if (consentInformation.canRequestAds()) {
                privacyButton.setVisibility(View.GONE);
            } else {
                privacyButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestConsentUpdate() {
        // The form is shown only if the consent state needs it; the callback runs either way, with
        // a null error on success.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, error -> onConsentInfoUpdated(error));
    }

    public static void logConsentError(FormError formError) {
        // The error code and message are written as "code: message" at warning level.
        Log.w("Constraints", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
    }

    /**
     * getAndSet marks the banner as requested on the first layout even if ads are blocked, so
     * later layouts never retry; initMobileAds loads it once consent arrives.
     */
    private void loadBannerIfReady() {
        // Load only once, and only when ads may be requested
        if (!bannerRequested.getAndSet(true) && consentInformation.canRequestAds()) {
            loadAds();
        }
    }


    public void initViews() {
        adsContainer = findViewById(R.id.adView);
        privacyButton = findViewById(R.id.main_btn_privacy_settings);
        // Default parameters, with no debug geography or under-age flag.
        ConsentRequestParameters request =
                new ConsentRequestParameters.Builder().build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // Both callbacks may run after initViews returns; the success path goes on to the consent
        // form and then to onConsentInfoUpdated.
        consentInformation.requestConsentInfoUpdate(
                this,
                request,
                () -> requestConsentUpdate(),
                (FormError error) -> logConsentError(error));
        // canRequestAds() answers from the consent state already stored, before the update above
        // completes, so a returning user's ads can start at once.
        if(consentInformation.canRequestAds()){
            initMobileAds();
        } else {
            privacyButton.setVisibility(View.VISIBLE);
        }

        // The listener is never removed and fires on every layout pass; only the first call gets
        // past bannerRequested.
        adsContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> loadBannerIfReady());

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ads start on success once canRequestAds() holds; else the button stays visible
                // so the form can be reopened.
                ConsentForm.OnConsentFormDismissedListener form =
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                if (formError != null) {
                                    logConsentError(formError);
                                } else {
                                    if (consentInformation.canRequestAds()) {
                                        initMobileAds();
                                    } else {
                                        privacyButton.setVisibility(View.VISIBLE);
                                    }

                                }
                            }
                        };
                // Opens the privacy options form; the listener above handles its dismissal.
                UserMessagingPlatform.showPrivacyOptionsForm(ImageViewActivity.this, form);
            }
        });

    }
    // Determine the screen width (less decorations) to use for the ad width.
    // If the ad hasn't been laid out, default to the full screen width.
    public final AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        // getWidth() is 0 until the container has been laid out.
        float adWidthPixels = adsContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Converts pixels to dp, e.g. a 1080 px container at density 2.75 gives 392 dp after
        // truncation.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Returns the DATA column of the first row and closes the cursor; the raw URI path stands in
     * when the query yields no cursor, no row or no DATA column.
     */
    public String getPathFromUri(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) { // No content provider row, fall back to the raw path
            return contentUri.getPath();
        } else {
            boolean hasRow = cursor.moveToFirst();
            int idx;

            // getColumnIndex returns -1 when the provider has no DATA column.
            idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

            String s = hasRow && idx != -1 ? cursor.getString(idx) : contentUri.getPath();
            cursor.close();
            return s;

        }
    }

    public final void initMobileAds() {
        if (adsInitialized.getAndSet(true)) {
            return;
        }

        // The completion callback is empty; the banner load does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Layout has already asked for the banner while ads were blocked, so load it now.
        if (bannerRequested.get()) {
            loadAds();
        }
    }
    /**
     * Only REQUIRED gives true; NOT_REQUIRED and UNKNOWN both give false.
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Each call builds a new AdView and replaces the container's children; the adView field then
     * refers to the newest one, which the lifecycle methods pause, resume and destroy.
     */
    public final void loadAds() {
        // Create an ad.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adView.setAdSize(getAdSize());
        adsContainer.removeAllViews();
        // Add the ad view to your activity layout.
        adsContainer.addView(adView);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Code to be executed when an ad request fails.
            }


            @Override
            public void onAdLoaded() {
                // Once a banner is showing, the privacy button is hidden.
                privacyButton.setVisibility(View.GONE);
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdImpression() {
            }
        });
    }

    /**
     * Shows the name after the last slash, then decodes the file 100 ms later, in the same way as
     * onCreate.
     */
    public void displayImage(String s) {
        imagePath = s;

        String temp[] = imagePath.split("\\/");
        // e.g. "/sdcard/Pictures/a.jpg" gives "a.jpg"; split drops trailing empty strings, so
        // "/x/y/" gives "y", and a path with no slash is used whole.
        fileName = temp[temp.length - 1];
        txtView_filename.setText(fileName);

        final BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = true;
        opt.inSampleSize = 1;
        // Full resolution (sample size 1) at 2 bytes per pixel instead of the 4 used by ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;

        Handler myHandler = new Handler();
        // The Handler binds to the calling thread's looper, so the decode and setImageBitmap run
        // on that thread after the delay.
        myHandler.postDelayed(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                Bitmap bitmap_orig = BitmapFactory.decodeFile(s, opt);
                imgView.setImageBitmap(bitmap_orig);

            }
        }, 100);

    }

    public void showDeleteDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getResources().getString(R.string.delete_question_text));
        // The negative button carries the "yes" text and does the deleting, while the positive
        // button carries "no".
        alert.setNegativeButton(getResources().getString(R.string.yes_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                File file = new File(imagePath);
                if (file.exists()) {
                    file.delete();
                    // The grid entry is removed whenever the file existed before the call, and the
                    // activity finishes whether or not a file was found.
                    if (imagePosition != -1) {
                        ImageGridActivity.adapter.removeItem(imagePosition);
                    }
                }
                finish();
            }
        });

        alert.setPositiveButton(getResources().getString(R.string.no_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        alert.show();
    }

    /**
     * Dispatches the four toolbar buttons by view id; any other id does nothing.
     */
    public void mOnClick(View v) {

        switch (v.getId()) {
            case R.id.img_gallery_back:
                finish();
                break;
            case R.id.img_gallery_delete:
                try {

                    showDeleteDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_gallery_edit:
                File file1 = new File(imagePath);

                Uri uri1 = Uri.fromFile(file1);
                Intent newInt = new Intent(android.content.Intent.ACTION_EDIT);
                newInt.setDataAndType(uri1, "image/*");
                // Request code 101 is the one onActivityResult acts on.
                startActivityForResult(Intent.createChooser(newInt, "Edit Image"), 101);
                break;
            case R.id.img_gallery_share:
                File file = new File(imagePath);

                Uri uri = Uri.fromFile(file);
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.addCategory(Intent.CATEGORY_DEFAULT);
                share.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                share.setType("image/*");

                // The chooser title is the full image path.
                startActivity(Intent.createChooser(share, imagePath));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful edit with request code 101 reloads the image and refreshes the grid.
        // An editor that answers with no data URI saved in place, so the same file is reloaded.
        if (RESULT_OK == resultCode) {
            if (requestCode == 101) {
                Uri imageUri = intent == null ? null : intent.getData();
                // A returned content URI is turned into a file path; without one, the old path is
                // kept.
                if (imageUri != null) imagePath = getPathFromUri(imageUri);
                displayImage(imagePath);
                ImageGridActivity.refreshGrid();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_imageview);

        // An empty VmPolicy replaces any existing VM policy, so no VM checks run, including the
        // file-URI exposure check that the edit and share intents would trip.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Must follow setContentView, because it looks up the ad container and privacy button.
        initViews();
        imgView = (ImgViewTouch) findViewById(R.id.img_gallery_select);
        txtView_filename = (TextView) findViewById(R.id.txtview_filename);

        Intent ii = getIntent();
        imagePath = ii.getStringExtra("image_Path");
        // -1 marks an image opened without a grid position.
        imagePosition = ii.getIntExtra("image_position", -1);
        // Without a path the view stays empty and the file name label keeps its layout text.
        if (imagePath != null) {
            String temp[] = imagePath.split("\\/");
            fileName = temp[temp.length - 1];
            txtView_filename.setText(fileName);

            final BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inDither = true;
            opt.inSampleSize = 1;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;

            Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Reads the imagePath field when the runnable runs, not when it was posted.
                    Bitmap bitmap_orig = BitmapFactory.decodeFile(imagePath, opt);
                    imgView.setImageBitmap(bitmap_orig);
                }
            }, 100);

        }

    }

    @Override
    public void onDestroy() {
        if (adView != null){
            // The ad view is released before the activity finishes tearing down.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Pauses the ad's refresh and processing while the activity is not in front.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume ads.
        if (adView != null) {
            adView.resume();
        }

    }

}
