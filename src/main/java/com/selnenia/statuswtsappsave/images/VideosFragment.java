/*
 * Scans a fixed folder on external storage for video files on a background AsyncTask and shows
 * them, newest first, in a two-column grid with Glide thumbnails. The scan fills its own list, and
 * onPostExecute installs that list as views.videos under a new VideoAdapter. Swipe-to-refresh, the
 * refresh button and two local broadcasts all restart the scan the same way. A tap either toggles
 * selection or opens Videos_Detials with the file path, depending on a stored long-press flag; a
 * long press turns that flag on. Selection state is shared through the static selectedVideos list
 * and MainActivity.selectedCount, and an optional native ad can occupy grid position 2.
 */
package com.selnenia.statuswtsappsave.images;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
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

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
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

public class VideosFragment extends Fragment {

    /**
     * Written only by the native-ad listener callbacks built in onBindViewHolder: set true in j()
     * and false in onAdFailedToLoad.
     */
    Boolean interstitialClosed;
    VideosViews views;
    UnifiedNativeAd nativeAd;
    /**
     * Static, so it outlives any one fragment instance; each reload handler and each finished scan
     * assigns a fresh adapter here, and the handlers call notifyDataSetChanged on the old one
     * before replacing it.
     */
    public static VideoAdapter adapter;
    /**
     * Static and shared across reloads; the adapter's click, long-press, selectAll and
     * clearSelection paths add and remove the same ImageItem objects that the adapter's items list
     * holds.
     */
    public static List<ImageItem> selectedVideos = new ArrayList<ImageItem>();
    InterstitialAd interstitialAd;
    View rootView;
    Context context;
    /**
     * Defaults to false, and every adapter is built with this value; while it is false,
     * adjustedPosition returns its input, no ad view type is produced and the scan adds no extra
     * entry.
     */
    Boolean nativeAdsEnabled = false;


    /**
     * Every reload clears the shared list and rebinds a new adapter before the background scan
     * fills a list of its own. The adapter reads views.videos directly.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread for either registered action, so it may change views and the
            // adapter directly.
            views.pendingReload = false;
            views.videos.clear();
            adapter.notifyDataSetChanged();
            // The new adapter wraps the list that was just cleared, so the grid stays empty until
            // the scan's onPostExecute swaps in the list it built.
            adapter = new VideoAdapter((ArrayList<ImageItem>) views.videos, nativeAdsEnabled);
            views.recyclerView.setAdapter(adapter);
            views.progressBar.setVisibility(View.VISIBLE);
            new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    };

    /**
     * interstitialAd must already exist, so initAds has to run before this; the same resource
     * string is passed to builder.c twice before the request is built and loaded.
     */
    private void requestInterstitialAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.c(getResources().getString(R.string.zegar_device));
        builder.c(getResources().getString(R.string.zegar_device));
        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * Fills the given list in two passes: the first collects matching files with name, path, date
     * and selection; the second rebuilds the list and sorts it. Every exception is swallowed, so
     * any failure leaves whatever was added up to that point.
     */
    private void loadVideoFiles(List<ImageItem> videos) {

        try {
            // pathVideos is built, but only freshPath is scanned below.
            String pathVideos = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
            String freshPath = Environment.getExternalStorageDirectory().toString() + "/Status Saver";

            Log.d("test", "onStart: " + freshPath);
            // File.listFiles returns null when the path is not a readable directory; the loop then
            // throws a NullPointerException, the catch swallows it, and the list stays empty.
            File vidsList[] = new File(freshPath).listFiles();

            for (int i = 0; i < vidsList.length; i++) {
                // The suffix test is case-sensitive: "a.mp4" matches, "a.MP4" does not, and of the
                // 3GP forms only ".3GPP" in capitals and ".3gp" in lower case match.
                if (vidsList[i].getName().endsWith(".3GPP") || vidsList[i].getName().endsWith(".3gp") || vidsList[i].getName().endsWith(".mp4") || vidsList[i].getName().endsWith(".flv") || vidsList[i].getName().endsWith(".mkv") || vidsList[i].getName().endsWith(".webm") || vidsList[i].getName().endsWith(".avi")) {

                    ImageItem f = new ImageItem();
                    f.setName(vidsList[i].getName());
                    f.setPath(vidsList[i].getAbsolutePath());
                    f.setSelected(false);
                    // The date is kept as the decimal string of File.lastModified, the
                    // milliseconds since the epoch, which is what the sort below compares.
                    f.setLastModified(String.valueOf(vidsList[i].lastModified()));
                    videos.add(f);
                }
            }
        } catch (Exception ex) {

        }

        //Sort with the modified Date
        try {
            // This rebuilds videos from a copy, because the list is cleared and refilled in
            // the same pass. New items get path, selection and date but no name.
            List<ImageItem> vids = new ArrayList<>();
            vids.addAll(videos);
            videos.clear();
            int counter = 0;
            for (int i = 0; i < vids.size(); i++) {

                // The names tested here come from the first pass, so every entry passes again; the
                // rebuilt items keep only path, selection and date.
                if (vids.get(i).getName().endsWith(".3GPP") || vids.get(i).getName().endsWith(".3gp") || vids.get(i).getName().endsWith(".mp4") || vids.get(i).getName().endsWith(".flv") || vids.get(i).getName().endsWith(".mkv") || vids.get(i).getName().endsWith(".webm") || vids.get(i).getName().endsWith(".avi")) {
                    ImageItem f = new ImageItem();

                    f.setPath(vids.get(i).getPath());
                    f.setSelected(false);
                    f.setLastModified(vids.get(i).getLastModified());
                    counter++;
                    // With ads on, counter reaches 2 only on the second match, so that one
                    // ImageItem object is added twice and the list grows by one. For example,
                    // three files give four entries.
                    if (nativeAdsEnabled) {
                        if (counter == 2) {
                            f.setPath(vids.get(i).getPath());
                            f.setSelected(false);
                            f.setLastModified(vids.get(i).getLastModified());
                            videos.add(f);
                        }
                    }
                    videos.add(f);
                }
            }
            // Collections.sort is stable, so the two references to the same object added above
            // stay next to each other after sorting.
            Collections.sort(videos, new Comparator<ImageItem>() {
                public int compare(ImageItem f1, ImageItem f2) {
                    // This is a string comparison in reverse order, so the newest comes first when
                    // the date strings have the same length. For example, "1700000000000" sorts
                    // ahead of "1690000000000" because '7' is greater than '6'.
                    return f2.getLastModified().compareTo(f1.getLastModified());
                }
            });


        } catch (Exception ex) {
        }
    }

    /**
     * Must run after rootView is inflated and views is created, because every lookup goes through
     * rootView and every result is stored in views.
     */
    private void setupViews() {
        views.progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        views.notFoundLayout = (LinearLayout) rootView.findViewById(R.id.not_status_found);
        views.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);


        views.recyclerView.setHasFixedSize(true);
        // Keeps up to 30 off-screen item views bound, so scrolling back does not rebind them.
        views.recyclerView.setItemViewCacheSize(30);
        views.recyclerView.setDrawingCacheEnabled(true);

        views.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The grid has two columns, and each video or ad row fills one cell.
        views.layoutManager = new GridLayoutManager(getActivity(), 2);
        views.recyclerView.setLayoutManager(views.layoutManager);

        views.refreshButton = (Button) rootView.findViewById(R.id.refresh);
        views.notFoundText = (TextView) rootView.findViewById(R.id.images_not_found);
        views.swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        // Unlike the button, this path does not show the progress bar, because the swipe indicator
        // already shows progress; the delayed runnable in onPostExecute stops that indicator.
        views.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                views.videos.clear();
                adapter.notifyDataSetChanged();
                adapter = new VideoAdapter((ArrayList<ImageItem>) views.videos, nativeAdsEnabled);
                views.recyclerView.setAdapter(adapter);

                views.notFoundLayout.setVisibility(View.GONE);
                new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });


        // Same reload steps as the receiver, but this path also hides the not-found layout before
        // the scan starts.
        views.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                views.videos.clear();
                adapter.notifyDataSetChanged();
                adapter = new VideoAdapter((ArrayList<ImageItem>) views.videos, nativeAdsEnabled);
                views.recyclerView.setAdapter(adapter);
                views.progressBar.setVisibility(View.VISIBLE);
                views.notFoundLayout.setVisibility(View.GONE);
                new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });
    }

    /**
     * Must run before any call to requestInterstitialAd or onClick, since both use interstitialAd;
     * onCreateView calls it first for this reason.
     */
    private void initAds() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intrestialAd));
        requestInterstitialAd();
    }


    /**
     * Holds the grid's views and the list it currently shows; videos is replaced by each finished
     * scan, so an adapter made earlier keeps pointing at the older list.
     */
    public class VideosViews {
        public List<ImageItem> videos = new ArrayList<>();
        private SwipeRefreshLayout swipeRefresh;
        TextView notFoundText;
        LinearLayout notFoundLayout;
        Boolean pendingReload;
        Button refreshButton;
        ProgressBar progressBar;
        RecyclerView recyclerView;
        GridLayoutManager layoutManager;
    }
    /**
     * Registers each asset view on adView first, so the getters used below return them, then fills
     * or hides each one, and only then binds the ad with setNativeAd.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Optional assets are checked for null before they are shown.

        ((TextView) adView.getHeadlineView()).setText(nativeAd.d());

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
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.h() == null) {
            // The price view becomes INVISIBLE rather than GONE when empty, so it keeps its space
            // in the row, while the other empty assets collapse.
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

        // The advertiser view is hidden in every case, even after its text was set just above.
        adView.getAdvertiserView().setVisibility(View.GONE);

        // Registers the populated view with the native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();
        // When vc.a() holds, a lifecycle callback is registered whose only override calls its
        // super method.
        if (vc.a()) {

            // Listens for video lifecycle events when the ad has video content.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void a() {
                    super.a();
                }
            });
        }
    }

    /**
     * Inflates and sets up the view only the first time; rootView is kept, so later calls return
     * the same view without reloading the ads, the scan or the receivers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        if (rootView == null) {

            initAds();
            views = new VideosViews();
            rootView = LayoutInflater.from(context).inflate(R.layout.fragment_videos, container, false);
            setupViews();

            // The first load uses the default serial executor. Later reloads use
            // THREAD_POOL_EXECUTOR, so two scans can run at the same time, each into its own list.
            new LoadVideosTask().execute();
            // One receiver instance is registered for two actions, one after a gallery delete and
            // one after a file save, and both trigger the same reload.
            LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter(getResources().getString(R.string.intent_delete_gallery_videos)));
            LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter(getResources().getString(R.string.intent_file_saved_videos)));
        }

        return rootView;
    }

    /**
     * One unregisterReceiver call on LocalBroadcastManager removes this receiver for every action
     * it was registered with.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered, for both actions, with this fragment's first view.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }


    /**
     * Each run scans into a fresh list of its own, so runs started at the same time never write
     * into the same list; the run that finishes last decides what the grid shows.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {


        // Filled off the main thread, and shown only once the load is over.
        List<ImageItem> videos = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread and touches only this task's list, never a view.
            loadVideoFiles(videos);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter is rebuilt on the main thread once the background scan has filled
            // its list, which becomes views.videos.
            views.videos = videos;
            // The adapter must be rebuilt here because the list object has changed; the old
            // adapter still refers to the list that was cleared.
            adapter = new VideoAdapter((ArrayList<ImageItem>) views.videos, nativeAdsEnabled);
            views.recyclerView.setAdapter(adapter);
            // Waits 800 ms before hiding the progress bar and choosing between the grid and the
            // not-found message, so the spinner stays up at least that long after a load.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    views.progressBar.setVisibility(View.GONE);
                    if (views.videos.size() > 0) {
                        views.notFoundLayout.setVisibility(View.GONE);
                    } else {
                        views.notFoundLayout.setVisibility(View.VISIBLE);
                        views.notFoundText.setText(context.getResources().getText(R.string.no_donwloaded_videos_found));
                    }
                    try {
                        // Stops the swipe indicator whichever path started the load; any exception
                        // is swallowed.
                        views.swipeRefresh.setRefreshing(false);
                    } catch (Exception ex) {
                    }
                }
            }, 800);
            // Resets the shared count for the new list and refreshes the selection UI;
            // selectedVideos itself is left as it is.
            MainActivity.selectedCount = 0;
            MainActivity.updateSelectionUi();
        }

    }
    /**
     * Shows items in the grid, with an optional ad cell at position 2, and turns taps and long
     * presses into selection changes or into opening the detail screen.
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        Boolean adsEnabled;
        Boolean adLoading = false;
        int lastPosition = 0;
        List<ImageItem> items = new ArrayList<>();


        public VideoAdapter(ArrayList<ImageItem> f, Boolean adsEnabled) {
            // Keeps the caller's list reference, so changes to that list, such as a clear, appear
            // in the adapter.
            this.items = f;
            this.adsEnabled = adsEnabled;

        }

        // With ads enabled, position 2 is the ad slot and maps back to index 1.
        private int adjustedPosition(int position) {
            // Only position 2 is remapped while ads are on: 2 - 2/2 gives 1, so the ad cell points
            // at the duplicate entry added by the scan; position 3 stays 3.
            int adjustedPosition = position;
            if (adsEnabled) {
                if (position == 2) {
                    adjustedPosition -= position / 2;
                }
            }

            return adjustedPosition;
        }


        /**
         * The count depends on lastPosition, the position bound most recently, so it changes with
         * scrolling. For example, 5 items with ads on report 5 until position 2 is bound, and 6
         * after that.
         */
        @Override
        public int getItemCount() {
            int item_count = items.size();
            if (adsEnabled) {
                if (lastPosition == 2) {

                    item_count += 1;

                }
            }
            return item_count;
        }

        /**
         * Returns 1 for the ad cell and 0 for a video cell; onCreateViewHolder and
         * onBindViewHolder switch on these two values.
         */
        @Override
        public int getItemViewType(int position) {
            if (adsEnabled) {
                if (position == 2) {
                    return 1;
                }
            }
            return 0;
        }


        /**
         * One holder type serves both layouts; a field whose id is not in the inflated layout
         * stays null.
         */
        class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            ImageView thumbnail;
            ImageButton downloadButton;
            FrameLayout adContainer;
            ImageView selectedMark;

            public VideoViewHolder(View itemView) {
                super(itemView);
                // In the ad layout, findViewById returns null for imageView, so setting the
                // listener throws and the catch skips it; ad cells get no click or long-click
                // handling.
                try {
                    thumbnail = (ImageView) itemView.findViewById(R.id.imageView);
                    downloadButton = (ImageButton) itemView.findViewById(R.id.imgBdon);
                    selectedMark = (ImageView) itemView.findViewById(R.id.selectedImage);
                    thumbnail.setOnClickListener(this);
                    thumbnail.setOnLongClickListener(this);
                } catch (Exception ex) {
                }
                // Kept in its own try, so a failure in the block above does not stop adContainer
                // from being looked up.
                try {

                    adContainer = (FrameLayout) itemView.findViewById(R.id.frame_layout_adapter);
                } catch (Exception ex) {

                }

            }


            /**
             * In selection mode a tap toggles the item; otherwise it opens the detail screen,
             * sometimes through the interstitial branch chosen by a stored tap counter. Every
             * exception is swallowed.
             */
            @Override
            public void onClick(View v) {


                try {

                    // The same stored flag that onLongClick sets and clearSelection resets decides
                    // which mode a tap uses.
                    boolean enabled = PrefsManager.getInstance().getBoolean(context.getResources().getString(R.string.long_pressd_downloaded_videos_pref), false, context);
                    if (enabled) {
                        // The item is found through adjustedPosition, so tapping the ad-mapped
                        // cell toggles the entry at index 1.
                        if (items.get(adjustedPosition(getAdapterPosition())).isSelected()) {
                            items.get(adjustedPosition(getAdapterPosition())).setSelected(false);
                            MainActivity.selectedCount--;
                            selectedVideos.remove(items.get(adjustedPosition(getAdapterPosition())));

                        } else {
                            items.get(adjustedPosition(getAdapterPosition())).setSelected(true);
                            MainActivity.selectedCount++;
                            selectedVideos.add(items.get(adjustedPosition(getAdapterPosition())));

                        }
                        MainActivity.updateSelectionUi();
                        VideoAdapter.this.notifyDataSetChanged();


                    } else {
                        // The stored counter defaults to 0, so the very first tap takes the branch
                        // below.
                        int time = PrefsManager.getInstance().getInt(VideosFragment.this.getResources().getString(R.string.num_pf_time_ad_will_show_pref), 0, context);
                        // Counter values 0, 3, 6 and so on take this branch; 1, 2, 4 and 5 open
                        // the detail screen directly. The counter is raised and saved after either
                        // branch.
                        if (time % 3 == 0) {

                            if (interstitialAd.b()) {
                                interstitialAd.i();
                            } else {
                                // When interstitialAd.b() is false, the details open at once and a
                                // new interstitial request is started.
                                PrefsManager.getInstance().putString(VideosFragment.this.getResources().getString(R.string.vidoe_path), items.get(getAdapterPosition()).getPath(), VideosFragment.this.getActivity());
                                Intent c = new Intent(VideosFragment.this.getActivity(), Videos_Detials.class);
                                c.putExtra("pos", getAdapterPosition() + "");
                                c.putExtra(VideosFragment.this.getResources().getString(R.string.frag_position), 4);
                                c.putExtra(VideosFragment.this.getResources().getString(R.string.hide_download_btn), false);
                                c.putExtra(VideosFragment.this.getResources().getString(R.string.intent_path), items.get(getAdapterPosition()).getPath());
                                c.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                VideosFragment.this.startActivity(c);
                                requestInterstitialAd();

                            }
                            // Set after the check above, so it replaces any listener set by an
                            // earlier tap; its f() override opens the details for this holder's
                            // current position.
                            interstitialAd.setAdListener(new AdListener() {

                                @Override
                                public void f() {
                                    super.f();

                                    // getAdapterPosition is read when f() runs, not when the tap
                                    // happened, so it uses the holder's position at that moment.
                                    PrefsManager.getInstance().putString(VideosFragment.this.getResources().getString(R.string.vidoe_path), items.get(VideoViewHolder.this.getAdapterPosition()).getPath(), VideosFragment.this.getActivity());
                                    Intent c = new Intent(VideosFragment.this.getActivity(), Videos_Detials.class);
                                    c.putExtra("pos", VideoViewHolder.this.getAdapterPosition() + "");
                                    c.putExtra(VideosFragment.this.getResources().getString(R.string.frag_position), 4);
                                    c.putExtra(VideosFragment.this.getResources().getString(R.string.hide_download_btn), false);
                                    c.putExtra(VideosFragment.this.getResources().getString(R.string.intent_path), items.get(VideoViewHolder.this.getAdapterPosition()).getPath());
                                    c.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    VideosFragment.this.startActivity(c);
                                    requestInterstitialAd();
                                }

                            });

                        } else {
                            // The direct path adds no "pos" extra, unlike the two paths in the
                            // interstitial branch.
                            PrefsManager.getInstance().putString(VideosFragment.this.getResources().getString(R.string.vidoe_path), items.get(adjustedPosition(getAdapterPosition())).getPath(), VideosFragment.this.getActivity());
                            Intent c = new Intent(VideosFragment.this.getActivity(), Videos_Detials.class);

                            c.putExtra(VideosFragment.this.getResources().getString(R.string.intent_path), items.get(adjustedPosition(getAdapterPosition())).getPath());
                            c.putExtra(VideosFragment.this.getResources().getString(R.string.frag_position), 4);
                            c.putExtra(VideosFragment.this.getResources().getString(R.string.hide_download_btn), false);

                            c.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            VideosFragment.this.startActivity(c);
                        }
                        // Raised after whichever branch ran, so the next tap sees the next value
                        // in the cycle of three.
                        time++;
                        PrefsManager.getInstance().putInt(VideosFragment.this.getResources().getString(R.string.num_pf_time_ad_will_show_pref), time, context);
                    }
                } catch (Exception ex) {
                }
            }


            /**
             * Turns on selection mode with this item as the first one selected. If the mode is
             * already on it returns false, and the tap handler then toggles the item.
             */
            @Override
            public boolean onLongClick(View view) {

                try {

                    // Saves the value 4 under the delete-tabs key whether or not selection mode
                    // was already on.
                    PrefsManager.getInstance().putInt(VideosFragment.this.getResources().getString(R.string.delete_tabs_position_pref), 4, context);
                    boolean enabled = PrefsManager.getInstance().getBoolean(context.getResources().getString(R.string.long_pressd_downloaded_videos_pref), false, context);
                    if (enabled) {
                        return false;
                    } else {
                        // Stored before the item is marked, so the rebind after
                        // notifyDataSetChanged already runs in selection mode and shows the mark.
                        PrefsManager.getInstance().putBoolean(context.getResources().getString(R.string.long_pressd_downloaded_videos_pref), true, context);
                        MainActivity.selectedCount++;
                        items.get(adjustedPosition(getAdapterPosition())).setSelected(true);
                        MainActivity.updateSelectionUi();

                        selectedVideos.add(items.get(adjustedPosition(getAdapterPosition())));
                        VideoAdapter.this.notifyDataSetChanged();
                        PrefsManager.getInstance().putString(VideosFragment.this.getResources().getString(R.string.delete_diloug_title_pref), VideosFragment.this.getResources().getString(R.string.delete_images_title), context);
                        PrefsManager.getInstance().putString(VideosFragment.this.getResources().getString(R.string.delete_dialoug_msg_pref), VideosFragment.this.getResources().getString(R.string.delete_images_msg), context);

                        // getSystemService may return null for a device without a vibrator; the
                        // resulting NullPointerException is caught and the selection still takes
                        // effect.
                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        try {
                            if (Build.VERSION.SDK_INT >= 26) {
                                v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                //deprecated in API 26
                                v.vibrate(500);
                            }

                        } catch (NullPointerException ex) {

                        }
                    }

                } catch (IndexOutOfBoundsException ex) {

                } catch (Exception ex) {

                }

                // Returns true once selection mode is entered, so the press is not taken as a tap too.
                return true;
            }
        }

        /**
         * viewType comes from getItemViewType: 1 gives the native-ad row layout and anything else
         * gives the video template.
         */
        @Override
        public VideoViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            // The video template is inflated before the switch, so type 1 inflates both layouts
            // and returns only the ad row.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_template, parent, false);

            switch (viewType) {
                case 1:

                    View nav = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_for_native_ad_whats_app_images, parent, false);
                    return new VideoViewHolder(nav);
                case 0:
                default:
                    return new VideoViewHolder(v);
            }

        }


        /**
         * Binds either the ad cell or a video cell for a position; any exception is swallowed, so
         * a failed bind leaves the holder as it was.
         */
        @Override
        public void onBindViewHolder(final VideoViewHolder holder, final int position) {

            try {
                // Stored before the type check, and getItemCount reads it to decide whether to
                // count the ad cell.
                lastPosition = position;
                switch (getItemViewType(position)) {
                    case 1:
                        // Once an ad has loaded it is cached on the fragment, and each later bind
                        // of the ad cell builds a fresh ad view from it without a new request.
                        if (nativeAd != null) {
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_row_item_whatsapp_images, null);

                            populateNativeAd(nativeAd, adView);

                            try {
                                holder.adContainer.removeAllViews();
                                holder.adContainer.addView(adView);
                            } catch (NullPointerException ex) {

                            }
                            holder.adContainer.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            // adLoading blocks a second native-ad request while one is in flight.
                            // It is set to true after the request and reset only in the failure
                            // callback onAdFailedToLoad.
                            if (adLoading) return;
                            // Building and loading an AdLoader is the only path that can set the
                            // fragment's nativeAd; the loaded callback fills the holder that
                            // asked.
                            AdLoader.Builder builder = new AdLoader.Builder(context, context.getResources().getString(R.string.nativeID_receyler_view));

                            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                @Override
                                public void onUnifiedNativeAdLoaded(final UnifiedNativeAd nativeAd) {
                                    // Stored on the fragment, not the adapter, so adapters built
                                    // by later reloads reuse it without another request.
                                    VideosFragment.this.nativeAd = nativeAd;
                                    UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_row_item_whatsapp_images, null);

                                    populateNativeAd(nativeAd, adView);

                                    try {
                                        holder.adContainer.removeAllViews();
                                        holder.adContainer.addView(adView);
                                    } catch (NullPointerException ex) {

                                    }
                                }
                            });
                            VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
                            videoOptionsBuilder.b(true);
                            VideoOptions videoOptions = videoOptionsBuilder.build();
                            NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
                            adOptionsBuilder.setVideoOptions(videoOptions);
                            builder.withNativeAdOptions(adOptionsBuilder.build());
                            builder.withAdListener(new AdListener() {

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    // Clearing adLoading lets the next bind of the ad cell start a
                                    // new request.
                                    adLoading = interstitialClosed = false;

                                }


                                @Override
                                public void j() {
                                    super.j();
                                    interstitialClosed = true;
                                }

                            });
                            AdLoader adLoader = builder.build();
                            AdRequest.Builder build = new AdRequest.Builder();
                            // Several resource strings and one literal are passed to build.c
                            // before the request is built; the same vicky_s8 string is passed
                            // twice.
                            build.c(context.getResources().getString(R.string.vicky_s8));
                            build.c(context.getResources().getString(R.string.zegar_device));
                            build.c(context.getResources().getString(R.string.test_device_j5));
                            build.c(context.getResources().getString(R.string.vicky_s8));
                            build.c(context.getResources().getString(R.string.test_device_white));
                            build.c("YOUR_TEST_DEVICE_ID");
                            adLoader.loadAd(build.build());
                            adLoading = true;
                        }
                        break;
                    case 0:
                    default:
                        // The thumbnail file is found by the raw position, while the selection
                        // lookups below go through adjustedPosition.
                        File imgFile = new File(items.get(position).getPath());
                        RequestBuilder<Drawable> request = Glide.with(context).load(imgFile);
                        request.skipMemoryCache(true);
                        request.centerCrop();
                        request.into(holder.thumbnail);
                        // Outside selection mode every bound item is deselected, so selections
                        // from an earlier session do not linger.
                        boolean enabled = PrefsManager.getInstance().getBoolean(context.getResources().getString(R.string.long_pressd_downloaded_videos_pref), false, context);
                        if (!enabled) {
                            items.get(adjustedPosition(position)).setSelected(false);
                            holder.selectedMark.setVisibility(View.GONE);
                        } else {
                            holder.selectedMark.setVisibility(View.VISIBLE);
                        }
                        // This final check decides the mark from the item's state and overrides
                        // the visibility set just above. For example, in selection mode an
                        // unselected item ends up with its mark hidden.
                        if (items.get(adjustedPosition(position)).isSelected()) {
                            holder.selectedMark.setVisibility(View.VISIBLE);
                        } else {
                            holder.selectedMark.setVisibility(View.GONE);
                        }
                }
            } catch (Exception ex) {

            }


        }

        /**
         * Adds only the items not already in selectedVideos and counts those, so with 4 items and
         * 1 already selected the count rises by 3; every item is then marked selected.
         */
        public void selectAll() {

            for (int i = 0; i < items.size(); i++) {
                if (!selectedVideos.contains(items.get(i))) {
                    selectedVideos.add(items.get(i));
                    MainActivity.selectedCount++;
                }
                items.get(i).setSelected(true);

            }

            notifyDataSetChanged();

        }


        /**
         * Removes this adapter's items from selectedVideos, marks every item unselected and turns
         * off selection mode.
         */
        public void clearSelection() {

            for (int i = 0; i < items.size(); i++) {
                if (selectedVideos.contains(items.get(i))) {
                    selectedVideos.remove(items.get(i));
                    // The count is set to zero, not decremented, whenever at least one of this
                    // adapter's items was in the shared list.
                    MainActivity.selectedCount = 0;
                }
                items.get(i).setSelected(false);
            }
            // Resetting this flag means the next tap opens the detail screen instead of toggling a
            // selection.
            PrefsManager.getInstance().putBoolean(VideosFragment.this.getResources().getString(R.string.long_pressd_downloaded_videos_pref), false, context);
            notifyDataSetChanged();
        }
    }
}
