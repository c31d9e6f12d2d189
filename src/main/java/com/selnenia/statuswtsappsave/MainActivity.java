/*
 * Runs the app's main screen: a TabLayout switches between three ViewPagers (statuses, downloaded
 * media, more), a shared toolbar acts on selected items, and banner, interstitial and native ads
 * are loaded. onCreate sets appContext, starts the ads, reads the launch intent, then bindViews
 * wires listeners and builds the pagers once storage permission allows. A stored int tab position
 * of 1 to 4 picks which list (ImagesFragment2, VideosFragment2, ImagesFragment, VideosFragment)
 * the toolbar works on, and per-list long-press booleans in PrefsManager mark selection mode.
 * Static views and selectedCount let the static updateSelectionUi redraw the toolbar.
 */
package com.selnenia.statuswtsappsave;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.selnenia.statuswtsappsave.Activities.How_to_use;
import com.selnenia.statuswtsappsave.images.ImagesFragment;
import com.selnenia.statuswtsappsave.images.ImagesFragment2;
import com.selnenia.statuswtsappsave.images.MoreFragment;
import com.selnenia.statuswtsappsave.images.SavedTabsFragment;
import com.selnenia.statuswtsappsave.images.StatusTabsFragment;
import com.selnenia.statuswtsappsave.images.VideosFragment;
import com.selnenia.statuswtsappsave.images.VideosFragment2;
import com.selnenia.statuswtsappsave.utils.FileOps;
import com.selnenia.statuswtsappsave.utils.PrefsManager;
import com.selnenia.statuswtsappsave.utils.StorageDirs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance is the click listener for the how-to-use image and the four toolbar buttons, and
 * the change listener for the select-all checkbox; bindViews registers it on each of them.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * These views are static so the static updateSelectionUi can reach them without an activity
     * reference. bindViews reassigns them on every onCreate, so they hold the views of the most
     * recently created MainActivity.
     */
    public static ImageView howToUseImage;
    public static LinearLayout optionsLayout;
    public static LinearLayout downloadSelectedLayout;
    public static LinearLayout deleteSelectedLayout;
    public static LinearLayout shareSelectedLayout;
    public static LinearLayout setAsStatusLayout;
    public static CheckBox selectAllCheckBox;
    /**
     * Number of selected items. Only a value above zero makes updateSelectionUi show the selection
     * toolbar; the back, tab, page, share and save paths here write 0 before calling it.
     */
    public static int selectedCount;
    public static LinearLayout menuItemsLayout;
    public static TextView titleTextView;
    /**
     * Holds the activity itself, set at the start of onCreate. The static updateSelectionUi, the
     * native ad loader and many PrefsManager calls read it.
     */
    public static Context appContext;
    /**
     * Made visible by loadInterstitialAd's listener when its j() callback fires; tapping it runs
     * the interstitial flow set up in bindViews.
     */
    LottieAnimationView boxAnimationView;
    ImageView myAdImage;
    /**
     * Created in onCreate before bindViews, which writes the pagers, tab layout and launch button
     * into it; bindViews cannot run on a null holder.
     */
    PagerHolder pagerHolder;
    /**
     * Guards the three setup*Tab calls. Each call appends to this activity's fragment and title
     * lists, so running them a second time would add duplicate pages; the flag lets bindViews and
     * onStoragePermissionGranted build them just once.
     */
    Boolean pagersInitialized = false;
    /**
     * When true, a back press with no selection active finishes the activity at once, skipping the
     * interstitial and the exit dialog.
     */
    Boolean closeOnBack = false;
    /**
     * Set just before the launch attempt for the com.whatsapp package; onResume reads it to send
     * one refresh broadcast on return and then clears it.
     */
    Boolean openedWhatsApp = false;
    /**
     * Null until the loader built in setupNativeAd delivers an ad. onBackPressed treats null as no
     * exit dialog and finishes directly.
     */
    UnifiedNativeAd nativeAd = null;
    /**
     * Created and first loaded in setupAds; the box animation click and onBackPressed both call
     * its b() and i() and replace its listener.
     */
    InterstitialAd interstitialAd;
    private AdView bannerAdView;
    private FrameLayout adContainer;
    /**
     * These lists belong to the activity, not to an adapter, so a new adapter built over them sees
     * every fragment added before it; in this class they are filled only through the adapters'
     * addFragment.
     */
    public List<Fragment> imagesFragments = new ArrayList<>(); // Initialize list
    public List<String> imagesTitles = new ArrayList<>();
    public List<Fragment> downloadsFragments = new ArrayList<>();
    public List<String> downloadsTitles = new ArrayList<>();
    public List<Fragment> moreFragments = new ArrayList<>();
    public List<String> moreTitles = new ArrayList<>();

    /**
     * Shows the exit dialog: a bottom-anchored, full-width panel holding the cached native ad and
     * a tap-to-exit label. populateNativeAdView dereferences nativeAd, so this relies on
     * onBackPressed calling it only when nativeAd is not null.
     */
    private void showBackPressedDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.back_pressed_diloug);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Clearing just the dim bit with &= ~ leaves the other window flags intact and keeps the
        // activity behind the dialog undimmed.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // MATCH_PARENT width with WRAP_CONTENT height makes the dialog span the screen width and
        // hug its content at the bottom edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setAttributes(wlp);
        FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.frame_layout_back_pressed);
        TextView tapToExit = dialog.findViewById(R.id.tap_to_exit);
        tapToExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before finish so its window is gone when the activity is
                // torn down.
                finish();
            }
        });
        // The ad layout is inflated without a parent and filled from nativeAd before it is placed
        // into the dialog's frame.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(appContext).inflate(R.layout.ad_unified_back_press, null);
        populateNativeAdView(nativeAd, adView);
        // If the dialog layout has no frame_layout_back_pressed view, the NullPointerException is
        // swallowed and the dialog opens without the ad.
        try {
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        } catch (NullPointerException e) {
        }
        // Returning true consumes every key, key-up included, so the dialog's own back handling
        // never runs; a back key-down instead closes the dialog and finishes the activity, the
        // same as tapping the exit label.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dialog.dismiss();
                            finish();
                            break;
                    }
                }
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Redraws the toolbar from selectedCount and the stored tab position. Above zero it shows
     * "Selected (n)", both toolbars, and either delete (positions 3, 4) or download (anything
     * else). At zero it hides the toolbars, unchecks select-all, and for the stored list clears
     * its long-press flag, refreshes its adapter if that flag was set, empties its selection and
     * restores the title. Example: count 0, position 2, videos flag set: the flag becomes false,
     * VideosFragment2.adapter is refreshed, selectedVideos is emptied and the title reads Story
     * Saver.
     */
    public static void updateSelectionUi() {
        if (selectedCount > 0) {
            titleTextView.setText("Selected (" + selectedCount + ")");
            // Positions 1, 2 and any unexpected value, including the default 1 when nothing is
            // stored, fall to the download button; only 3 and 4 show delete.
            int tabPosition = PrefsManager.getInstance().getInt("delete_tabs_position_pref", 1, appContext);
            switch (tabPosition) {
                case 1:
                case 2:
                default:
                    deleteSelectedLayout.setVisibility(View.GONE);
                    downloadSelectedLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                case 4:
                    deleteSelectedLayout.setVisibility(View.VISIBLE);
                    downloadSelectedLayout.setVisibility(View.GONE);
                    break;
            }
            optionsLayout.setVisibility(View.VISIBLE);
            menuItemsLayout.setVisibility(View.VISIBLE);
        } else {
            menuItemsLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
            // If the box was checked, this fires onCheckedChanged, which for positions 1 to 4
            // clears that adapter's selection and calls this method again; the nested call cannot
            // fire the listener a second time because the box is already unchecked by then.
            selectAllCheckBox.setChecked(false);
            int tabPosition = PrefsManager.getInstance().getInt("delete_tabs_position_pref", 1, appContext);
            switch (tabPosition) {
                case 0:
                    titleTextView.setText("Story Saver");
                    break;
                case 1:
                    titleTextView.setText("Story Saver");
                    if (PrefsManager.getInstance().getBoolean("long_pressd_images_pref", false, appContext)) {
                        PrefsManager.getInstance().putBoolean("long_pressd_images_pref", false, appContext);
                        // The static adapter may not exist yet if its fragment was never created;
                        // the NullPointerException is ignored and the flag stays cleared.
                        try {
                            ImagesFragment2.adapter.notifyDataSetChanged();
                        } catch (NullPointerException e) {
                        }
                    }
                    // The selected list is emptied even when the long-press flag was already
                    // false.
                    ImagesFragment2.selectedImages.clear();
                    break;
                case 2:
                    if (PrefsManager.getInstance().getBoolean("long_pressd_videos_pref", false, appContext)) {
                        PrefsManager.getInstance().putBoolean("long_pressd_videos_pref", false, appContext);
                        try {
                            VideosFragment2.adapter.notifyDataSetChanged();
                        } catch (NullPointerException e) {
                        }
                    }
                    VideosFragment2.selectedVideos.clear();
                    titleTextView.setText("Story Saver");
                    break;
                case 3:
                    if (PrefsManager.getInstance().getBoolean("long_pressd_download_images_pref", false, appContext)) {
                        PrefsManager.getInstance().putBoolean("long_pressd_download_images_pref", false, appContext);
                        try {
                            ImagesFragment.imageAdapter.notifyDataSetChanged();
                        } catch (NullPointerException e) {
                        }
                    }
                    ImagesFragment.selectedItems.clear();
                    titleTextView.setText("Downloaded Media");
                    break;

                case 4:
                    if (PrefsManager.getInstance().getBoolean("long_pressd_downloaded_videos_pref", false, appContext)) {
                        PrefsManager.getInstance().putBoolean("long_pressd_downloaded_videos_pref", false, appContext);
                        try {
                            VideosFragment.adapter.notifyDataSetChanged();
                        } catch (NullPointerException e) {
                        }
                    }
                    VideosFragment.selectedVideos.clear();
                    titleTextView.setText("Downloaded Media");
                    break;

            }
        }
    }

    /**
     * Computes the screen width in density-independent pixels for the banner: width in pixels
     * divided by density, truncated. Example: 1080 px at density 2.625 gives 411.43, so 411 is
     * passed with the activity to AdSize.a.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.a(MainActivity.this, adWidth);
    }

    /**
     * Reads a boolean from the private preferences file external_storage_pref (mode 0); a missing
     * key reads as false. requestStoragePermission uses it with the key ALLOWED, and a true value
     * there suppresses the permission request.
     */
    public static Boolean hasFlagPref(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("external_storage_pref", 0);
        return sharedPref.getBoolean(key, false);
    }

    /**
     * Must run after setContentView and after pagerHolder exists. It assigns the static and holder
     * views, installs the box, tab, page and launch-button listeners, then either builds the
     * pagers or asks for storage access, and finally registers this activity on the toolbar
     * controls.
     */
    private void bindViews() {
        howToUseImage = findViewById(R.id.how_to_use);
        shareSelectedLayout = findViewById(R.id.share_selected);
        downloadSelectedLayout = findViewById(R.id.download_selected);
        deleteSelectedLayout = findViewById(R.id.delete_selected);
        setAsStatusLayout = findViewById(R.id.set_as_status_layout);
        menuItemsLayout = findViewById(R.id.menu_items_save_del_share);
        optionsLayout = findViewById(R.id.options_layout);
        myAdImage = findViewById(R.id.my_ad);
        selectAllCheckBox = findViewById(R.id.selec_all);
        titleTextView = findViewById(R.id.title_txtview);
        pagerHolder.viewPager = findViewById(R.id.viewpager);
        pagerHolder.downloadedViewPager = findViewById(R.id.viewpager_for_downloaded);
        pagerHolder.moreViewPager = findViewById(R.id.viewpager_for_more);
        pagerHolder.openWhatsAppButton = findViewById(R.id.open_whatsapp);
        pagerHolder.tabLayout = findViewById(R.id.tablayout);
        boxAnimationView = findViewById(R.id.box_anim_image_view);
        boxAnimationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If b() is true, i() is called; otherwise a new load starts, which installs
                // loadInterstitialAd's own listener.
                if (interstitialAd.b()) {
                    interstitialAd.i();
                } else {
                    loadInterstitialAd();
                }
                // This runs after the branch, so it replaces whichever listener is installed,
                // including the one loadInterstitialAd just set; from then on the f() callback
                // starts another load.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void f() {
                        super.f();
                        loadInterstitialAd();
                    }
                });

            }
        });
        pagerHolder.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows the status pager with a download button, tab 1 the downloaded-media
                // pager with a delete button. Tabs 2 and 3 show the more pager and return early,
                // so the selection reset and stored position below are skipped for them; any other
                // index does nothing.
                switch (tab.getPosition()) {
                    case 0:
                        pagerHolder.downloadedViewPager.setVisibility(View.GONE);
                        pagerHolder.moreViewPager.setVisibility(View.GONE);
                        pagerHolder.viewPager.setVisibility(View.VISIBLE);
                        MainActivity.titleTextView.setText("Story Saver");
                        MainActivity.deleteSelectedLayout.setVisibility(View.GONE);
                        MainActivity.downloadSelectedLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        pagerHolder.downloadedViewPager.setVisibility(View.VISIBLE);
                        pagerHolder.viewPager.setVisibility(View.GONE);
                        pagerHolder.moreViewPager.setVisibility(View.GONE);
                        MainActivity.titleTextView.setText("Downloaded Media");
                        MainActivity.deleteSelectedLayout.setVisibility(View.VISIBLE);
                        MainActivity.downloadSelectedLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                    case 3:
                        pagerHolder.downloadedViewPager.setVisibility(View.GONE);
                        pagerHolder.viewPager.setVisibility(View.GONE);
                        pagerHolder.moreViewPager.setVisibility(View.VISIBLE);
                        MainActivity.titleTextView.setText("More");
                        return;
                    default:
                        return;
                }
                // The reset runs while the old position is still stored, so this first call ends
                // selection mode for, and empties, the list that the stored position names.
                selectedCount = 0;
                updateSelectionUi();
                // Then the entered tab's first list is the one a selection belongs to, which also
                // gives the title.
                PrefsManager.getInstance().putInt(getResources().getString(R.string.delete_tabs_position_pref), tab.getPosition() == 0 ? 1 : 3, appContext);
                updateSelectionUi();
            }
        });
        pagerHolder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            // Keeps the tab strip in step with the status pager and resets selection for the new
            // page. Page 0 stores position 1 and page 1 stores 2.
            @Override
            public void onPageSelected(int i) {
                try {
                    // If select() changes the tab, onTabSelected runs first and writes 1 or 3; the
                    // writes below come afterwards and win. getTabAt returns null for an index
                    // with no tab, and the resulting exception is swallowed, skipping the rest.
                    pagerHolder.tabLayout.getTabAt(i).select();
                    selectedCount = 0;
                    updateSelectionUi();
                    // Unchecking here can trigger onCheckedChanged for the position still stored
                    // at this point, before the switch below updates it.
                    selectAllCheckBox.setChecked(false);
                    switch (i) {
                        case 0:
                            ImagesFragment2.selectedImages.clear();
                            PrefsManager.getInstance().putInt(getResources().getString(R.string.delete_tabs_position_pref), 1, appContext);
                            break;
                        case 1:
                            PrefsManager.getInstance().putInt(getResources().getString(R.string.delete_tabs_position_pref), 2, appContext);
                            VideosFragment2.selectedVideos.clear();
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
        pagerHolder.openWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    openedWhatsApp = true;
                    // getLaunchIntentForPackage returns null when that package has no launchable
                    // activity, and startActivity then throws; the catch turns that into a toast.
                    // The flag is set before the attempt, so even a failed launch leaves it true
                    // until the next onResume.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                    startActivity(launchIntent);
                } catch (Exception ex) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.opps_somthing_went_wrong), Toast.LENGTH_LONG).show();
                }
            }
        });
        // On API 22 and above the write permission is checked first: if it is missing the
        // explanation dialog is shown and the pagers wait for onStoragePermissionGranted. On 21
        // and below they are built at once.
        if (android.os.Build.VERSION.SDK_INT > 21) {
            if (ContextCompat.checkSelfPermission(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                showStoragePermissionDialog();
            } else {
                if (!pagersInitialized) {
                    setupImagesTab(pagerHolder.viewPager);
                    setupDownloadsTab(pagerHolder.downloadedViewPager);
                    setupMoreTab(pagerHolder.moreViewPager);
                    pagersInitialized = true;
                }
            }
        } else {
            if (!pagersInitialized) {
                setupImagesTab(pagerHolder.viewPager);
                setupDownloadsTab(pagerHolder.downloadedViewPager);
                setupMoreTab(pagerHolder.moreViewPager);
                pagersInitialized = true;
            }
        }
        // These controls all route to onClick or onCheckedChanged below, which switch on the view
        // id or the stored position.
        howToUseImage.setOnClickListener(this);
        selectAllCheckBox.setOnCheckedChangeListener(this);
        downloadSelectedLayout.setOnClickListener(this);
        deleteSelectedLayout.setOnClickListener(this);
        setAsStatusLayout.setOnClickListener(this);
        shareSelectedLayout.setOnClickListener(this);
    }

    /**
     * Creates the interstitial before loadInterstitialAd uses it, then starts the banner and
     * native loads. The interstitial listener touches boxAnimationView and myAdImage, which
     * bindViews assigns later in onCreate.
     */
    private void setupAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intrestialAd));
        loadInterstitialAd();
        setupBannerAd();
        setupNativeAd();
    }

    private void setupBannerAd() {
        // Initialization is started with an empty completion listener; the banner request below
        // does not wait for it.
        MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adContainer = findViewById(R.id.ad_view_container);
        // The banner view is built in code and added to ad_view_container, so the layout only
        // supplies an empty container.
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(getString(R.string.bannerAd));
        adContainer.addView(bannerAdView);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.c(getResources().getString(R.string.zegar_device));
        builder.c("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = builder.build();
        AdSize adSize = getAdSize();
        // The size from getAdSize is set before loadAd, since an AdView needs a size before it can
        // load.
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Starts one native ad load whose result is only stored in nativeAd; nothing shows it until a
     * back press opens the exit dialog. A failed load leaves nativeAd null, so back then finishes
     * directly.
     */
    private void setupNativeAd() {
        AdLoader.Builder builder;
        // Uses appContext rather than this, so appContext must already be set; onCreate assigns it
        // before calling setupAds.
        builder = new AdLoader.Builder(appContext, appContext.getResources().getString(R.string.nativeID_receyler_view));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // Each delivered ad overwrites the previous reference.
                nativeAd = ad;
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .b(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void j() {
                super.j();
            }
        });
        // The loader is built after the ad callback, options and listener are attached, so all of
        // them apply to this single load.
        AdLoader adLoader = builder.build();
        AdRequest.Builder adRequest = new AdRequest.Builder();
        adRequest.c(appContext.getResources().getString(R.string.vicky_s8));
        adRequest.c(appContext.getResources().getString(R.string.zegar_device));
        adRequest.c(appContext.getResources().getString(R.string.test_device_j5));
        adRequest.c(appContext.getResources().getString(R.string.vicky_s8));
        adRequest.c(appContext.getResources().getString(R.string.test_device_white));
        adRequest.c("A86A0D556F68465C49063589837FCF98");
        adLoader.loadAd(adRequest.build());
    }

    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (!hasFlagPref(this, "ALLOWED")) {
                if (ContextCompat.checkSelfPermission(this,
                        "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                200);
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                200);
                    }
                }
            }
        }
    }

    private void onStoragePermissionGranted() {
        if (ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        } else {
            if (!pagersInitialized) {
                setupImagesTab(pagerHolder.viewPager);
                setupDownloadsTab(pagerHolder.downloadedViewPager);
                setupMoreTab(pagerHolder.moreViewPager);
                pagersInitialized = true;
            }
        }
    }

    /**
     * Registers each asset view of the inflated layout with the ad view, fills it from the ad, and
     * hides an asset the ad lacks. The headline is filled without a null check, unlike the other
     * text assets.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
        // Set the secondary views to be visible or GONE, as appropriate.
        if (nativeAd.b() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.b());
        }
        // The media view is made visible when g() is not null and otherwise keeps the visibility
        // the layout gives it.
        if (nativeAd.g() != null) {
            mediaView.setVisibility(View.VISIBLE);
        }
        if (nativeAd.c() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.c());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.h() == null) {
            // INVISIBLE keeps the price slot's space in the layout, unlike the GONE used for the
            // other missing assets.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.h());
        }
        if (nativeAd.j() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.j());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.a() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // The ad is bound after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();
        // Lifecycle callbacks are attached only when vc.a() is true; the one attached defers
        // entirely to the superclass.
        if (vc.a()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void a() {
                    super.a();
                }
            });
        }
    }

    /**
     * Starts a plain interstitial load and installs a listener whose j() callback reveals the box
     * animation and the ad image. setAdListener replaces any listener set earlier.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void j() {
                super.j();
                boxAnimationView.setVisibility(View.VISIBLE);
                myAdImage.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a new adapter over the activity-wide imagesFragments list and gives the status pager
     * one page, a SavedTabsFragment titled Images.
     */
    private void setupImagesTab(ViewPager viewPager) {
        pagerHolder.imagesAdapter = new MainActivity.ImagesPagerAdapter(getSupportFragmentManager());
        SavedTabsFragment statuses = new SavedTabsFragment();
        // This only runs when the launching intent passed is_image_intent as false; the statuses
        // then open on their second page, Videos, index 1. An ordinary launch stays on index 0.
        if (!pagerHolder.isImageIntent) {
            statuses.startPage = 1;
        }
        pagerHolder.imagesAdapter.addFragment(statuses, "Images");
        pagerHolder.imagesAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerHolder.imagesAdapter);
    }


    /**
     * Gives the downloaded-media pager a single StatusTabsFragment page through an adapter over
     * downloadsFragments.
     */
    private void setupDownloadsTab(ViewPager viewPager) {
        pagerHolder.downloadsAdapter = new MainActivity.DownloadsPagerAdapter(getSupportFragmentManager());
        pagerHolder.downloadsAdapter.addFragment(new StatusTabsFragment(), "Donwlaod");
        pagerHolder.downloadsAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerHolder.downloadsAdapter);
    }

    /**
     * Gives the more pager a single MoreFragment page through an adapter over moreFragments.
     */
    private void setupMoreTab(ViewPager viewPager) {
        pagerHolder.moreAdapter = new MainActivity.MorePagerAdapter(getSupportFragmentManager());
        pagerHolder.moreAdapter.addFragment(new MoreFragment(), "MORE");
        pagerHolder.moreAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerHolder.moreAdapter);
    }

    /**
     * Shows a non-cancelable storage explanation dialog, so back and outside taps cannot dismiss
     * it. OK runs onStoragePermissionGranted, turning any exception into a toast; the close icon
     * finishes the activity.
     */
    private void showStoragePermissionDialog() {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.storage_access_dialog,
                (ViewGroup) findViewById(R.id.your_dialog_root_element));
        dialogView.setMinimumWidth(100);
        alert.setView(dialogView);
        alert.setCancelable(false);
        alert.show();
        try {
            // ColorDrawable(0) is a fully transparent color, so only the inflated layout's own
            // background shows; a null window is caught and ignored.
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (Exception e) {
        }
        Button ok = (Button) dialogView.findViewById(R.id.ok_btn);
        ImageView cancel = (ImageView) dialogView.findViewById(R.id.cancel_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onStoragePermissionGranted();
                } catch (Exception ex) {
                    Toast.makeText(MainActivity.this,
                            getResources().getString(R.string.opps_somthing_went_wrong),
                            Toast.LENGTH_LONG).show();
                }
                alert.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Back first leaves selection mode: the four long-press flags are checked in order and only
     * the first set one is cleared, with the count reset, the adapter refreshed and select-all
     * unchecked. Only when no flag is set does back reach the exit flow. Example: with the
     * downloaded-images flag set, the first back press ends that selection and a second one starts
     * the exit flow.
     */
    @Override
    public void onBackPressed() {
        if (PrefsManager.getInstance().getBoolean(getResources().getString(R.string.long_pressd_images_pref), false, this)) {
            PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_images_pref), false, this);
            selectedCount = 0;
            updateSelectionUi();
            // These adapter calls sit outside a try, so the static adapter for a flagged list has
            // to exist whenever its flag is true.
            ImagesFragment2.adapter.notifyDataSetChanged();
            selectAllCheckBox.setChecked(false);
        } else if (PrefsManager.getInstance().getBoolean(getResources().getString(R.string.long_pressd_download_images_pref), false, this)) {
            PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_download_images_pref), false, this);
            selectedCount = 0;
            updateSelectionUi();
            ImagesFragment.imageAdapter.notifyDataSetChanged();
            selectAllCheckBox.setChecked(false);
        } else if (PrefsManager.getInstance().getBoolean(getResources().getString(R.string.long_pressd_videos_pref), false, this)) {
            PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_videos_pref), false, this);
            selectedCount = 0;
            updateSelectionUi();
            VideosFragment2.adapter.notifyDataSetChanged();
            selectAllCheckBox.setChecked(false);
        } else if (PrefsManager.getInstance().getBoolean(getResources().getString(R.string.long_pressd_downloaded_videos_pref), false, this)) {
            PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_downloaded_videos_pref), false, this);
            selectedCount = 0;
            updateSelectionUi();
            VideosFragment.adapter.notifyDataSetChanged();
            selectAllCheckBox.setChecked(false);
        } else {
            // Exit flow: closeOnBack or a missing native ad finishes at once. Otherwise, if b() is
            // true i() is called, else the exit dialog opens directly; the listener set afterwards
            // opens the dialog when f() fires.
            if (closeOnBack) {
                finish();
            } else {
                if (nativeAd != null) {
                    if (interstitialAd.b()) {
                        interstitialAd.i();
                    } else {
                        showBackPressedDialog();
                    }
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void f() {
                            super.f();
                            showBackPressedDialog();
                        }
                    });
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Select-all drives the list named by the stored position: checked calls selectAll, unchecked
     * clearSelection, and updateSelectionUi then redraws. A position outside 1 to 4 returns before
     * any redraw. Because updateSelectionUi and other paths uncheck the box in code, this also
     * runs then, not just on taps.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            switch (PrefsManager.getInstance().getInt(getResources().getString(R.string.delete_tabs_position_pref), 1, this)) {
                case 1:
                    ImagesFragment2.adapter.selectAll();
                    break;
                case 2:
                    VideosFragment2.adapter.selectAll();
                    break;
                case 3:
                    ImagesFragment.imageAdapter.selectAll();
                    break;
                case 4:
                    VideosFragment.adapter.selectAll();
                    break;
                default:
                    return;
            }
        } else {
            switch (PrefsManager.getInstance().getInt(getResources().getString(R.string.delete_tabs_position_pref), 1, this)) {
                case 1:
                    ImagesFragment2.adapter.clearSelection();
                    break;
                case 2:
                    VideosFragment2.adapter.clearSelection();
                    break;
                case 3:
                    ImagesFragment.imageAdapter.clearSelection();
                    break;
                case 4:
                    VideosFragment.adapter.clearSelection();
                    break;
                default:
                    return;
            }
        }
        updateSelectionUi();
    }

    /**
     * Handles the how-to-use image and the four toolbar actions. Share, set-as-status and save
     * read the stored position at once; delete reads it only when the Yes button is pressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.how_to_use:
                startActivity(new Intent(MainActivity.this, How_to_use.class));
                break;
            case R.id.share_selected:
                // URIs are gathered before updateSelectionUi runs, because that call can clear the
                // selected lists being read. FileProvider uses the package name as authority, and
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open them. With nothing
                // selected the list is empty and the chooser still opens.
                ArrayList<Uri> uris = new ArrayList<>();
                switch (PrefsManager.getInstance().getInt(getResources().getString(R.string.delete_tabs_position_pref), 1, this)) {
                    case 1:
                        for (int i = 0; i < ImagesFragment2.selectedImages.size(); i++) {
                            uris.add(FileProvider.getUriForFile(this, getPackageName(), new File(ImagesFragment2.selectedImages.get(i).getPath())));
                        }
                        selectedCount = 0;
                        updateSelectionUi();
                        PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_videos_pref), false, appContext);
                        ImagesFragment2.adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        for (int i = 0; i < VideosFragment2.selectedVideos.size(); i++) {
                            uris.add(FileProvider.getUriForFile(this, getPackageName(), new File(VideosFragment2.selectedVideos.get(i).getPath())));
                        }
                        selectedCount = 0;
                        updateSelectionUi();
                        PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_gallery_pref), false, appContext);
                        VideosFragment2.adapter.notifyDataSetChanged();
                        break;
                    case 3:
                        for (int i = 0; i < ImagesFragment.selectedItems.size(); i++) {
                            uris.add(FileProvider.getUriForFile(this, getPackageName(), new File(ImagesFragment.selectedItems.get(i).getPath())));
                        }
                        selectedCount = 0;
                        updateSelectionUi();
                        PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_gallery_pref), false, appContext);
                        ImagesFragment.imageAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        for (int i = 0; i < VideosFragment.selectedVideos.size(); i++) {
                            uris.add(FileProvider.getUriForFile(this, getPackageName(), new File(VideosFragment.selectedVideos.get(i).getPath())));
                        }
                        selectedCount = 0;
                        updateSelectionUi();
                        PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_gallery_pref), false, appContext);
                        VideosFragment.adapter.notifyDataSetChanged();
                        break;
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                // The wildcard type lets images and videos travel together in one
                // ACTION_SEND_MULTIPLE.
                shareIntent.setType("*/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
                ImagesFragment2.selectedImages.clear();
                break;
            case R.id.set_as_status_layout:
                // Built like share, but setPackage limits the targets to the com.whatsapp package,
                // so the chooser only offers that app's activities.
                ArrayList<Uri> uris1 = new ArrayList<>();
                switch (PrefsManager.getInstance().getInt(getResources().getString(R.string.delete_tabs_position_pref), 1, this)) {
                    case 1:
                        for (int i = 0; i < ImagesFragment2.selectedImages.size(); i++) {
                            uris1.add(FileProvider.getUriForFile(this, getPackageName(), new File(ImagesFragment2.selectedImages.get(i).getPath())));
                        }
                        selectedCount = 0;
                        updateSelectionUi();
                        PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_videos_pref), false, appContext);
                        ImagesFragment2.adapter.notifyDataSetChanged();

                        break;
                    case 2:
                        for (int i = 0; i < VideosFragment2.selectedVideos.size(); i++) {
                            uris1.add(FileProvider.getUriForFile(this, getPackageName(), new File(VideosFragment2.selectedVideos.get(i).getPath())));
                        }
                        selectedCount = 0;
                        updateSelectionUi();
                        PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_gallery_pref), false, appContext);
                        VideosFragment2.adapter.notifyDataSetChanged();

                        break;
                    case 3:
                        for (int i = 0; i < ImagesFragment.selectedItems.size(); i++) {
                            uris1.add(FileProvider.getUriForFile(this, getPackageName(), new File(ImagesFragment.selectedItems.get(i).getPath())));
                        }
                        selectedCount = 0;
                        updateSelectionUi();
                        PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_gallery_pref), false, appContext);
                        ImagesFragment.imageAdapter.notifyDataSetChanged();

                        break;
                    case 4:
                        for (int i = 0; i < VideosFragment.selectedVideos.size(); i++) {
                            uris1.add(FileProvider.getUriForFile(this, getPackageName(), new File(VideosFragment.selectedVideos.get(i).getPath())));
                        }
                        selectedCount = 0;
                        updateSelectionUi();
                        PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_gallery_pref), false, appContext);
                        VideosFragment.adapter.notifyDataSetChanged();

                        break;
                }

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("*/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setPackage("com.whatsapp");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris1);
                startActivity(Intent.createChooser(intent, "Share via"));
                ImagesFragment2.selectedImages.clear();

                break;
            case R.id.delete_selected:
                // The cancel button carries the Yes label and runs the deletion; the confirm
                // button carries No and only closes the dialog. Keep that pairing in mind when
                // editing either listener.
                SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Delete selected file(s) ?")
                        .setContentText("You won't be able to recover selected file(s)!")
                        .setConfirmText("No")
                        .setCancelText("Yes")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // deleted starts true and is ANDed with each FileOps.delete
                                // result, so one false return makes the toast report a failure.
                                // Example: results true, false, true give false and the toast
                                // "Some file(s) could not be deleted".
                                Intent intent = null;
                                boolean deleted = true;
                                switch (PrefsManager.getInstance().getInt(getResources().getString(R.string.delete_tabs_position_pref), 1, MainActivity.this)) {
                                    case 1:
                                        for (int i = 0; i < ImagesFragment2.selectedImages.size(); i++) {
                                            try {
                                                // A failed delete for one file is noted, and the
                                                // loop moves on. The media scan still runs for that
                                                // path, so the media store is updated from whatever
                                                // is actually on disk.
                                                deleted &= FileOps.delete(new File(ImagesFragment2.selectedImages.get(i).getPath()));
                                            } catch (Exception e) {
                                            }
                                            File file = new File(ImagesFragment2.selectedImages.get(i).getPath());
                                            // Each path is rescanned after the delete attempt; the
                                            // callback only logs the path and the URI the scanner
                                            // returns.
                                            MediaScannerConnection.scanFile(MainActivity.this, new String[]{file.toString()}, null,
                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                        public void onScanCompleted(String path, Uri uri) {
                                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                                        }
                                                    });
                                        }
                                        // After the loop the list is emptied and the matching
                                        // action string is broadcast locally below, so receivers
                                        // for that action can reload.
                                        ImagesFragment2.selectedImages.clear();
                                        intent = new Intent(getResources().getString(R.string.intent_delete_images));
                                        break;
                                    case 2:
                                        for (int i = 0; i < VideosFragment2.selectedVideos.size(); i++) {
                                            try {
                                                deleted &= FileOps.delete(new File(VideosFragment2.selectedVideos.get(i).getPath()));
                                            } catch (Exception e) {
                                            }
                                            File file = new File(VideosFragment2.selectedVideos.get(i).getPath());
                                            MediaScannerConnection.scanFile(MainActivity.this, new String[]{file.toString()}, null,
                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                        public void onScanCompleted(String path, Uri uri) {
                                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                                        }
                                                    });
                                        }
                                        VideosFragment2.selectedVideos.clear();
                                        PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_videos_pref), false, appContext);
                                        intent = new Intent(getResources().getString(R.string.intent_delete_videos));
                                        break;
                                    case 3:
                                        for (int i = 0; i < ImagesFragment.selectedItems.size(); i++) {
                                            try {
                                                deleted &= FileOps.delete(new File(ImagesFragment.selectedItems.get(i).getPath()));
                                            } catch (Exception e) {
                                            }
                                            File file = new File(ImagesFragment.selectedItems.get(i).getPath());
                                            MediaScannerConnection.scanFile(MainActivity.this, new String[]{file.toString()}, null,
                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                        public void onScanCompleted(String path, Uri uri) {
                                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                                        }
                                                    });
                                        }
                                        ImagesFragment.selectedItems.clear();
                                        intent = new Intent(getResources().getString(R.string.intent_delete_gallery_images));
                                        break;
                                    case 4:
                                        for (int i = 0; i < VideosFragment.selectedVideos.size(); i++) {
                                            try {
                                                deleted &= FileOps.delete(new File(VideosFragment.selectedVideos.get(i).getPath()));
                                            } catch (Exception e) {
                                            }
                                            File file = new File(VideosFragment.selectedVideos.get(i).getPath());
                                            MediaScannerConnection.scanFile(MainActivity.this, new String[]{file.toString()}, null,
                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                        public void onScanCompleted(String path, Uri uri) {
                                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                                        }
                                                    });
                                        }
                                        VideosFragment.selectedVideos.clear();
                                        intent = new Intent(getResources().getString(R.string.intent_delete_gallery_videos));
                                        break;
                                }
                                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                                Toast.makeText(MainActivity.this, deleted ? "Selected file(s) Deleted" : "Some file(s) could not be deleted", Toast.LENGTH_LONG).show();
                                // Unchecking select-all can run onCheckedChanged, which clears the
                                // adapter's selection for the stored position and redraws the
                                // toolbar.
                                selectAllCheckBox.setChecked(false);
                                sweetAlertDialog.dismissWithAnimation();

                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                            }
                        });
                pDialog.show();
                break;
            case R.id.download_selected:
                Context context;
                String message;
                // Only positions 1 and 2, the status lists, have a save branch; for 3 and 4 the
                // download button is hidden by updateSelectionUi and tab selection. saveFailed
                // flips on any IOException and picks the failure toast. Example: three images with
                // one IOException give "Some image(s) could not be saved".
                boolean saveFailed = false;
                switch (PrefsManager.getInstance().getInt(getResources().getString(R.string.delete_tabs_position_pref), 1, this)) {
                    case 1:
                        for (int i = 0; i < ImagesFragment2.selectedImages.size(); i++) {

                            try {
                                FileOps.save(new File(ImagesFragment2.selectedImages.get(i).getPath()));
                                File file = new File(ImagesFragment2.selectedImages.get(i).getPath());
                                // The scanned path is the external storage root joined directly,
                                // with no separator added, to StorageDirs.getSaveFolder(), then
                                // the source file's name.
                                File whatsapp_file = new File(Environment.getExternalStorageDirectory().toString() + StorageDirs.getSaveFolder(), file.getName());
                                MediaScannerConnection.scanFile(this, new String[]{whatsapp_file.toString()}, null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                                Log.i("ExternalStorage", "-> uri=" + uri);
                                            }
                                        });
                            } catch (IOException e) {
                                e.printStackTrace();
                                saveFailed = true;
                            }
                        }
                        // The saved-images broadcast goes out after the loop, before the selection
                        // is reset, and also when some saves failed.
                        Intent intent2 = new Intent(getResources().getString(R.string.intent_file_saved_images));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
                        selectedCount = 0;
                        updateSelectionUi();
                        PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_images_pref), false, appContext);
                        ImagesFragment2.adapter.notifyDataSetChanged();
                        context = appContext;
                        message = "Image(s) Saved in Gallery";
                        if (saveFailed) message = "Some image(s) could not be saved";
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        for (int i = 0; i < VideosFragment2.selectedVideos.size(); i++) {
                            try {
                                FileOps.save(new File(VideosFragment2.selectedVideos.get(i).getPath()));
                                File file = new File(VideosFragment2.selectedVideos.get(i).getPath());
                                File whatsapp_file = new File(Environment.getExternalStorageDirectory().toString() + StorageDirs.getSaveFolder(), file.getName());
                                MediaScannerConnection.scanFile(this, new String[]{whatsapp_file.toString()}, null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                                Log.i("ExternalStorage", "-> uri=" + uri);
                                            }
                                        });
                            } catch (IOException e) {
                                e.printStackTrace();
                                saveFailed = true;
                            }
                        }
                        // Same order as the image branch, using the saved-videos action and the
                        // videos long-press flag.
                        Intent intent4 = new Intent(getResources().getString(R.string.intent_file_saved_videos));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent4);
                        selectedCount = 0;
                        updateSelectionUi();
                        PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_videos_pref), false, appContext);
                        VideosFragment2.adapter.notifyDataSetChanged();
                        context = appContext;
                        message = "Video(s) Saved in Gallery";
                        if (saveFailed) message = "Some video(s) could not be saved";
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        break;
                }
                // Unchecking runs for every position, including those with no save branch.
                selectAllCheckBox.setChecked(false);
                break;
        }
    }


    /**
     * Order matters: setContentView before any findViewById, appContext before setupAds because
     * the native loader reads it, and pagerHolder before the intent extra is stored in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appContext = this;
        setupAds();
        pagerHolder = new PagerHolder();
        try {
            // This defaults to true when the extra is missing, so only an intent that passes false
            // explicitly changes the starting page in setupImagesTab. Any failure reading the extra
            // leaves the field's own default of true.
            pagerHolder.isImageIntent = getIntent().getBooleanExtra(getResources().getString(R.string.is_image_intent), true);
        } catch (Exception ex) {

        }
        // bindViews runs last because it may build the pagers immediately, and setupImagesTab
        // reads the isImageIntent value stored just above.
        bindViews();
    }

    /**
     * Checks the long-press flags in the order written and clears only the first one found true,
     * leaving that flag false for the next launch.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (PrefsManager.getInstance().getBoolean(getResources().getString(R.string.long_pressd_images_pref), false, this)) {
            PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_images_pref), false, this);
        } else if (PrefsManager.getInstance().getBoolean(getResources().getString(R.string.long_pressd_download_images_pref), false, this)) {
            PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_download_images_pref), false, this);
        } else if (PrefsManager.getInstance().getBoolean(getResources().getString(R.string.long_pressd_videos_pref), false, this)) {
            PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_videos_pref), false, this);
        } else if (PrefsManager.getInstance().getBoolean(getResources().getString(R.string.long_pressd_gallery_pref), false, this)) {
            PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_gallery_pref), false, this);
        }
    }

    /**
     * Code 200 is the request sent by requestStoragePermission. A grant builds the pagers; a
     * denial, or an empty result from a cancelled request, shows the explanation dialog again.
     * Other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onStoragePermissionGranted();
                } else {
                    showStoragePermissionDialog();
                }
                break;
        }
    }

    /**
     * Sends the refresh broadcast only when resuming after the launch attempt in bindViews, 100 ms
     * later on this thread's looper; the flag is cleared on every resume, so at most one refresh
     * follows each launch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (openedWhatsApp) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The action comes from resources, and only receivers registered with
                    // LocalBroadcastManager in this process get it.
                    Intent intent = new Intent(getResources().getString(R.string.refresh_status_intent));
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                }
            }, 100);
        }
        openedWhatsApp = false;
    }

    /**
     * Groups the three pagers and their adapters with the tab strip, the launch button and the
     * launch-intent flag; onCreate, bindViews and the setup methods fill it. As an inner class,
     * each instance belongs to one activity.
     */
    public class PagerHolder {
        // Images Tab
        ViewPager viewPager;
        public ImagesPagerAdapter imagesAdapter;
        // Downloads Tab
        ViewPager downloadedViewPager;
        public DownloadsPagerAdapter downloadsAdapter;
        // More Tab
        ViewPager moreViewPager;
        public MorePagerAdapter moreAdapter;
        TabLayout tabLayout;
        ImageView openWhatsAppButton;
        Boolean isImageIntent = true;
    }

    /**
     * Serves the status pager's pages straight from imagesFragments and imagesTitles, so getCount
     * follows the list size; a position beyond the lists throws IndexOutOfBoundsException.
     */
    public class ImagesPagerAdapter extends FragmentPagerAdapter {
        public ImagesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return imagesFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return imagesTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return imagesFragments.get(position);
        }

        /**
         * The fragment and its title are appended together, which keeps the two indexes aligned
         * for getPageTitle and getItem.
         */
        public void addFragment(Fragment fragment, String title) {
            imagesFragments.add(fragment);
            imagesTitles.add(title);
        }
    }

    /**
     * Same shape as ImagesPagerAdapter, backed by downloadsFragments and downloadsTitles;
     * setupDownloadsTab gives it one page.
     */
    public class DownloadsPagerAdapter extends FragmentPagerAdapter {
        public DownloadsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return downloadsFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return downloadsTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return downloadsFragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            downloadsFragments.add(fragment);
            downloadsTitles.add(title);
        }
    }

    /**
     * Same shape again, backed by moreFragments and moreTitles; setupMoreTab gives it one page.
     */
    public class MorePagerAdapter extends FragmentPagerAdapter {
        public MorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return moreFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return moreTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return moreFragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            moreFragments.add(fragment);
            moreTitles.add(title);
        }
    }
}
