/*
 * Full-screen detail view for one status file whose path arrives in the launching Intent: video
 * extensions play in a VideoView with a MediaController, and any other file is drawn into an
 * ImageView by Glide. Four buttons route through onClick to save the file, share it, hand it to
 * another app, or delete it after a confirmation dialog. Save and delete announce the change with
 * local broadcasts so other screens can refresh, and for delete the broadcast is chosen by the
 * position extra. An adaptive banner and an interstitial are loaded at start, and onBackPressed
 * may show the interstitial before finishing. onPause and onResume keep the video's playback
 * position.
 */
package com.selnenia.statuswtsappsave.Activities;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.selnenia.statuswtsappsave.R;
import com.selnenia.statuswtsappsave.utils.FileOps;
import com.selnenia.statuswtsappsave.utils.StorageDirs;

import java.io.File;
import java.io.IOException;

public class Videos_Detials extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shows non-video files, which Glide loads from the path.
     */
    ImageView imageView;

    /**
     * Set once in onCreate from the intent and read by every action; a null value would throw at
     * the first endsWith check in onCreate.
     */
    String path;
    LinearLayout shareButton;
    LinearLayout setAsButton;
    LinearLayout deleteButton;
    LinearLayout downloadButton;
    /**
     * Comes from the frag_position extra (default 1) and selects the delete broadcast: 1 images, 2
     * videos, 3 gallery images, 4 gallery videos; any other value leaves that intent null.
     */
    int position = 0;
    /**
     * When the extra is true, onCreate hides the download button.
     */
    Boolean hideDownloadButton = false;
    VideoView videoView;
    InterstitialAd interstitialAd;
    private AdView bannerAd;
    private FrameLayout adContainer;

    /**
     * Milliseconds saved in onPause and sought to in onResume; it starts at 0, so the first resume
     * seeks to the beginning.
     */
    int playbackPosition = 0;
    /**
     * Automatic Calculation Adaptive Banner Ad Size
     *
     * @return AdSize
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float densityDpi = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;

        // Pixels divided by density gives the width in dp, truncated; for example 1440 px at
        // density 3.5 gives 411.
        int adWidth = (int) (adWidthPixels / densityDpi);
        return AdSize.a(this, adWidth);
    }

    /**
     * The interstitial is created and starts loading before the banner; onCreate calls this after
     * setContentView because setupBannerAd needs ad_view_container.
     */
    private void initAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intrestialAd));
        loadInterstitialAd();
        setupBannerAd();
    }

    private void setupBannerAd() {

        // The completion callback does nothing; the banner request goes out immediately without
        // waiting for initialization.
        MobileAds.initialize(Videos_Detials.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adContainer = findViewById(R.id.ad_view_container);
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.bannerAd));
        // The AdView joins the container before its size is set and before loading starts.
        adContainer.addView(bannerAd);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.c(getResources().getString(R.string.zegar_device));
        builder.c("YOUR_TEST_DEVICE_ID");
        AdRequest adRequest = builder.build();
        // Determine the screen width to use for the ad width.
        AdSize adSize = createAdSize();

        // Set the ad size on the AdView.
        bannerAd.setAdSize(adSize);

        // Start loading the banner ad.
        bannerAd.loadAd(adRequest);

    }

    /**
     * Called once from initAds, so the interstitial loads from onCreate onward, ahead of any
     * onBackPressed check of b().
     */
    private void loadInterstitialAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.c(getResources().getString(R.string.zegar_device));
        builder.c(getResources().getString(R.string.zegar_device));
        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);

    }


    @Override
    public void onBackPressed() {
        // Calls i() when b() is true; otherwise the activity finishes at once.
        if (interstitialAd.b()) {
            interstitialAd.i();
        } else {
            finish();
        }
        // Replaces any listener from an earlier press; when the ad calls f(), the activity
        // finishes, which is the only finish on the i() path.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void f() {
                super.f();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The four ids are the buttons that onCreate registers with this listener.
        switch (v.getId()) {

            case R.id.download:
                try {
                    // FileOps.save reports failure with IOException; the catch shows a failure
                    // toast and breaks, so neither broadcast is sent.
                    FileOps.save(new File(path));
                    Toast.makeText(this, "Status Saved", Toast.LENGTH_LONG).show();
                    File file = new File(path);
                    // Scans the same file name under the external storage root plus
                    // StorageDirs.getSaveFolder(), so the media store indexes that location rather
                    // than the source path.
                    MediaScannerConnection.scanFile(this,
                            new String[]{new File(Environment.getExternalStorageDirectory().toString()
                                    + StorageDirs.getSaveFolder(), file.getName()).toString()},
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Status not saved", Toast.LENGTH_LONG).show();
                    break;
                }

                // Both the images and the videos saved broadcasts go out whatever the file type,
                // so listeners for either list get notified.
                Intent intent = new Intent(getResources().getString(R.string.intent_file_saved_images));
                Intent intent2 = new Intent(getResources().getString(R.string.intent_file_saved_videos));
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
                Toast.makeText(Videos_Detials.this, "Status Saved", Toast.LENGTH_LONG).show();
                break;
            case R.id.share:
                shareFile();
                break;
            case R.id.set_as:
                Uri uri = Uri.parse(path);
                // The content URI uses the package name as the FileProvider authority; the
                // read-permission flag lets the receiving app open it.
                Uri contentUri = FileProvider.getUriForFile(Videos_Detials.this, getPackageName(), new File(path));
                // Image files are offered through an ACTION_ATTACH_DATA chooser as image/jpeg;
                // these checks have no dot, unlike the other suffix tests.
                if (path.endsWith("png") || path.endsWith("jpg")) {

                    Intent intents = new Intent(Intent.ACTION_ATTACH_DATA);
                    intents.addCategory(Intent.CATEGORY_DEFAULT);
                    intents.setDataAndType(contentUri, "image/jpeg");
                    intents.putExtra("mimeType", "image/jpeg");
                    intents.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(Intent.createChooser(intents, "Set as:"));

                } else {

                    // For every other file the content URI is sent straight to the com.whatsapp
                    // package with read permission granted, with no chooser shown.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("*/*");
                    share.setPackage("com.whatsapp");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(share);

                }
                break;
            case R.id.delete:

                // The buttons are crossed: "No" is the confirm button and only dismisses, while
                // "Yes" is the cancel button and carries out the deletion.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Delete this file?")
                        .setContentText("You won't be able to recover this file!")
                        .setConfirmText("No")
                        .setCancelText("Yes")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {


                                // After the delete, the old path is scanned so the media store
                                // updates its entry for the removed file.
                                FileOps.delete(new File(path));
                                File file = new File(path);
                                String toast = "";
                                // The toast text follows the suffix: .jpg or .png reads "Image
                                // Deleted", and everything else "Video Deleted".
                                if (path.endsWith(".jpg") || path.endsWith(".png")) {
                                    toast = "Image Deleted";
                                } else {
                                    toast = "Video Deleted";
                                }

                                MediaScannerConnection.scanFile(Videos_Detials.this, new String[]{file.toString()}, null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                                Log.i("ExternalStorage", "-> uri=" + uri);
                                            }
                                        });
                                Intent intent = null;
                                // Maps position to a broadcast action; for example position 3
                                // sends intent_delete_gallery_images.
                                switch (position) {

                                    case 1:
                                        intent = new Intent(getResources().getString(R.string.intent_delete_images));
                                        break;
                                    case 2:
                                        intent = new Intent(getResources().getString(R.string.intent_delete_videos));
                                        break;
                                    case 3:
                                        intent = new Intent(getResources().getString(R.string.intent_delete_gallery_images));

                                        break;
                                    case 4:
                                        intent = new Intent(getResources().getString(R.string.intent_delete_gallery_videos));

                                        break;
                                }
                                LocalBroadcastManager.getInstance(Videos_Detials.this).sendBroadcast(intent);


                                Toast.makeText(Videos_Detials.this, toast, Toast.LENGTH_LONG).show();

                                sweetAlertDialog.dismissWithAnimation();
                                // The detail screen closes because the file it shows no longer
                                // exists.
                                finish();

                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                sweetAlertDialog.dismissWithAnimation();

                            }
                        })
                        .show();
                break;


        }

    }

    private void shareFile() {


        Uri uri = Uri.fromFile(new File(path));
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent i = new Intent(Intent.ACTION_SEND);


        // JPEG for pictures and video for anything else, told apart as the delete toast does.
        i.setType(path.endsWith(".jpg") || path.endsWith(".png") ? "image/jpeg" : "video/*");
        i.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(i, getResources().getString(R.string.share_image_using)));


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as in the splash screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videos__detials);
        // Ads are set up right after the layout is inflated, before the path is read.
        initAds();
        imageView = (ImageView) findViewById(R.id.main_imageview);

        path = getIntent().getStringExtra(getResources().getString(R.string.intent_path));
        // Defaults to 1 (images) when the launcher sent no position.
        position = getIntent().getIntExtra(getResources().getString(R.string.frag_position), 1);
        hideDownloadButton = getIntent().getBooleanExtra(getResources().getString(R.string.hide_download_btn), false);
        downloadButton = (LinearLayout) findViewById(R.id.download);

        shareButton = (LinearLayout) findViewById(R.id.share);
        setAsButton = (LinearLayout) findViewById(R.id.set_as);
        deleteButton = (LinearLayout) findViewById(R.id.delete);
        videoView = (VideoView) findViewById(R.id.video_view);

        // Case-sensitive suffix test: "clip.mp4" plays in the VideoView, while "clip.MP4" or
        // "pic.jpg" goes to Glide instead.
        if (path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".3gpp") || path.endsWith(".flv") || path.endsWith(".avi") || path.endsWith(".wmv") || path.endsWith(".mkv") || path.endsWith(".webm")) {

            videoView.setVideoURI(Uri.parse(path));

videoView.requestFocus();
// Playback starts before the MediaController is attached and before the view is made visible.
videoView.start();
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            // The VideoView is made visible only in this branch, so image files leave it in its
            // layout state.
            videoView.setVisibility(View.VISIBLE);
            videoView.setMediaController(mediaController);
        }
        else {
            Glide.with(this).load(path).into(imageView);
        }



        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        setAsButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // A hidden button keeps its listener but cannot be tapped while GONE.
        if(hideDownloadButton)downloadButton.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception here is swallowed, so a pause never crashes the screen.
        try
        {
            //Make sure we only use it for video
            if(path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".3gpp") || path.endsWith(".flv") || path.endsWith(".avi") || path.endsWith(".wmv") || path.endsWith(".mkv") || path.endsWith(".webm"))
            {
                //Get the current position
                playbackPosition = videoView.getCurrentPosition();
                //Pause the video
                videoView.pause();
            }
        }catch(Exception e){}
    }

    @Override
    protected void onResume() {
        super.onResume();
        try
        {
            //Make sure we only use it for video
            if(path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".3gpp") || path.endsWith(".flv") || path.endsWith(".avi") || path.endsWith(".wmv") || path.endsWith(".mkv") || path.endsWith(".webm"))
            {
                //Start video at last known position
                videoView.seekTo(playbackPosition);
                //Start playing video
                videoView.start();
            }
        }catch(Exception e){}
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
