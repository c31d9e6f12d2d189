/*
 * Lists video files from a fixed status folder under external storage and shows them as a
 * two-column grid of thumbnails. It can also show a native ad row and an interstitial ad on some
 * taps. LoadVideosTask scans the folder into its own list off the main thread; on the main thread
 * it then swaps that list into videoList and builds a fresh VideosAdapter around it. A swipe, the
 * refresh button and two local broadcasts all start that task again. Taps and long presses update
 * the static selectedVideos list and MainActivity.selectedCount, and a stored preference flag
 * marks whether selection mode is on.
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

import androidx.annotation.NonNull;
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

public class VideosFragment2 extends Fragment {

    /**
     * Passed to every adapter built here as its showAds value. It starts false and nothing in this
     * class changes it, so the adapter's ad row logic stays off unless it is set from outside.
     */
    Boolean adsEnabled = false;
    View rootView;
    Context context;
    /**
     * Each adapter is built around whichever list this field holds at that moment. After each load
     * it is reassigned to the task's own list rather than refilled in place.
     */
    public List<ImageItem> videoList = new ArrayList<>();
    /**
     * Static, so the selection outlives a single fragment instance. Its entries are the same
     * ImageItem objects held in the adapter's list, which is what lets clearSelection and the tap
     * handler find and remove them.
     */
    public static List<ImageItem> selectedVideos = new ArrayList<>();
    ViewRefs views;
    InterstitialAd interstitialAd;
    UnifiedNativeAd nativeAd;
    /**
     * Static and replaced on every reload. The receivers, refresh handlers and LoadVideosTask all
     * act through this field, so they reach the newest adapter rather than one captured earlier.
     */
    public static VideosAdapter adapter;
    /**
     * Written only by the native ad loader's listener: set true from its callback and reset to
     * false when a load fails.
     */
    Boolean adDismissed;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context is refreshed on every call, but everything inside the null check runs once
        // per fragment instance. A recreated view returns the same rootView, so setup, the first
        // load and the receiver registrations are not repeated.
        context = getContext();
        if (rootView == null) {
            setupInterstitial();
            views = new ViewRefs();
            // The layout must be inflated before setupViews, which looks up every child view in
            // rootView. The views must also exist before the task, whose onPostExecute sets the
            // recycler's adapter.
            rootView = LayoutInflater.from(context).inflate(R.layout.fragment_videos,
                    container, false);
            setupViews();
            // The first load uses AsyncTask's default serial executor, while every later reload
            // uses the thread pool, so those reloads can overlap one another.
            new LoadVideosTask().execute();
            // Both actions are read from string resources, so a sender must broadcast through the
            // same LocalBroadcastManager using the same resource strings for these receivers to
            // fire.
            LocalBroadcastManager.getInstance(context).registerReceiver(deleteReceiver,
                    new IntentFilter(getResources().getString(R.string.intent_delete_videos)));
            LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver,
                    new IntentFilter(getResources().getString(R.string.refresh_status_intent)));
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receivers were registered with this fragment's first view, once.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(deleteReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }
    /**
     * Unlike the delete receiver, it has no guard, so each refresh broadcast starts its own scan.
     * Clearing the shown list is left to the task's onPreExecute.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // needsReload is false while a reload runs, so a burst of delete broadcasts starts
            // one reload; LoadVideosTask sets it again when the list is back.
            if(views.needsReload) {
                // Clearing empties the list the current adapter still holds, so that adapter is
                // told before being replaced by a new one around the same, now empty, list. The
                // progress bar stays up until the task's delayed runnable hides it.
                views.needsReload = false;
                videoList.clear();
                adapter.notifyDataSetChanged();
                adapter = new VideosAdapter((ArrayList<ImageItem>) videoList, adsEnabled);
                views.recyclerView.setAdapter(adapter);
                views.progressBar.setVisibility(View.VISIBLE);
                new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    /**
     * Builds a fresh request and starts loading into the existing interstitial. It is called once
     * at setup and again each time the detail screen opens from the ad path, so the next ad can
     * load.
     */
    private void requestInterstitialAd() {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.c(getResources().getString(R.string.zegar_device));
        requestBuilder.c(getResources().getString(R.string.zegar_device));
        AdRequest request = requestBuilder.build();
        interstitialAd.loadAd(request);
    }

    /**
     * Appends to the list it is given rather than to videoList, so it can run on a background
     * thread without touching the list on screen. If the folder is missing, listFiles returns null
     * and reading its length throws. The catch swallows that, the list stays empty, and the task
     * then shows the empty view.
     */
    private void loadVideos(List<ImageItem> videoList) {
        try {
            String filePath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
            File file = new File(filePath);
            Log.d("test", "onStart: "+filePath);
            File[] fileArray = file.listFiles();
            for (int i = 0; i < fileArray.length; i++) {
                // Suffix matching is case-sensitive: "a.mp4" matches but "a.MP4" does not, and
                // ".3GPP" matches only in upper case.
                if (fileArray[i].getName().endsWith(".3GPP") || fileArray[i].getName().endsWith(".3gp") || fileArray[i].getName().endsWith(".mp4") || fileArray[i].getName().endsWith(".flv") || fileArray[i].getName().endsWith(".mkv") || fileArray[i].getName().endsWith(".webm") || fileArray[i].getName().endsWith(".avi")) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setName(fileArray[i].getName());
                    imageItem.setPath(fileArray[i].getAbsolutePath());
                    imageItem.setSelected(false);
                    // The timestamp is stored as a decimal string, and the sort below compares
                    // those strings. Order follows time while the values have equal digit counts:
                    // "1700000000000" sorts ahead of "1600000000000".
                    imageItem.setLastModified(String.valueOf(fileArray[i].lastModified()));
                    videoList.add(imageItem);
                }
            }
        } catch (Exception error) {
        }
        // newest first
        Collections.sort(videoList, new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem o1, ImageItem o2) {
                // Comparing o2 to o1, the reverse of natural order, gives descending time.
                return o2.getLastModified().compareTo(o1.getLastModified());
            }
        });
    }

    private void setupViews() {
        views.progressBar = rootView.findViewById(R.id.progressbar);
        views.emptyView = rootView.findViewById(R.id.not_status_found);
        views.recyclerView = rootView.findViewById(R.id.recyclerView);
        // The recycler keeps up to 30 off-screen item views, so scrolling back can reuse them
        // without binding again.
        views.recyclerView.setHasFixedSize(true);
        views.recyclerView.setItemViewCacheSize(30);
        views.recyclerView.setDrawingCacheEnabled(true);
        views.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Two columns. The ad row, when enabled, takes one cell like any other item.
        views.layoutManager = new GridLayoutManager(getActivity(), 2);
        views.recyclerView.setLayoutManager(views.layoutManager);
        views.refreshButton = rootView.findViewById(R.id.refresh);
        views.swipeRefresh = rootView.findViewById(R.id.swipeContainer);
        // Unlike the refresh button, this does not show the progress bar, since the swipe
        // indicator is already spinning. The task's delayed runnable stops that indicator.
        views.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                videoList.clear();
                adapter.notifyDataSetChanged();
                adapter = new VideosAdapter((ArrayList<ImageItem>) videoList, adsEnabled);
                views.recyclerView.setAdapter(adapter);
                views.emptyView.setVisibility(View.GONE);
                new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        });
        // Same reset as the swipe path, with the progress bar also shown because there is no swipe
        // indicator. The new adapter is set before the task starts, so the grid is empty while the
        // scan runs.
        views.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoList.clear();
                adapter.notifyDataSetChanged();
                adapter = new VideosAdapter((ArrayList<ImageItem>) videoList, adsEnabled);
                views.recyclerView.setAdapter(adapter);
                views.progressBar.setVisibility(View.VISIBLE);
                views.emptyView.setVisibility(View.GONE);
                new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * The ad unit ID is set before the first load request, which needs it.
     */
    private void setupInterstitial() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intrestialAd));
        requestInterstitialAd();
    }

    /**
     * Holds the list passed in by reference, so changes to videoList appear after a notify. When
     * showAds is on, adapter position 2 is an ad row (view type 1), and adjustPosition maps
     * adapter positions to list indices.
     */
    public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {
        List<ImageItem> videos = new ArrayList<>();
        /**
         * Limits this adapter to one native ad load at a time. It is reset on failure so a later
         * bind of the ad row tries again. nativeAd lives on the fragment, so an ad already loaded
         * is reused by adapters built later.
         */
        Boolean adRequested = false;
        /**
         * Position of the most recent bind, which getItemCount reads to decide whether to count
         * the ad row.
         */
        int lastPosition = 0;
        Boolean showAds;

        public VideosAdapter(ArrayList<ImageItem> videoList, Boolean showAds) {
            videos = videoList;
            this.showAds = showAds;
        }

        /**
         * Used for both view types. The two lookups sit in separate try blocks: if a layout lacks
         * the thumbnail view, the listener call throws, and the second block still finds
         * adContainer.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            ImageView thumbnail, selectedIcon;
            ImageButton menuButton;
            FrameLayout adContainer;

            public ViewHolder(View itemView) {
                super(itemView);
                try {
                    thumbnail = itemView.findViewById(R.id.imageView);
                    menuButton = itemView.findViewById(R.id.imgBdon);
                    selectedIcon = itemView.findViewById(R.id.selectedImage);
                    thumbnail.setOnClickListener(this);
                    thumbnail.setOnLongClickListener(this);
                } catch (Exception ee) {
                }
                try {
                    adContainer = (FrameLayout) itemView.findViewById(R.id.frame_layout_adapter);
                } catch (Exception ee) {
                }
            }

            @Override
            public void onClick(View view) {
                try {
                    if (PrefsManager.getInstance().getBoolean(context.getResources().getString(R.string.long_pressd_videos_pref), false, context)) {
                        if (videos.get(adjustPosition(getAdapterPosition())).isSelected()) {
                            videos.get(adjustPosition(getAdapterPosition())).setSelected(false);
                            MainActivity.selectedCount--;
                            selectedVideos.remove(videos.get(adjustPosition(getAdapterPosition())));
                        }else {
                            videos.get(adjustPosition(getAdapterPosition())).setSelected(true);
                            MainActivity.selectedCount++;
                            selectedVideos.add(videos.get(adjustPosition(getAdapterPosition())));
                        }
                        MainActivity.updateSelectionUi();
                        VideosAdapter.this.notifyDataSetChanged();
                    } else {
                        //working with interstetial ad
                        int counter = PrefsManager.getInstance().getInt(getResources().getString(R.string.num_pf_time_ad_will_show_pref), 0, context);
                        // The counter is kept in preferences and goes up by one on every tap
                        // outside selection mode. Stored values 0, 3, 6… take the ad path and 1,
                        // 2, 4, 5… open the screen directly.
                        if (counter % 3 == 0) {
                            if (interstitialAd.b()) {
                                interstitialAd.i();
                            } else {
                                // This branch opens the detail screen itself, passing the raw
                                // adapter position as "pos", then requests a new interstitial.
                                PrefsManager.getInstance().putString(getResources().getString(R.string.vidoe_path), videos.get(getAdapterPosition()).getPath(), getActivity());
                                Intent intent = new Intent(getActivity(), Videos_Detials.class);
                                intent.putExtra("pos", "" + getAdapterPosition());
                                intent.putExtra(getResources().getString(R.string.frag_position), 2);
                                intent.putExtra(getResources().getString(R.string.hide_download_btn), false);
                                intent.putExtra(getResources().getString(R.string.intent_path), videos.get(getAdapterPosition()).getPath());
                                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                startActivity(intent);
                                requestInterstitialAd();
                            }
                            // Set on every ad-path tap, replacing any earlier listener, so its
                            // callback reads the position of this holder. It opens the same detail
                            // screen as the branch above and requests another interstitial.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void f() {
                                    super.f();
                                    PrefsManager.getInstance().putString(getResources().getString(R.string.vidoe_path), videos.get(ViewHolder.this.getAdapterPosition()).getPath(), getActivity());
                                    Intent intent = new Intent(getActivity(), Videos_Detials.class);
                                    intent.putExtra("pos", "" + ViewHolder.this.getAdapterPosition());
                                    intent.putExtra(getResources().getString(R.string.frag_position), 2);
                                    intent.putExtra(getResources().getString(R.string.hide_download_btn), false);
                                    intent.putExtra(getResources().getString(R.string.intent_path), videos.get(ViewHolder.this.getAdapterPosition()).getPath());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    startActivity(intent);
                                    requestInterstitialAd();
                                }
                            });
                        } else {
                            // The non-ad path looks up the item through adjustPosition and passes
                            // fragment position 2, as the ad path does.
                            PrefsManager.getInstance().putString(getResources().getString(R.string.vidoe_path), videos.get(adjustPosition(getAdapterPosition())).getPath(), getActivity());

                            Intent intent = new Intent(getActivity(), Videos_Detials.class);
                            intent.putExtra(getResources().getString(R.string.intent_path), videos.get(adjustPosition(getAdapterPosition())).getPath());
                            intent.putExtra(getResources().getString(R.string.frag_position), 2);
                            intent.putExtra(getResources().getString(R.string.hide_download_btn), false);
                            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            startActivity(intent);
                        }

                        // Saved after either branch. A tap that reads 2 saves 3, so the next tap
                        // takes the ad path.
                        PrefsManager.getInstance().putInt(getResources().getString(R.string.num_pf_time_ad_will_show_pref), counter +1, context);

                    }

                } catch (Exception e) {
                }
            }

            @Override
            public boolean onLongClick(View view) {
                try {
                    try {
                        //setting tabs position
                        PrefsManager.getInstance().putInt(getResources().getString(R.string.delete_tabs_position_pref), 2, context);

                        if (PrefsManager.getInstance().getBoolean(context.getResources().getString(R.string.long_pressd_videos_pref), false, context)) {
                        } else {
                            PrefsManager.getInstance().putBoolean(context.getResources().getString(R.string.long_pressd_videos_pref), true, context);
                            // The count is raised before the item is added to selectedVideos, but
                            // both happen before the rebind, so every row sees the new state.
                            ++MainActivity.selectedCount;
                            videos.get(adjustPosition(getAdapterPosition())).setSelected(true);
                            MainActivity.updateSelectionUi();
                            selectedVideos.add(videos.get(adjustPosition(getAdapterPosition())));
                            VideosAdapter.this.notifyDataSetChanged();
                            //setting diloug msg
                            PrefsManager.getInstance().putString(getResources().getString(R.string.delete_diloug_title_pref), getResources().getString(R.string.delete_images_title), context);
                            PrefsManager.getInstance().putString(getResources().getString(R.string.delete_dialoug_msg_pref), getResources().getString(R.string.delete_images_msg), context);

                            //now vibrate
                            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            // API 26 and above take a VibrationEffect; older versions use the
                            // plain duration overload. Both vibrate for 500 ms.
                            if (Build.VERSION.SDK_INT >= 26) {
                                v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                try {
                                    v.vibrate(500);
                                } catch (NullPointerException e) {
                                }
                            }
                        }
                    } catch (IndexOutOfBoundsException ex) {
                    }
                } catch (Exception e) {
                }
                // Returning true keeps the view from also handling the event as a normal click.
                return true;
            }
        }

        @Override
        public int getItemCount() {
            if (showAds) {
                int k = 0;
                if (lastPosition == 2) {
                    k = 1;
                }
                return videos.size() + k;
            } else
                return videos.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (showAds && position == 2) {
                return 1;
            } else
                return 0;
        }


        /**
         * Only position 2 with ads on is changed: 2 - ceil(2/2) = 2 - ceil(1) = 1, because 2/2 is
         * integer division. Every other position maps to itself.
         */
        private int adjustPosition(int position) {
            int res = position;
            if (showAds) {
                if (position == 2) {
                    res = position - (int) Math.ceil(position / 2);
                }
            }
            return res;
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v;
            switch (i) {
                case 0:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_template, viewGroup, false);
                    return new ViewHolder(v);
                case 1:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_for_native_ad_whats_app_images, viewGroup, false);
                    return new ViewHolder(v);
                default:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_template, viewGroup, false);
            }
            return new ViewHolder(v);

        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
            try {
                lastPosition = position;
                int viewType = getItemViewType(position);
                if (viewType != 1) {
                    final File file = new File(videos.get(position).getPath());
                    RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(file);
                    requestBuilder.skipMemoryCache(true);
                    requestBuilder.centerCrop();
                    requestBuilder.into(viewHolder.thumbnail);
                    // When selection mode is off, each item's flag is cleared as it binds, so
                    // leaving selection mode resets items without a separate pass. The icon's
                    // final visibility is set from that flag just below.
                    if (PrefsManager.getInstance().getBoolean(context.getResources().getString(R.string.long_pressd_videos_pref), false, context)) {
                        viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                    } else {
                        videos.get(adjustPosition(position)).setSelected(false);
                        viewHolder.selectedIcon.setVisibility(View.GONE);
                    }
                    if (videos.get(adjustPosition(position)).isSelected()) {
                        viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                    } else
                        viewHolder.selectedIcon.setVisibility(View.GONE);

                } else {
                    // A loaded ad is kept on the fragment, so rebinding the ad row only inflates a
                    // new layout and fills it; no new request is made.
                    if (nativeAd != null) {
                        UnifiedNativeAdView unifiedNativeAdLayout = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_row_item_whatsapp_images, null);
                        populateNativeAd(nativeAd, unifiedNativeAdLayout);
                        try {
                            viewHolder.adContainer.removeAllViews();
                            viewHolder.adContainer.addView(unifiedNativeAdLayout);
                        } catch (NullPointerException e) {
                        }
                        viewHolder.adContainer.setVisibility(View.VISIBLE);
                        return;
                    }

                    // A bind that arrives while a request is pending leaves the row empty; the
                    // loaded callback fills the holder captured by that first request.
                    if (adRequested)
                        return;
                    AdLoader.Builder builder = new AdLoader.Builder(context, context.getResources().getString(R.string.nativeID_receyler_view));
                    builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // The ad is stored before the view is filled, so later binds,
                            // including those of later adapters, take the reuse path above.
                            nativeAd = unifiedNativeAd;
                            UnifiedNativeAdView unifiedNativeAdLayout = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_row_item_whatsapp_images, null);
                            populateNativeAd(unifiedNativeAd, unifiedNativeAdLayout);
                            try {
                                viewHolder.adContainer.removeAllViews();
                                viewHolder.adContainer.addView(unifiedNativeAdLayout);
                            } catch (NullPointerException e) {
                            }
                        }
                    });

                    VideoOptions videoOptions = new VideoOptions.Builder()
                            .b(true)
                            .build();

                    NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder()
                            .setVideoOptions(videoOptions);
                    builder.withNativeAdOptions(adOptions.build());

                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            // Clearing adRequested lets the next bind of the ad row send a new
                            // request.
                            adRequested = adDismissed = false;
                        }

                        @Override
                        public void j() {
                            super.j();
                            adDismissed = true;
                        }

                    });

                    AdLoader adLoader = builder.build();

                    AdRequest.Builder builder2 = new AdRequest.Builder();
                    builder2.c(context.getResources().getString(R.string.vicky_s8));
                    builder2.c(context.getResources().getString(R.string.zegar_device));
                    builder2.c(context.getResources().getString(R.string.test_device_j5));
                    builder2.c(context.getResources().getString(R.string.vicky_s8));
                    builder2.c(context.getResources().getString(R.string.test_device_white));
                    builder2.c("A86A0D556F68465C49063589837FCF98");
                    AdRequest adRequest2 = builder2.build();
                    adLoader.loadAd(adRequest2);

                    // Set once the load has been started, so binds of the ad row before the ad
                    // arrives return early above instead of loading again.
                    adRequested = true;

                }
            } catch (Exception ex) {
            }
        }

        /**
         * Removes this adapter's items from the shared list and unselects them. The count is set
         * to 0 once any item was removed, and selection mode is turned off. Entries in
         * selectedVideos that are not in this list stay.
         */
        public void clearSelection() {
            for (int i = 0; i < videos.size(); i++) {
                if (selectedVideos.contains(videos.get(i))) {
                    selectedVideos.remove(videos.get(i));
                    MainActivity.selectedCount=0;
                }
                videos.get(i).setSelected(false);


            }
            PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_videos_pref), false, context);
            notifyDataSetChanged();
        }
        /**
         * Adds only items not already in the shared list, so the count rises by the number newly
         * added. With 5 items and 2 selected, 3 are added and the count goes up by 3. The
         * selection-mode preference is left unchanged.
         */
        public void selectAll() {
            for (int i = 0; i < videos.size(); i++) {
                if (!selectedVideos.contains(videos.get(i))) {
                    selectedVideos.add(videos.get(i));
                    MainActivity.selectedCount++;
                }
                videos.get(i).setSelected(true);
            }
            notifyDataSetChanged();
        }

    }


    /**
     * Each run fills its own list, so overlapping runs on the thread pool do not share one. The
     * last run to finish decides what is shown.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        // Filled off the main thread, and shown only once the load is over.
        List<ImageItem> videos = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so the shown list is emptied, and its adapter
            // told, before the scan.
            videoList.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            loadVideos(videos);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The shown list becomes the task's list, and a new adapter is built around it rather
            // than refilling the old list.
            videoList = videos;
            adapter = new VideosAdapter((ArrayList<ImageItem>) videoList, adsEnabled);
            views.recyclerView.setAdapter(adapter);
            // Re-arms the delete receiver now that the list is back.
            views.needsReload = true;
            // A Handler built with no Looper uses the current thread's looper; onPostExecute runs
            // on the main thread, so so does the runnable. After 800 ms it reads videoList as it
            // is then, hiding the progress bar and showing the empty view only if that list is
            // empty.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    views.progressBar.setVisibility(View.GONE);
                    if (videoList.size() > 0)
                        views.emptyView.setVisibility(View.GONE);
                    else
                        views.emptyView.setVisibility(View.VISIBLE);
                    try {
                        views.swipeRefresh.setRefreshing(false);
                    } catch (Exception e) {
                    }
                }
            }, 800);
            // Every freshly scanned item starts unselected, so the count is reset to match and the
            // selection UI is refreshed.
            MainActivity.selectedCount=0;
            MainActivity.updateSelectionUi();
        }
    }

    /**
     * Filled by setupViews from rootView, which must be inflated before setupViews runs.
     */
    public class ViewRefs {
        RecyclerView recyclerView;
        LinearLayout emptyView;
        ProgressBar progressBar;
        Button refreshButton;
        private SwipeRefreshLayout swipeRefresh;
        GridLayoutManager layoutManager;
        /**
         * Starts true, so the first delete broadcast reloads; false while a reload runs. See the
         * delete receiver.
         */
        Boolean needsReload = true;
    }

    /**
     * Each asset view is registered with the ad view, then filled. An asset whose value is null
     * has its view hidden. Price uses INVISIBLE, which keeps its space in the layout; the others
     * use GONE. The media view is only made visible, never hidden, here. The advertiser text may
     * be set, but its view is hidden in every case.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd,
                                  UnifiedNativeAdView adView) {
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
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.h() == null) {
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
        adView.getAdvertiserView().setVisibility(View.GONE);

        // The ad is attached only after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        // Lifecycle callbacks are set only when this check passes. The callback passed does
        // nothing beyond calling through to its base class.
        if (vc.a()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void a() {
                    super.a();
                }

            });
        }
    }
}
