/*
 * Shows the png and jpg images of one directory as a grid, newest first, with a selection mode
 * whose bar deletes or shares the chosen files, plus a banner ad gated by user consent. The
 * adapter, grid view, context, directory and file list are static, so refreshGrid and the
 * listeners reach them without an instance, and onCreate must set them first. Consent flows from
 * setupConsent through requestConsent to onConsentUpdated. The adsInitialized and adsLoadRequested
 * flags let the banner load either on the first layout pass or later, once ads are initialized
 * after consent.
 */
package com.TeltaVio.MagnifierFlashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;

import gallery.ImageItem;
import gallery.ImageListAdapter;

public class ImageGridActivity extends Activity {
    public static ImageListAdapter adapter;
    public static Context context;
    public static String dirPath = null;
    public static GridView gridView;
    public static ArrayList imageFiles = new ArrayList();
    /**
     * Hosts the banner; its first layout pass is what asks for a banner to be loaded.
     */
    public FrameLayout adContainer;
    public AdView bannerAd;
    public ImageButton checkButton;
    public ConsentInformation consentInfo;
    public RelativeLayout checkLayout;
    public TextView countText;
    public TextView dirText;
    /**
     * Only the first resume rescans the directory; later resumes just redraw and recount the
     * current adapter.
     */
    public boolean firstResume = true;
    public Button privacyButton;
    public RelativeLayout selectedLayout;
    public TextView selectedText;
    /**
     * Guards MobileAds.initialize so repeated consent callbacks start it only once.
     */
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    /**
     * Set by the first layout pass, whether or not ads are allowed yet, so a later initAds knows
     * the container is waiting for a banner.
     */
    public AtomicBoolean adsLoadRequested = new AtomicBoolean(false);
    public MyApp app;

    /**
     * Paths are built by plain concatenation, so the directory must end with a separator: "dir/"
     * plus "a.jpg" gives "dir/a.jpg". A failed listing gives an empty list, not null.
     */
    public static ArrayList listImages(String str) {
        ArrayList arrayList = new ArrayList();
        String[] listImageNames = listImageNames(str);
        if (listImageNames == null) {
            return arrayList;
        }
        for (int i = 0; i < listImageNames.length; i++) {
            arrayList.add(new ImageItem(str + listImageNames[i]));
        }
        return arrayList;
    }

    public static void logConsentError(FormError formError) {
        // Logs the consent error's code and message under the "Constraints" tag; the privacy
        // form's dismissal callback logs the same way inline.
        Log.w("Constraints", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
    }

    /**
     * Rescans dirPath and replaces the adapter, so every selection is lost; it relies on onCreate
     * having set context, dirPath and gridView.
     */
    public static void refreshGrid() {
        imageFiles = listImages(dirPath);
        adapter = new ImageListAdapter(context, R.layout.row_grid, imageFiles);
        gridView.setAdapter(adapter);
    }

    /**
     * Leaves selection mode by clearing every selection and refreshing both counters, so the
     * selected counter reads 0 / n.
     */
    public void cancelSelection() {
        adapter.setAllSelected(false);
        this.countText.setText("" + adapter.getCount());
        this.selectedText.setText(adapter.getSelectedCount() + " / " + adapter.getCount());
        // This shows the check bar and hides the selection bar.
        this.checkLayout.setVisibility(View.VISIBLE);
        this.selectedLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    public void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.delete_question_text));
        // The negative button carries the yes label and does the deletion; the positive button
        // carries the no label and only dismisses.
        builder.setNegativeButton(getResources().getString(R.string.yes_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With nothing selected, the dialog just closes.
                if (ImageGridActivity.adapter.getSelectedCount() > 0) {
                    // Walking from the last index down keeps removeItem from shifting indices
                    // still to be visited; with items 1 and 3 of 5 selected, 3 is removed first,
                    // then 1.
                    for (int count = ImageGridActivity.adapter.getCount() - 1; count > -1; count--) {
                        if (((ImageItem) ImageGridActivity.adapter.getItem(count)).isSelected()) {
                            File file = new File(((ImageItem) ImageGridActivity.adapter.getItem(count)).getPath());
                            if (file.exists()) {
                                file.delete();
                            }
                            // The item leaves the grid whether or not the file delete succeeded.
                            ImageGridActivity.adapter.removeItem(count);
                        }
                    }
                    ImageGridActivity.adapter.notifyDataSetChanged();
                    ImageGridActivity.this.countText.setText("" + ImageGridActivity.adapter.getCount());
                    ImageGridActivity.this.selectedText.setText(ImageGridActivity.adapter.getSelectedCount() + " / " + ImageGridActivity.adapter.getCount());
                }
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.no_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * True when the consent SDK reports that a privacy options entry point must be offered.
     */
    public boolean isPrivacyButtonRequired() {
        return this.consentInfo.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Toolbar click handler: back leaves selection mode and check enters it, while delete and
     * share do nothing until at least one item is selected.
     */
    public void mOnClick(View view) {
        switch (view.getId()) {
            case R.id.img_menu_back:
                cancelSelection();
                return;
            case R.id.img_menu_check:
                this.checkLayout.setVisibility(View.GONE);
                this.selectedLayout.setVisibility(View.VISIBLE);
                return;
            case R.id.img_menu_delete:
                // Any exception while building the delete dialog is printed and the click is
                // ignored.
                if (adapter.getSelectedCount() > 0) {
                    try {
                        confirmDelete();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            case R.id.img_menu_share:
                if (adapter.getSelectedCount() > 0) {
                    shareImages();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; only otherwise does it clear the application's
        // initialized flag and close the screen.
        if (this.selectedLayout.getVisibility() == View.VISIBLE) {
            cancelSelection();
            return;
        }
        this.app.initialized = false;
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_grid);
        // Runs before context and app are set; it only touches views and the consent SDK.
        setupConsent();
        context = this;
        this.app = (MyApp) getApplication();
        this.app.initialized = true;
        this.checkButton = (ImageButton) findViewById(R.id.img_menu_check);
        this.selectedLayout = (RelativeLayout) findViewById(R.id.rlayout_selected);
        this.checkLayout = (RelativeLayout) findViewById(R.id.rlayout_check);
        this.selectedText = (TextView) findViewById(R.id.txt_selected_text);
        this.countText = (TextView) findViewById(R.id.txt_count);
        this.dirText = (TextView) findViewById(R.id.txt_dir);
        String stringExtra = getIntent().getStringExtra("DirPath");
        dirPath = stringExtra;
        // Without a DirPath extra, the default folder under external storage is used. If storage
        // is not mounted, the path starts with "unmounted", listFiles returns null, the sort
        // throws, and the grid comes up empty.
        if (stringExtra == null || stringExtra.length() == 0) {
            String externalStorageState = Environment.getExternalStorageState();
            dirPath = externalStorageState.equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "unmounted";
            dirPath += "/Pictures/MagnifyingGlass_Flashlight/";
        }
        imageFiles = listImages(dirPath);
        this.dirText.setText(dirPath);
        gridView = findViewById(R.id.gridView);
        adapter = new ImageListAdapter(context, R.layout.row_grid, imageFiles);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                // In selection mode, a tap toggles that item and updates the selected counter;
                // otherwise it opens ImageViewActivity with the image path and position.
                if (ImageGridActivity.this.selectedLayout.getVisibility() == View.VISIBLE) {
                    ImageItem imageItem;
                    boolean selected = true;
                    if (ImageGridActivity.adapter.getItem(position).isSelected()) {
                        imageItem = ImageGridActivity.adapter.getItem(position);
                        selected = false;
                    } else {
                        imageItem = ImageGridActivity.adapter.getItem(position);
                    }
                    imageItem.setSelected(selected);
                    ImageGridActivity.adapter.notifyDataSetChanged();
                    ImageGridActivity.this.selectedText.setText(ImageGridActivity.adapter.getSelectedCount() + " / " + ImageGridActivity.adapter.getCount());
                } else {
                    try {
                        // getInstance returns the static context set in onCreate, which is this
                        // activity.
                        Intent intent = new Intent(ImageGridActivity.getInstance(), ImageViewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("image_Path", ImageGridActivity.adapter.getItem(position).getPath());
                        intent.putExtra("image_position", position);
                        ImageGridActivity.getInstance().startActivity(intent);
                    } catch (Exception e) {
                        // A failure to start the viewer is only printed, and the grid stays as it
                        // is.
                        System.out.println(e.getMessage());
                    }
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The adapter is told which cells are on screen on every scroll callback.
                ImageGridActivity.adapter.setVisibleRange(firstVisibleItem, visibleItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Cells are redrawn once scrolling stops.
                if (scrollState == SCROLL_STATE_IDLE) {
                    ImageGridActivity.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The banner exists only after loadBanner has run, so each lifecycle hook checks for null.
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (this.bannerAd != null) {
            this.bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.bannerAd != null) {
            this.bannerAd.resume();
        }
        if (this.firstResume) {
            refreshGrid();
            this.firstResume = false;
        }
        adapter.notifyDataSetChanged();
        this.countText.setText("" + adapter.getCount());
        this.selectedText.setText(adapter.getSelectedCount() + " / " + adapter.getCount());
    }

    public void setupConsent() {
        this.adContainer = (FrameLayout) findViewById(R.id.adView);
        this.privacyButton = (Button) findViewById(R.id.main_btn_privacy_settings);
        // Default parameters: no debug settings or under-age flag are set on the request.
        ConsentRequestParameters consentRequest = new ConsentRequestParameters.Builder().build();
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        this.consentInfo = consentInformation;
        // The update runs asynchronously: success goes on to requestConsent, while failure only
        // logs. canRequestAds below reflects the consent already stored on the device.
        consentInformation.requestConsentInfoUpdate(this, consentRequest, () -> requestConsent(), formError -> logConsentError(formError));
        // When consentInfo.canRequestAds() is false, the privacy button stays visible for the user to open the
        // form.
        if (this.consentInfo.canRequestAds()) {
            initAds();
        } else {
            this.privacyButton.setVisibility(View.VISIBLE);
        }
        // Fires on every layout pass, but maybeLoadBanner acts only on the first.
        this.adContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> maybeLoadBanner());
        this.privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsentForm.OnConsentFormDismissedListener dismissedListener = new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError formError) {
                        // After the privacy form closes, ads start if consent now allows them;
                        // otherwise the button stays visible so the form can be reopened.
                        if (formError != null) {
                            Log.w("Constraints", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                        } else if (ImageGridActivity.this.consentInfo.canRequestAds()) {
                            ImageGridActivity.this.initAds();
                        } else {
                            ImageGridActivity.this.privacyButton.setVisibility(View.VISIBLE);
                        }
                    }
                };
                UserMessagingPlatform.showPrivacyOptionsForm(ImageGridActivity.this, dismissedListener);
            }
        });
    }

    /**
     * Shares the file URIs of the selected items, collected from the last index down, in one
     * ACTION_SEND_MULTIPLE intent.
     */
    public void shareImages() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Image files.");
        intent.setType("image/*");
        ArrayList arrayList = new ArrayList();
        for (int count = adapter.getCount() - 1; count > -1; count--) {
            if (((ImageItem) adapter.getItem(count)).isSelected()) {
                arrayList.add(Uri.fromFile(new File(((ImageItem) adapter.getItem(count)).getPath())));
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
        startActivity(intent);
    }

    // Names of the png/jpg files in the directory, newest first; null on failure.
    public static String[] listImageNames(String str) {
        try {
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File file, String str) {
                    // The match is on the raw, case-sensitive ending of the name, so "a.JPG" is
                    // skipped while a name like "apng" with no dot is kept.
                    if (str.endsWith("png")) {
                        return true;
                    }
                    if (str.endsWith("jpg")) {
                        return true;
                    }
                    return false;
                }
            };
            File[] listFiles = new File(str).listFiles(filter);
            // Sorts by modification time with the larger time first; equal times compare as 0.
            Arrays.sort(listFiles, new Comparator<File>() {
                @Override
                public int compare(File file, File file2) {
                    long lastModified = file.lastModified();
                    long lastModified2 = file2.lastModified();
                    if (lastModified > lastModified2) {
                        return -1;
                    }
                    return file.lastModified() < file2.lastModified() ? 1 : 0;
                }
            });
            String[] strArr = new String[listFiles.length];
            // Only bare names are returned, and listImages rebuilds full paths from the directory.
            for (int i = 0; i < listFiles.length; i++) {
                strArr[i] = listFiles[i].getName();
            }
            return strArr;
        } catch (Exception e) {
            // A missing or unreadable directory makes listFiles return null and the sort throw,
            // which lands here.
            return null;
        }
    }

    /**
     * Errors are logged but consent is still checked. The privacy button is shown or hidden only
     * when it is required.
     */
    private void onConsentUpdated(FormError formError) {
        int visibility = View.VISIBLE;
        if (formError != null) {
            Log.w("Constraints", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }
        if (this.consentInfo.canRequestAds()) {
            initAds();
        }
        // When the button is required, it is hidden if ads are allowed and shown otherwise; when
        // it is not required, its visibility is left as is.
        if (isPrivacyButtonRequired()) {
            Button button = this.privacyButton;
            if (this.consentInfo.canRequestAds()) {
                visibility = View.GONE;
            }
            button.setVisibility(visibility);
        }
    }

    public final void initAds() {
        // getAndSet lets only the first call initialize; if the first layout pass already asked
        // for a banner, the banner is loaded now.
        if (!this.adsInitialized.getAndSet(true)) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            if (this.adsLoadRequested.get()) {
                loadBanner();
            }
        }
    }

    private void maybeLoadBanner() {
        // Marks the request even when consentInfo.canRequestAds() is false, so initAds can load the banner
        // later.
        if (!this.adsLoadRequested.getAndSet(true) && this.consentInfo.canRequestAds()) {
            loadBanner();
        }
    }

    private void requestConsent() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, formError -> onConsentUpdated(formError));
    }

    public static Context getInstance() {
        return context;
    }

    /**
     * Converts the container width to dp for the adaptive size, using the screen width while the
     * container is not yet laid out. For example, 1080 px at density 2.625 gives 411 dp.
     */
    public final AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        float width = (float) this.adContainer.getWidth();
        if (width == 0.0f) {
            width = (float) displayMetrics.widthPixels;
        }
        // The width is truncated to whole dp before the SDK picks a banner height for the current
        // orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (width / density));
    }

    /**
     * Each call builds a new AdView and replaces the container contents; bannerAd then points at
     * the newest one for the lifecycle hooks.
     */
    public final void loadBanner() {
        AdView bannerAdView = new AdView(this);
        this.bannerAd = bannerAdView;
        bannerAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        this.bannerAd.setAdSize(getAdSize());
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.bannerAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.bannerAd.loadAd(adRequest);
        this.bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdLoaded() {
                // Once a banner has loaded, the privacy button is hidden, even if onConsentUpdated
                // had shown it.
                ImageGridActivity.this.privacyButton.setVisibility(View.GONE);
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
            }
        });
    }
}
