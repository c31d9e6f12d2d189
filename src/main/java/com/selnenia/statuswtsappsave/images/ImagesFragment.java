/*
 * Lists the image files in a saved-status folder on external storage and shows them in a
 * two-column grid. The grid supports long-press selection, pull-to-refresh, a refresh button and
 * optional native and interstitial ads. A LoadFilesTask reads the folder off the main thread into
 * its own list, then on the main thread hands that list to FragmentViews.items and wraps it in a
 * new ImageAdapter. Every reload path, including the local broadcast receiver, clears the shown
 * list, installs an adapter over the empty list and starts a fresh task. Selection state lives in
 * the static selectedItems list, the counters on MainActivity and a stored preference flag that
 * switches taps from opening an item to toggling it.
 */
package com.selnenia.statuswtsappsave.images;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.selnenia.statuswtsappsave.Activities.Videos_Detials;
import com.selnenia.statuswtsappsave.MainActivity;
import com.selnenia.statuswtsappsave.R;
import com.selnenia.statuswtsappsave.models.ImageItem;
import com.selnenia.statuswtsappsave.utils.PrefsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ImagesFragment extends Fragment {

    /**
     * Static, so the selection outlives a single fragment instance; ImageAdapter adds and removes
     * the same ImageItem objects that the shown list holds.
     */
    public static List<ImageItem> selectedItems = new ArrayList<>();
    View rootView;
    FragmentViews views;
    Context context;
    /**
     * Static; each reload assigns a new adapter here and sets that same adapter on the grid.
     */
    public static ImageAdapter imageAdapter;
    /**
     * Cached native ad: the first successful load stores it here, and later binds of the ad row
     * reuse it instead of sending another request.
     */
    UnifiedNativeAd nativeAd;
    InterstitialAd interstitialAd;
    Boolean adLoaded;
    /**
     * Starts false; it is passed to each new ImageAdapter and read by loadFiles when padding the
     * list for the ad row.
     */
    Boolean showAds = false;

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while views.loaded is false, which LoadFilesTask.onPreExecute
            // sets, so a save or delete broadcast during a load does not start a second
            // overlapping load.
            if (views.loaded) {
                views.loaded = false;
                // The grid is emptied and given a fresh adapter over the now-empty list, while the
                // task loads into its own separate list.
                views.items.clear();
                imageAdapter.notifyDataSetChanged();
                imageAdapter = new ImageAdapter((ArrayList<ImageItem>) views.items, getActivity(), showAds);
                views.recyclerView.setAdapter(imageAdapter);
                views.progressBar.setVisibility(View.VISIBLE);
                LoadFilesTask loadFilesTask = new LoadFilesTask();
                // Refresh loads run on the thread pool executor, unlike the first load in
                // onCreateView.
                loadFilesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    /**
     * Runs on a background thread from LoadFilesTask. It fills the task's list with .jpg and .png
     * files from the "Status Saver" folder, newest first. targetPath is built but only targetPath2
     * is read.
     */
    private void loadFiles(List<ImageItem> items) {
        // Any exception ends the scan but keeps the entries already added, and the sort and
        // rebuild below still run on them.
        try {
            String targetPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
            String targetPath2 = Environment.getExternalStorageDirectory().toString() + "/Status Saver";
            Log.d("test", "onStart: " + targetPath2);
            File targetDirectory = new File(targetPath2);
            // listFiles returns null when the folder is missing or unreadable; the
            // NullPointerException from files.length is swallowed below, the list stays empty, and
            // onPostExecute later shows the not-found layout.
            File[] files = targetDirectory.listFiles();
            for (int i = 0; i < files.length; i++) {
                // endsWith is case-sensitive, so only names ending in lower-case .jpg or .png are
                // kept; for example "A.JPG" is skipped.
                if (files[i].getName().endsWith(".jpg") || files[i].getName().endsWith(".png")) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setName(files[i].getName());
                    imageItem.setPath(files[i].getAbsolutePath());
                    imageItem.setSelected(false);
                    // The timestamp is stored as a decimal string of milliseconds, and the sort
                    // below compares those strings.
                    imageItem.setLastModified(String.valueOf(files[i].lastModified()));
                    items.add(imageItem);
                }
            }
        } catch (Exception e) {

        }
        // The arguments are swapped (o2 before o1), so larger timestamp strings come first; for
        // example "1500" sorts before "1200".
        Collections.sort(items, new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem o1, ImageItem o2) {
                return o2.getLastModified().compareTo(o1.getLastModified());
            }
        });
        // The sorted entries are copied out so that items can be refilled in order with new
        // ImageItem objects; these copies carry the path, the selection flag and the timestamp,
        // but no name.
        List<ImageItem> imageItems = new ArrayList<>();
        imageItems.addAll(items);
        items.clear();
        // Counts the kept images so that the second one can be found for ad padding.
        int numberOfItems = 0;
        for (int i = 0; i < imageItems.size(); i++) {
            if (imageItems.get(i).getName().endsWith(".jpg")||imageItems.get(i).getName().endsWith(".png")) {
                ImageItem imageItem = new ImageItem();
                imageItem.setPath(imageItems.get(i).getPath());
                imageItem.setSelected(false);
                imageItem.setLastModified(imageItems.get(i).getLastModified());
                numberOfItems++;
                // With showAds on, the second image's ImageItem is added twice, at indexes 1 and
                // 2; for example, images A, B, C give the list A, B, B, C. Adapter position 2 is
                // then the ad row, and adjustPosition maps it back to index 1.
                if (showAds && numberOfItems == 2) {
                    imageItem.setPath(imageItems.get(i).getPath());
                    imageItem.setSelected(false);
                    imageItem.setLastModified(imageItems.get(i).getLastModified());
                    items.add(imageItem);
                }
               // Each other kept image is added once, in sorted order.
               items.add(imageItem);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getContext();
        // rootView is kept across view re-creation, so the ad setup, the view lookups, the load
        // and the receiver registration run only for the first inflation; later calls return the
        // same view.
        if (rootView == null) {
            initInterstitialAd();
            views = new FragmentViews();
            rootView = LayoutInflater.from(context).inflate(R.layout.fragment_images, container, false);
            initViews();
            /*
             * lOAD ALL DOWNLOADED IMGAES TO THE ARRRAY LIST
             * THEN SET UP ADAPTER FOR THIS ARRAY LIST
             */
            LoadFilesTask loadFilesTask = new LoadFilesTask();
            // The first load uses execute, which runs on AsyncTask's default serial executor.
            loadFilesTask.execute();
            // The same receiver is registered for both the images-saved and the images-deleted
            // actions, so either broadcast triggers a reload.
            LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter(getResources().getString(R.string.intent_file_saved_images)));
            LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter(getResources().getString(R.string.intent_delete_gallery_images)));
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered, for both actions, with this fragment's first view.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    public class LoadFilesTask extends AsyncTask<Void, Void, Void> {
        // Filled off the main thread, and shown only once the load is over.
        List<ImageItem> items = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            loadFiles(items);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The task's list becomes the shown list, and the list object that the refresh paths
            // cleared is dropped.
            views.items = items;
            imageAdapter = new ImageAdapter((ArrayList<ImageItem>) views.items, getActivity(), showAds);
            views.recyclerView.setAdapter(imageAdapter);
            views.loaded = true;
            // The count is reset because the new ImageItem objects all start unselected.
            MainActivity.selectedCount = 0;
            MainActivity.updateSelectionUi();
            // The progress bar and empty-state decisions wait 800 ms after the new adapter is set,
            // and the size check reads views.items when that delay ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    views.progressBar.setVisibility(View.GONE);
                    if (views.items.size() > 0) {
                        views.notFoundLayout.setVisibility(View.GONE);
                    } else {
                        views.notFoundLayout.setVisibility(View.VISIBLE);

                        // The text is read through the context captured in onCreateView.
                        views.imagesNotFoundText.setText(context.getResources().getText(R.string.no_donwloaded_iamges_found));
                    }
                    try {
                        // Stops the pull-to-refresh indicator when a swipe started this load.
                        views.swipeRefresh.setRefreshing(false);

                    } catch (Exception e) {

                    }
                }
            }, 800);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks refreshReceiver from starting another load until onPostExecute sets the flag
            // back to true.
            views.loaded = false;
        }
    }

    private void initViews() {
        views.progressBar = rootView.findViewById(R.id.progressbar);
        views.notFoundLayout = rootView.findViewById(R.id.not_status_found);
        views.recyclerView = rootView.findViewById(R.id.recyclerView);
        // setHasFixedSize tells RecyclerView that item changes do not resize the grid itself; up
        // to 30 off-screen rows are kept bound, which cuts rebinding while scrolling.
        views.recyclerView.setHasFixedSize(true);
        views.recyclerView.setItemViewCacheSize(30);
        views.recyclerView.setDrawingCacheEnabled(true);
        views.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Two columns, so position 2, the only possible ad row, is the first cell of the second
        // row.
        views.layoutManager = new GridLayoutManager(getActivity(), 2);
        views.refreshButton = rootView.findViewById(R.id.refresh);
        views.imagesNotFoundText = rootView.findViewById(R.id.images_not_found);
        views.recyclerView.setLayoutManager(views.layoutManager);
        views.swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        views.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Unlike the button, the swipe path leaves the progress bar hidden; the swipe
                // layout's own indicator runs until the delayed runnable in onPostExecute turns it
                // off.
                views.items.clear();
                imageAdapter.notifyDataSetChanged();
                imageAdapter = new ImageAdapter((ArrayList<ImageItem>) views.items, getActivity(), showAds);
                views.recyclerView.setAdapter(imageAdapter);
                views.notFoundLayout.setVisibility(View.GONE);
                LoadFilesTask loadFilesTask = new LoadFilesTask();
                loadFilesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        views.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                views.items.clear();
                imageAdapter.notifyDataSetChanged();
                imageAdapter = new ImageAdapter((ArrayList<ImageItem>) views.items, getActivity(), showAds);
                views.recyclerView.setAdapter(imageAdapter);
                views.progressBar.setVisibility(View.VISIBLE);
                views.notFoundLayout.setVisibility(View.GONE);
                LoadFilesTask loadFilesTask = new LoadFilesTask();
                loadFilesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Adapter over the shown list. When showAds is on, adapter position 2 is an ad row, and
     * adjustPosition turns adapter positions into list indexes.
     */
    public class ImageAdapter extends RecyclerView.Adapter<com.selnenia.statuswtsappsave.images.ImagesFragment.ImageAdapter.ImageViewHolder> {

        List<ImageItem> items;
        Boolean showAds;
        Boolean adLoading = false;
        /**
         * Holds the last position bound in onBindViewHolder, and getItemCount reads it.
         */
        int position = 0;

        public ImageAdapter(ArrayList<ImageItem> list, Context context, Boolean showAds) {
            this.items = list;
            this.showAds = showAds;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 2 can be an ad row, and only while showAds is on.
            if (showAds && position == 2) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getItemCount() {
            int numberOfAds = 0;
            if (this.showAds) {
                if (position == 2) {
                    numberOfAds = (items.size() + (items.size() / 2)) / 2;
                }
                return items.size() + numberOfAds;
            } else {
                // With showAds off, the count is exactly the list size.
                return items.size();
            }
        }

        private int adjustPosition(int position) {
            // Only position 2 is shifted: 2 - 2 / 2 = 1, the index of the duplicated second image.
            // Every other position is used as its own index.
            if (this.showAds && position == 2) {
                return position - ((int) position / 2);
            }
            return position;
        }

        /**
         * Adds only items that are not already in selectedItems, so the count rises once per newly
         * selected item; items already present are just marked selected again.
         */
        public void selectAll() {
            for (int i = 0; i < items.size(); i++) {
                if (!selectedItems.contains(items.get(i))) {
                    selectedItems.add(items.get(i));
                    MainActivity.selectedCount++;
                }
                items.get(i).setSelected(true);
            }
            notifyDataSetChanged();
        }

        /**
         * Removes this list's items from selectedItems, zeroes the shared count, then turns
         * selection mode off through the stored flag, so taps open items again.
         */
        public void clearSelection() {

            for (int i = 0; i < items.size(); i++) {
                if (selectedItems.contains(items.get(i))) {
                    selectedItems.remove(items.get(i));
                    MainActivity.selectedCount = 0;
                }
                items.get(i).setSelected(false);
            }
            PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_download_images_pref), false, context);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public com.selnenia.statuswtsappsave.images.ImagesFragment.ImageAdapter.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            // The photo template is inflated for every row type but used only for type 0; type 1
            // gets the native-ad row layout instead.
            View viewGroup = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pictures_template, parent, false);
            switch (viewType) {
                case 1:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.row_item_for_native_ad_whats_app_images, parent, false);
                    return new ImageViewHolder(view);
                default:
                    return new ImageViewHolder(viewGroup);
            }
        }

        /**
         * Populates a {@link UnifiedNativeAd} popluated in an {@link UnifiedNativeAdView} layout.
         *
         * @param nativeAd the native ad to be populated inot the container
         * @param adView   the adView that will display the ad
         */
        private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

            // Each asset view is registered on adView before any text is set, and setNativeAd is
            // called only after every asset has been filled.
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
            // The headline is guaranteed to be in every UnifiedNativeAd.
            ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
            // These assets aren't guaranteed to be in every UnifiedNativeAd, so we need to
            // check that they exist before showing them.
            if (nativeAd.b() == null) {
                adView.getBodyView().setVisibility(View.GONE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.b());
            }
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
                // INVISIBLE rather than GONE keeps the price view's space in the layout when there
                // is no price, unlike the other optional assets.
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
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.a() != null) {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
            }
            // The advertiser view is hidden in every case, even after its text has been set.
            adView.getAdvertiserView().setVisibility(View.GONE);
            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad. The SDK will populate the adView's MediaView
            // with the mediaContent from `nativeAd`.
            adView.setNativeAd(nativeAd);
            // Get the video controller for the ad. One will always be provided, even if the ad doesn't
            // have a video asset.
            VideoController vc = nativeAd.getVideoController();

            if (vc.a()) {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void a() {
                        super.a();
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final ImageViewHolder holder, int position) {
            try {
                // Recorded on every bind, image or ad, for getItemCount.
                this.position = position;
                if (getItemViewType(position) == 1) {
                    // A stored ad is reused, but a new ad view is inflated and filled for each
                    // bind of the ad row.
                    if (nativeAd != null) {
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context)
                                .inflate(R.layout.ad_unified_row_item_whatsapp_images, null);
                        populateAdView(nativeAd, adView);
                        try {
                            // removeAllViews runs first so a recycled holder does not stack a
                            // second ad view; the catch covers a holder whose layout has no ad
                            // container.
                            holder.adContainer.removeAllViews();
                            holder.adContainer.addView(adView);
                        } catch (NullPointerException exception) {
                        }
                        holder.adContainer.setVisibility(View.VISIBLE);
                    } else {
                        // Only one load request is in flight at a time. adLoading is cleared only
                        // by onAdFailedToLoad, so after a success the cached nativeAd takes over
                        // at the branch above.
                        if (adLoading) return;
                        AdLoader.Builder builder = new AdLoader.Builder(
                                context, context.getResources().getString(R.string.nativeID_receyler_view));
                        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                                // Stored on the fragment, not the adapter, so the ad survives the
                                // new adapters that reloads create.
                                ImagesFragment.this.nativeAd = nativeAd;
                                UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context)
                                        .inflate(R.layout.ad_unified_row_item_whatsapp_images, null);
                                populateAdView(nativeAd, adView);
                                try {
                                    holder.adContainer.removeAllViews();
                                    holder.adContainer.addView(adView);
                                } catch (NullPointerException exception) {
                                }
                            }
                        });
                        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
                        videoOptionsBuilder.b(true);
                        VideoOptions videoOptions = videoOptionsBuilder.build();
                        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                                .setVideoOptions(videoOptions)
                                .build();
                        builder.withNativeAdOptions(adOptions);
                        builder.withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // Clearing adLoading lets the next bind of the ad row send a new
                                // request.
                                adLoading = adLoaded = false;
                            }

                            @Override
                            public void j() {
                                super.j();
                                adLoaded = true;
                            }
                        });
                        AdLoader adLoader = builder.build();
                        AdRequest.Builder ald = new AdRequest.Builder();
                        ald.c(context.getResources().getString(R.string.vicky_s8));
                        ald.c(context.getResources().getString(R.string.zegar_device));
                        ald.c(context.getResources().getString(R.string.test_device_j5));
                        ald.c(context.getResources().getString(R.string.vicky_s8));
                        ald.c(context.getResources().getString(R.string.test_device_white));
                        ald.c("YOUR_TEST_DEVICE_ID");
                        adLoader.loadAd(ald.build());
                        // Set after loadAd, so later binds of the ad row return early at the
                        // adLoading check until the request fails.
                        adLoading = true;
                    }
                } else {
                    Uri path = Uri.parse(items.get(adjustPosition(position)).getPath());
                    File myFile = new File(items.get(position).getPath());
                    try {
                        RequestBuilder<Drawable> request = Glide.with(context).load(myFile);
                        // Skips Glide's memory cache, so each bind loads the file again;
                        // centerCrop fills the cell and crops the overflow.
                        request.skipMemoryCache(true);
                        request.centerCrop();
                        request.into(holder.image);
                    } catch (OutOfMemoryError | Exception ignored) {
                    }
                    try {

                        // Outside selection mode, each bound item is forced unselected. Inside it,
                        // the check mark is shown first and then set from the item's own flag
                        // below.
                        if (!PrefsManager.getInstance().getBoolean(context.getResources().getString(R.string.long_pressd_download_images_pref), false,
                                context)) {
                            items.get(adjustPosition(position)).setSelected(false);
                            holder.checkMark.setVisibility(View.GONE);
                        } else {
                            holder.checkMark.setVisibility(View.VISIBLE);
                        }
                        if (items.get(adjustPosition(position)).isSelected()) {
                            holder.checkMark.setVisibility(View.VISIBLE);

                        } else {
                            holder.checkMark.setVisibility(View.GONE);

                        }


                    } catch (Exception e) {

                    }
                }
            } catch (Exception exception) {
                // It make sure it will never crash
            }
        }

        class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
            ImageView image, checkMark;
            ImageButton playButton;
            FrameLayout adContainer;

            /**
             * When the layout has no imageView, the first try ends at image.setOnClickListener and
             * leaves checkMark null; the separate second try still looks up adContainer.
             */
            public ImageViewHolder(@NonNull View itemView) {
                super(itemView);
                try {
                    image = itemView.findViewById(R.id.imageView);
                    playButton = itemView.findViewById(R.id.imgBdon);
                    image.setOnClickListener(this);
                    image.setOnLongClickListener(this);
                    checkMark = itemView.findViewById(R.id.selectedImage);
                } catch (Exception e) {

                }
                try {
                    adContainer = itemView.findViewById(R.id.frame_layout_adapter);
                } catch (Exception e) {
                }

            }

            /**
             * The first long press turns on selection mode, selects the pressed item and vibrates
             * for 500 ms. Later long presses while in selection mode do nothing. It returns true,
             * so the press is not taken as a tap as well.
             */
            @Override
            public boolean onLongClick(View view) {
                try {

                    // Written on every long press, even when selection mode is already on.
                    PrefsManager.getInstance().putInt(getResources().getString(R.string.delete_tabs_position_pref), 3, context);
                    try {
                        if (!PrefsManager.getInstance().getBoolean(context.getResources().getString(R.string.long_pressd_download_images_pref), false,
                                context)) {

                            PrefsManager.getInstance().putBoolean(context.getResources().getString(R.string.long_pressd_download_images_pref), true, context);
                            // The shared count rises by one, and the item is added to
                            // selectedItems without the contains check that selectAll uses.
                            MainActivity.selectedCount = MainActivity.selectedCount + 1;
                            // The holder's adapter position is mapped to a list index through
                            // adjustPosition.
                            items.get(adjustPosition(getAdapterPosition())).setSelected(true);
                            MainActivity.updateSelectionUi();
                            selectedItems.add(items.get(adjustPosition(getAdapterPosition())));
                            notifyDataSetChanged();
                            // The delete dialog's title and message are stored as preferences for
                            // the code that shows that dialog.
                            PrefsManager.getInstance().putString(getResources().getString(R.string.delete_diloug_title_pref), getResources().getString(R.string.delete_images_title), context);
                            PrefsManager.getInstance().putString(getResources().getString(R.string.delete_dialoug_msg_pref), getResources().getString(R.string.delete_images_msg), context);
                            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            // VibrationEffect needs API 26 (O); older versions use the millisecond
                            // overload.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vibrator.vibrate(500);
                            }
                        }
                    } catch (IndexOutOfBoundsException ignored) {

                    } catch (NullPointerException ignored) {

                    }

                } catch (Exception ignored) {
                }
                return true;
            }

            @Override
            public void onClick(View view) {
                try {
                    // In selection mode, a tap toggles the item and keeps selectedCount and
                    // selectedItems in step with its flag.
                    if (PrefsManager.getInstance().getBoolean(context.getResources().getString(R.string.long_pressd_download_images_pref), false,
                            context)) {
                        if (items.get(adjustPosition(getAdapterPosition())).isSelected()) {
                            items.get(adjustPosition(getAdapterPosition())).setSelected(false);
                            MainActivity.selectedCount = MainActivity.selectedCount - 1;
                            selectedItems.remove(items.get(adjustPosition(getAdapterPosition())));
                        } else {
                            items.get(adjustPosition(getAdapterPosition())).setSelected(true);
                            MainActivity.selectedCount = MainActivity.selectedCount + 1;
                            selectedItems.add(items.get(adjustPosition(getAdapterPosition())));
                        }
                        MainActivity.updateSelectionUi();
                        notifyDataSetChanged();

                    } else {
                        // Tap counter read through PrefsManager; it is bumped after every tap made
                        // outside selection mode.
                        int showInterstitial = PrefsManager.getInstance().getInt(getResources().getString(R.string.num_pf_time_ad_will_show_pref), 0, context);
                        // Counter values 0, 3, 6 and so on take the ad branch. Starting from 0,
                        // the first, fourth and seventh taps take it, while the second, third,
                        // fifth and sixth taps open the item directly.
                        if (showInterstitial % 3 == 0) {
                            if (interstitialAd.b()) {
                                interstitialAd.i();
                            } else {
                                // Opening an item puts the file path into both a preference and
                                // the intent extras, along with fragment position 3 and a
                                // hide_download_btn extra of false.
                                PrefsManager.getInstance().putString(getResources().getString(R.string.vidoe_path), items.get(adjustPosition(getAdapterPosition())).getPath(),
                                        getActivity());
                                Intent intent = new Intent(getActivity(), Videos_Detials.class);
                                intent.putExtra(getResources().getString(R.string.intent_path), items.get(adjustPosition(getAdapterPosition())).getPath());
                                intent.putExtra(getResources().getString(R.string.frag_position), 3);
                                intent.putExtra(getResources().getString(R.string.hide_download_btn), false);
                                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                startActivity(intent);
                                // A fresh interstitial is requested after the item opens on this
                                // branch.
                                requestInterstitialAd();
                            }
                            // The listener is set on every ad-branch tap and replaces the previous
                            // one. Its callback reads the holder's adapter position when it fires,
                            // not when the tap happened.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void f() {
                                    super.f();
                                    PrefsManager.getInstance().putString(getResources().getString(R.string.vidoe_path), items.get(adjustPosition(ImageViewHolder.this.getAdapterPosition())).getPath(),
                                            getActivity());
                                    Intent intent = new Intent(getActivity(), Videos_Detials.class);
                                    intent.putExtra(getResources().getString(R.string.intent_path), items.get(adjustPosition(ImageViewHolder.this.getAdapterPosition())).getPath());
                                    intent.putExtra(getResources().getString(R.string.frag_position), 3);
                                    intent.putExtra(getResources().getString(R.string.hide_download_btn), false);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    startActivity(intent);
                                    requestInterstitialAd();
                                }
                            });
                        } else {
                            PrefsManager.getInstance().putString(getResources().getString(R.string.vidoe_path), items.get(adjustPosition(getAdapterPosition())).getPath(),
                                    getActivity());
                            Intent intent = new Intent(getActivity(), Videos_Detials.class);
                            intent.putExtra(getResources().getString(R.string.intent_path), items.get(adjustPosition(getAdapterPosition())).getPath());
                            intent.putExtra(getResources().getString(R.string.frag_position), 3);
                            intent.putExtra(getResources().getString(R.string.hide_download_btn), false);
                            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            startActivity(intent);
                        }
                        // Counted after either branch, so a tap that reaches the ad branch still
                        // advances the counter.
                        showInterstitial++;
                        PrefsManager.getInstance().putInt(getResources().getString(R.string.num_pf_time_ad_will_show_pref), showInterstitial, context);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }


    /**
     * Runs only with the first inflation in onCreateView; later requests reuse this
     * InterstitialAd.
     */
    private void initInterstitialAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intrestialAd));
        requestInterstitialAd();
    }

    /**
     * Builds a request and loads it into the existing interstitialAd. It is called from
     * initInterstitialAd and after an item opens on the ad branch.
     */
    private void requestInterstitialAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.c(getResources().getString(R.string.zegar_device));
        builder.c(getResources().getString(R.string.zegar_device));
        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Holds the fragment's looked-up views, the shown list and the loaded flag; one instance is
     * created along with the first rootView.
     */
    public class FragmentViews {
        GridLayoutManager layoutManager;
        ProgressBar progressBar;
        RecyclerView recyclerView;
        Button refreshButton;
        LinearLayout notFoundLayout;
        TextView imagesNotFoundText;
        /**
         * Starts true, but the first task's onPreExecute sets it to false until that load
         * finishes.
         */
        Boolean loaded = true;
        /**
         * Replaced by the task's own list each time a LoadFilesTask finishes.
         */
        public List<ImageItem> items = new ArrayList<>();
        private SwipeRefreshLayout swipeRefresh;
    }
}
