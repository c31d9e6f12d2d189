/*
 * Shows the image files of a statuses folder on external storage as a two-column grid, with
 * long-press multi-selection, an optional native-ad row and an InterstitialAd checked on every
 * third open of the detail screen. LoadImagesTask scans the folder off the main thread through
 * loadImages, then onPostExecute swaps the task's list into FragmentState and builds a fresh
 * ImagesAdapter. Swipe refresh, the refresh button and the delete broadcast clear the grid and
 * start a new task, while the refresh broadcast only starts one. Selection lives in a preference
 * flag plus the static selectedImages list and MainActivity.selectedCount, which onClick,
 * onLongClick, selectAll and clearSelection keep in step.
 */
package com.selnenia.statuswtsappsave.images;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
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

/**
 * Keeps its inflated view in rootView, so when the host asks for the view again the same grid
 * returns without a rescan, and the one-time setup under the null check registers the two
 * receivers once per instance.
 */
public class ImagesFragment2 extends Fragment {



     /**
      * Built once in onCreateView and returned on every later call, which keeps the interstitial,
      * the load task and the receivers from being set up twice.
      */
     View rootView ;
     FragmentState state ;
    /**
     * Static and public; a new instance replaces it on each load and refresh, so a saved reference
     * goes stale after the next one.
     */
    public static ImagesAdapter adapter ;
    /**
     * Static, so it outlives any one adapter; onClick, onLongClick, selectAll and clearSelection
     * add and remove entries here in step with MainActivity.selectedCount.
     */
    public static List<ImageItem> selectedImages = new ArrayList<>();
     /**
      * Cached once the first native ad arrives, so later binds of the ad row reuse it without
      * another request.
      */
     UnifiedNativeAd nativeAd ;
     InterstitialAd interstitialAd ;
     /**
      * Starts false; while false, getItemViewType returns 0 for every position, adjustPosition
      * returns its input, getItemCount returns items.size() and loadImages adds no extra slot.
      */
     Boolean showAds = false ;
     /**
      * Written by the native ad loader's listener: false on load failure, true from its j()
      * override.
      */
     Boolean adLoaded ;
     /**
      * Captured in onCreateView and used by the adapter, the preference calls and the ad code in
      * place of getContext().
      */
     Context context ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext() ;
        if(rootView==null)
        {
            // The interstitial is created before any adapter exists, so onClick finds
            // interstitialAd set when the first tap arrives.
            initInterstitialAd();
            // state must exist before setupViews and before the task, since both write into it.
            state = new FragmentState();

            rootView = LayoutInflater.from(context).inflate(R.layout.fragment_images, container,false);
            // setupViews must run before the task, because onPostExecute sets the adapter on
            // state.recyclerView and the delayed runnable touches the progress bar and swipe
            // container.
            setupViews();

            // Load Images Async Task
            new LoadImagesTask().execute();

            // Delete intent filter
            LocalBroadcastManager.getInstance(context).registerReceiver(deleteReceiver,
                    new IntentFilter(getResources().getString(R.string.intent_delete_images)));
            // refresh filter
            LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver,
                    new IntentFilter(getResources().getString(R.string.refresh_status_intent)));

        }


        return rootView ;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receivers were registered with this fragment's first view, once.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(deleteReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    /**
     * Creates the single interstitial with the unit id from resources and starts its first load;
     * onClick reuses this one instance.
     */
    private void initInterstitialAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intrestialAd));


        loadInterstitialAd();
    }

    /**
     * Builds a request and loads it into the existing interstitial; onClick calls it again after
     * opening the detail screen so the next eligible open has a new load behind it.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .c(getResources().getString(R.string.zegar_device))
                .c(getResources().getString(R.string.zegar_device))
                .build();
        interstitialAd.loadAd(adRequest);
    }



    ////// Async Task to load images
    public class LoadImagesTask extends AsyncTask<Void,Void,Void>
    {
        // Filled off the main thread, and shown only once the load is over.
        List<ImageItem> items = new ArrayList<ImageItem>();

        /**
         * Runs on a worker thread and fills only this task's own list, leaving state.items and the
         * views untouched until onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            loadImages(items);

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clearing isLoaded marks a load in progress, which makes deleteReceiver ignore
            // broadcasts until onPostExecute sets it back.
            state.isLoaded = false;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

           // Replaces the shown list rather than merging into it; when several tasks run on the
           // thread pool, the last one to finish decides what the grid shows.
           state.items = items;
           // A new adapter per load starts with adRequested false and currentPosition 0; the cast
           // holds because the task builds its list as an ArrayList.
           adapter = new ImagesAdapter((ArrayList<ImageItem>) state.items,getActivity(),showAds);
           state.recyclerView.setAdapter(adapter);

           state. isLoaded = true ;
            // Every rebuilt item starts unselected, so the shared count is reset to 0 to match.
            MainActivity.selectedCount = 0 ;
           MainActivity.updateSelectionUi();



            // The 800 ms delay postpones hiding the progress bar and choosing between grid and
            // not-found view; the size is read when the runnable runs, so an empty result, such as
            // a missing folder, shows the not-found layout.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Hide the loading indicators
                    state.progressBar.setVisibility(View.GONE);
                    if (state.items.size() > 0) {
                        state.notFoundLayout.setVisibility(View.GONE);
                    } else {
                        state.notFoundLayout.setVisibility(View.VISIBLE);

                    }
                    // Stops the swipe spinner whatever started the load; any exception here is
                    // ignored.
                    try {
                        state.swipeRefresh.setRefreshing(false);
                    } catch (Exception ex) {

                    }
                }
            },800);


        }
    }

    /**
     * Holds the views found in setupViews plus the item list and load flag shared by the task, the
     * receivers and the refresh handlers.
     */
    public class FragmentState
    {
        public List<ImageItem> items = new ArrayList<ImageItem>();
        RecyclerView recyclerView ;
        GridLayoutManager layoutManager ;
        ProgressBar progressBar ;
        LinearLayout notFoundLayout ;
        private SwipeRefreshLayout swipeRefresh ;
        Button refreshButton ;

        /**
         * Starts true; LoadImagesTask sets it false in onPreExecute and back to true in
         * onPostExecute, and deleteReceiver acts only while it is true.
         */
        Boolean isLoaded = true ;

    }
    /**
     * Looks everything up from rootView, so it must run after inflation and before any
     * LoadImagesTask reaches onPostExecute.
     */
    private void setupViews()
    {
        state.progressBar = rootView.findViewById(R.id.progressbar);
        state.notFoundLayout = rootView.findViewById(R.id.not_status_found);
        state.recyclerView = rootView.findViewById(R.id.recyclerView);


        // Fixed size plus a 30-view cache keep already bound thumbnails around while scrolling,
        // trading memory for fewer rebinds.
        state.recyclerView.setHasFixedSize(true);
        state.recyclerView.setItemViewCacheSize(30);
        state.recyclerView.setDrawingCacheEnabled(true);
        state.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Two columns with no span lookup, so with ads on the ad row at index 2 takes a single
        // cell like any image.
        state.layoutManager = new GridLayoutManager(getActivity(),2);



        state.refreshButton = rootView.findViewById(R.id.refresh);


        state.recyclerView.setLayoutManager(state.layoutManager);
        state.swipeRefresh = rootView.findViewById(R.id.swipeContainer);

        // Implement swipe refresh

        state.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The old adapter is told the list emptied before it is replaced, then a new
                // adapter is set over the same cleared list until the task delivers its own.
                state.items.clear();
                adapter.notifyDataSetChanged();
                adapter = new ImagesAdapter((ArrayList<ImageItem>) state.items,getActivity(),showAds);
                state.recyclerView.setAdapter(adapter);
                state.notFoundLayout.setVisibility(View.GONE);
                // Runs on the thread pool, so a swipe during an earlier load starts a parallel
                // scan instead of queueing behind it.
                new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });
        // Refresh button onClick

        state.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Item list
                state.items.clear();
                adapter.notifyDataSetChanged();
                adapter = new ImagesAdapter((ArrayList<ImageItem>) state.items,getActivity(),showAds);
                state.recyclerView.setAdapter(adapter);
                // Unlike the swipe path, this path shows the progress bar; the delayed runnable in
                // onPostExecute hides it again.
                state.progressBar.setVisibility(View.VISIBLE);
                state.notFoundLayout.setVisibility(View.GONE);

                new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            }
        });

    }

    // Loads the status images from the WhatsApp statuses folder, newest first.
    private void loadImages(List<ImageItem> items) {

        //clear if any items present in list.
        items.clear();

        // If the folder does not exist, listFiles returns null and files.length throws; the empty
        // catch then leaves items empty, the sort has nothing to do and the grid shows the
        // not-found layout.
        try{

            String destPath = Environment.getExternalStorageDirectory().toString()+"/WhatsApp/Media/.Statuses";
            String targetPath = Environment.getExternalStorageDirectory().toString()+"/WhatsApp/Media/.Statuses";
            Log.d("test","onStart: "+ targetPath);

            File[] files = new File(targetPath).listFiles();
            for (int i = 0; i<files.length; i++)
            {
                // Only names ending in .jpg or .png are kept, and the check is case sensitive, so
                // a name ending in .JPG is skipped.
                if (files[i].getName().endsWith(".jpg")||files[i].getName().endsWith(".png")) {
                    ImageItem imageItem=new ImageItem();
                    imageItem.setName(files[i].getName());
                    imageItem.setPath
                            (files[i].getAbsolutePath());
                    imageItem.setSelected(Boolean.FALSE);
                    // The modification time is stored as its decimal string, which the sort below
                    // compares as text.
                    imageItem.setLastModified(String.valueOf(files[i].lastModified()));

                    items.add(imageItem);

                }
            }
        }catch (Exception ex){}
        // Sorts newest first by comparing the strings in reverse order; equal-length strings
        // compare like numbers, e.g. 1600000000000 comes before 1599999999999.
        Collections.sort(items, new Comparator<ImageItem>() {
            public int compare(ImageItem one, ImageItem other) {
                return other.getLastModified().compareTo(one.getLastModified());
            }
        });


        // The sorted list is copied out so items can be cleared and rebuilt in the same order.
        List<ImageItem> mylt = new ArrayList<ImageItem>();

        mylt.addAll(items);


        // Item list
        items.clear();
        // count numbers the kept images from 1, so count == 2 marks the second image.
        int count = 0 ;


        // Rebuild the list, with an extra slot for the native ad
        for(int i=0 ; i<mylt.size() ; i++)
        {

            // Every entry passes this check again, since the first pass kept only these names.
            if(mylt.get(i).getName().endsWith(".jpg")||mylt.get(i).getName().endsWith(".png")) {


                // The rebuilt items copy path, time and an unselected flag, but not the name.
                ImageItem imageItem = new ImageItem();
                imageItem.setPath
                        (mylt.get(i).getPath());
                imageItem.setSelected(Boolean.FALSE);
                imageItem.setLastModified(mylt.get(i).getLastModified());
                count ++ ;

                // With showAds on, the second image is added twice as the same object, so images
                // A, B, C become A, B, B, C; index 2 is then the ad row and adjustPosition maps it
                // back to index 1.
                if (showAds) {
                    // Add the second item twice, the extra entry is the native ad's slot
                    if (count == 2) {
                        imageItem.setPath(mylt.get(i).getPath());
                        imageItem.setSelected(Boolean.FALSE);
                        imageItem.setLastModified(mylt.get(i).getLastModified());
                        items.add(imageItem);
                    }
                }
                items.add(imageItem);
            }
        }

    }

    // Refresh intent

     private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts a scan without clearing the grid or checking isLoaded, so the old thumbnails
            // stay until onPostExecute replaces the adapter.
            new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    };
    // Delete Items Intent
     private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A delete broadcast that arrives while a scan is running is dropped rather than
            // queued.
            if (state.isLoaded)
            {
                state.isLoaded = false ;
                // Item list
                state.items.clear();
                adapter.notifyDataSetChanged();
                adapter = new ImagesAdapter((ArrayList<ImageItem>) state.items,getActivity(),showAds);
                state.recyclerView.setAdapter(adapter);
                // Shows the progress bar while the rescan runs; the delayed runnable in
                // onPostExecute hides it.
                state.progressBar.setVisibility(View.VISIBLE);
                new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };
    // Adapter
    public  class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ImageViewHolder> {
        /**
         * The same list object the fragment passed in; click handlers and binds read and mark
         * items through it.
         */
        List<ImageItem> items ;
        Boolean showAds ;
        /**
         * Set once a native ad request is sent and reset only on failure, so each adapter has at
         * most one request pending.
         */
        Boolean adRequested = false ;
        /**
         * Last bound position; getItemCount reads it, so the count it reports depends on which row
         * was bound most recently.
         */
        int currentPosition = 0 ;



        /**
         * One holder class serves both view types; a field whose view a layout lacks stays null.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener,View.OnClickListener {

            ImageView thumbnail, selectedImage;
            ImageButton imageButton ;
            FrameLayout adContainer ;

            public ImageViewHolder(View itemView) {
                super(itemView);

                // The two lookups sit in separate try blocks, so if a layout has no thumbnail and
                // setOnClickListener throws, adContainer is still looked up.
                try {

                    thumbnail = itemView.findViewById(R.id.imageView);
                    imageButton = itemView.findViewById(R.id.imgBdon);



                    thumbnail.setOnClickListener(this);
                    thumbnail.setOnLongClickListener(this);



                    selectedImage = itemView.findViewById(R.id.selectedImage);
                } catch (Exception ex) {

                }

                try
                {
                    adContainer = itemView.findViewById(R.id.frame_layout_adapter);

                }catch (Exception e)
                {

                }

            }

            /**
             * In selection mode, toggles the tapped item; otherwise opens it in the detail
             * activity, going through the interstitial on every third open.
             */
            @Override
            public void onClick(View v) {

                try {

                    // The preference flag set by onLongClick and cleared by clearSelection decides
                    // between the two modes.
                    if (PrefsManager.getInstance().getBoolean(context.getResources().getString(R.string.long_pressd_images_pref),false,context)) {

                        // if user already selected.
                        if (items.get(adjustPosition(getAdapterPosition())).isSelected()) {
                            items.get(adjustPosition(getAdapterPosition())).setSelected(false);
                            MainActivity.selectedCount--;
                            selectedImages.remove(items.get(adjustPosition(getAdapterPosition())));
                        } else {
                            items.get(adjustPosition(getAdapterPosition())).setSelected(true);
                            MainActivity.selectedCount++;
                            selectedImages.add(items.get(adjustPosition(getAdapterPosition())));
                        }

                        // The toolbar is updated from the shared count, then every row is rebound
                        // so its indicator matches the new flag.
                        MainActivity.updateSelectionUi();
                        ImagesAdapter.this.notifyDataSetChanged();

                    } else {// View Image


                    try {

                        // The stored counter starts at 0, so opens counted 0, 3, 6 and so on take
                        // the interstitial branch; a counter of 4 gives 4 % 3 == 1 and opens the
                        // image directly.
                        int clicked_btn_count = PrefsManager.getInstance().getInt
                                (ImagesFragment2.this.getResources().getString(R.string.num_pf_time_ad_will_show_pref), 0, context);
                        // Show the interstitial on every third open
                        if (clicked_btn_count % 3 == 0) {

                            // When interstitialAd.b() is false, the detail screen opens right away
                            // and a new interstitial load starts; otherwise interstitialAd.i()
                            // runs and opening is left to the f() override set below.
                            if (interstitialAd.b()) {
                                interstitialAd.i();
                            } else {
                                // The path is saved in preferences under the vidoe_path key and
                                // also passed as an extra, with frag_position 1 and
                                // hide_download_btn false.
                                PrefsManager.getInstance() .putString(ImagesFragment2.this.getResources().getString(R.string.vidoe_path),items.get(adjustPosition(getAdapterPosition())).getPath(),ImagesFragment2.this.getActivity());
                                Intent intent = new Intent(ImagesFragment2.this.getActivity(), Videos_Detials.class);
                                intent.putExtra(ImagesFragment2.this.getResources().getString(R.string.intent_path),items.get(adjustPosition(getAdapterPosition())).getPath());
                                intent.putExtra(ImagesFragment2.this.getResources().getString(R.string.frag_position),1);
                                intent.putExtra(ImagesFragment2.this.getResources().getString(R.string.hide_download_btn),false);
                                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                ImagesFragment2.this.startActivity(intent);
                                loadInterstitialAd();
                            }

                            // The f() override reads getAdapterPosition when it runs, so it opens
                            // whatever item this holder shows at that time, then starts a new
                            // interstitial load.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void f() {
                                    super.f();
                                    PrefsManager.getInstance() .putString(ImagesFragment2.this.getResources().getString(R.string.vidoe_path),items.get(adjustPosition(ImageViewHolder.this.getAdapterPosition())).getPath(),ImagesFragment2.this.getActivity());
                                    Intent intent = new Intent(ImagesFragment2.this.getActivity(), Videos_Detials.class);
                                    intent.putExtra(ImagesFragment2.this.getResources().getString(R.string.intent_path),items.get(adjustPosition(ImageViewHolder.this.getAdapterPosition())).getPath());
                                    intent.putExtra(ImagesFragment2.this.getResources().getString(R.string.frag_position),1);
                                    intent.putExtra(ImagesFragment2.this.getResources().getString(R.string.hide_download_btn),false);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    ImagesFragment2.this.startActivity(intent);
                                    loadInterstitialAd();
                                }
                            });


                        } else {

                            PrefsManager.getInstance() .putString(ImagesFragment2.this.getResources().getString(R.string.vidoe_path),items.get(adjustPosition(getAdapterPosition())).getPath(),ImagesFragment2.this.getActivity());
                            Intent intent = new Intent(ImagesFragment2.this.getActivity(), Videos_Detials.class);
                            intent.putExtra(ImagesFragment2.this.getResources().getString(R.string.intent_path),items.get(adjustPosition(getAdapterPosition())).getPath());
                            intent.putExtra(ImagesFragment2.this.getResources().getString(R.string.frag_position),1);
                            intent.putExtra(ImagesFragment2.this.getResources().getString(R.string.hide_download_btn),false);
                            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            ImagesFragment2.this.startActivity(intent);
                        }
                        // Incremented after every open in this mode, whichever branch ran, and
                        // written back through PrefsManager for the next tap.
                        clicked_btn_count += 1;

                        PrefsManager.getInstance() .putInt(ImagesFragment2.this.getResources().getString(R.string
                                .num_pf_time_ad_will_show_pref), clicked_btn_count, context);
                    }
                    catch(Exception ex){ }

                    }
                }catch (Exception ex){

                }
            }

            /**
             * Enters selection mode on the first long press: sets the flag, selects the pressed
             * item, stores the delete dialog texts for this tab and vibrates for 500 ms.
             */
            @Override
            public boolean onLongClick(View v) {

                try {

                    try {

                        // reset delete dialoug order for diffrent tabs
                        PrefsManager.getInstance() .putInt
                                (ImagesFragment2.this.getResources().getString(R.string.delete_tabs_position_pref),1,context);

                        // Check for if already long pressed
                        if (PrefsManager.getInstance().getBoolean(context.getResources().getString(R.string.long_pressd_images_pref),false,context)) {
                            // Already in selection mode, so the long press is left unconsumed and
                            // nothing else changes, though the tab-position preference above has
                            // still been written.
                            return false;
                        }
                        // The flag is set before the item is marked, so the notifyDataSetChanged
                        // below rebinds rows with their indicators shown.
                        PrefsManager.getInstance().putBoolean(context.getResources().getString(R.string.long_pressd_images_pref),true,context);
                        // selected item count
                        MainActivity.selectedCount++;
                        // select current item
                        items.get(adjustPosition(getAdapterPosition())).setSelected(true);
                        // update selection status toolbar state
                        MainActivity.updateSelectionUi();
                        // add current item to seleted items list
                        selectedImages.add(items.get(adjustPosition(getAdapterPosition())));

                        ImagesAdapter.this.notifyDataSetChanged();


                            // Title and message for the delete dialog are written under the dialog
                            // title and message preference keys.
                            PrefsManager.getInstance() .putString(ImagesFragment2.this.getResources().getString(R.string.delete_diloug_title_pref),ImagesFragment2.this.getResources().getString(R.string.delete_images_title),context);



                            PrefsManager.getInstance() .putString(ImagesFragment2.this.getResources().getString(R.string.delete_dialoug_msg_pref),ImagesFragment2.this.getResources().getString(R.string.delete_images_msg),context);


                        // API 26 and later take a VibrationEffect; older versions use the
                        // deprecated millisecond overload, both for 500 ms.
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        //Vibrate for 500 milliseconds
                        if (Build.VERSION.SDK_INT >= 26)
                        {
                            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else
                            {
                            //noinspection deprecation
                            vibrator.vibrate(500);
                        }

                    }catch (IndexOutOfBoundsException ex) {
                        // A holder with no position gives getAdapterPosition -1
                        // (RecyclerView.NO_POSITION); adjustPosition keeps -1, items.get(-1)
                        // throws and the press counts as unhandled.
                        return false;

                    } catch (NullPointerException e) {
                       return false;
                    }



                } catch (Exception ex) {
                }
                // Reached after a first long press and also after any other swallowed exception,
                // so the press then counts as handled.
                return true;
            }
        }



        /**
         * Keeps the given list by reference, so a later clear() on the fragment's list empties
         * this adapter too.
         */
        public  ImagesAdapter(ArrayList<ImageItem> items,Context context,Boolean showAds) {
            this.items = items;
            this.showAds = showAds ;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


                 // The picture layout is inflated first and replaced for the ad type, so every
                 // call inflates at least once.
                 View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pictures_template, parent, false);

                // Type 1 comes only from getItemViewType, for position 2 with ads on.
                switch (viewType){
                    // native ad type
                    case 1:
                        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_for_native_ad_whats_app_images, parent, false);
                        return  new ImageViewHolder(itemView) ;

                    default:
                        // image item type
                        return  new ImageViewHolder(itemView) ;

                }


        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, final int position) {

            // Any exception in a bind is swallowed, leaving the row as it was recycled.
            try {

                // Determaine current position.
                currentPosition = position ;


                // Native adapter
                if(getItemViewType(position) == 1)
                {
                    // A cached ad is bound into a fresh view and placed in the holder's container,
                    // replacing whatever was there.
                    if (nativeAd != null)
                    {
                        final UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context)
                                .inflate(R.layout.ad_unified_row_item_whatsapp_images, null);
                        // This method sets the text, images and the native ad, etc into the ad
                        // view.
                        bindNativeAd(nativeAd, adView);
                        try {
                                // If the layout has no ad container, adContainer is null and the
                                // NPE is caught here; the setVisibility below is then covered only
                                // by the outer catch.
                                holder. adContainer.removeAllViews();
                                holder.adContainer.addView(adView);
                        } catch (NullPointerException e) {

                        }
                        holder. adContainer.setVisibility(View.VISIBLE);
                    }else {


                        // Blocks a second request while one is pending; the row stays empty until
                        // the loaded listener fills it.
                        if(adRequested){
                            return ;
                        }
                        // Request load native ad
                        AdLoader.Builder builder = new AdLoader.Builder(context,
                                context. getResources().getString(R.string.nativeID_receyler_view));
                        // On load the ad is cached in the fragment field and bound into the holder
                        // that started the request.
                        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                nativeAd = unifiedNativeAd;

                                final UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context)
                                        .inflate(R.layout.ad_unified_row_item_whatsapp_images, null);
                                // This method sets the text, images and the native ad, etc into the ad
                                // view.
                                bindNativeAd(unifiedNativeAd, adView);
                                try {
                                    holder. adContainer.removeAllViews();
                                    holder.adContainer.addView(adView);
                                } catch (NullPointerException e) {

                                }
                            }

                        });


                        // Configure video Ad options
                        VideoOptions videoOptions = new VideoOptions.Builder()
                                .b(true)
                                .build();

                        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

                        builder.withNativeAdOptions(adOptions)
                                .withAdListener(new AdListener() {
                                                @Override
                                                public void onAdFailedToLoad(int i) {
                                                    // Failure clears adRequested, so the next bind of
                                                    // the ad row sends a new request.
                                                    adRequested = adLoaded = false ;
                                                }
                                                @Override
                                                public void j() {
                                                    super.j();
                                                    adLoaded = true ;
                                                }
                                            });


                        AdLoader adLoader = builder.build();
                        adLoader.loadAd(new AdRequest.Builder().c(context.getResources().getString(R.string.vicky_s8))
                                .c(context.getResources().getString(R.string.zegar_device))
                                .c(context.getResources().getString(R.string.test_device_j5))
                                .c(context.getResources().getString(R.string.vicky_s8))
                                .c(context.getResources().getString(R.string.test_device_white))
                                .c("A86A0D556F68465C49063589837FCF98")
                                .build());
                        // Marked after loadAd is called, so binds before the result arrives return
                        // early at the adRequested check.
                        adRequested = true ;
                    }
                }else { // Image Item Type

                    Uri.parse(items.get(adjustPosition(position)).getPath());
                    File current_image = new File(items.get(position).getPath());

                    try {
                        // Glide loads the file into the thumbnail without its memory cache and
                        // center-cropped; OutOfMemoryError is caught alongside exceptions so one
                        // large image only leaves its cell empty.
                        Glide.with(context).load(current_image).skipMemoryCache(true).centerCrop().into(holder.thumbnail);
                    } catch (OutOfMemoryError | Exception ex) {

                    }




                    try {
                        // Outside selection mode the item's selected flag is cleared during
                        // binding, so no row can show as selected once the preference flag is off.
                        if (!PrefsManager.getInstance().getBoolean
                                (context.getResources().getString(R.string.long_pressd_images_pref), false, context)) {
                            // Not in selection mode, so clear the selection
                            items.get(adjustPosition(position)).setSelected(false);
                            holder.selectedImage.setVisibility(View.GONE);

                        } else {

                            holder.selectedImage.setVisibility(View.VISIBLE);

                        }
                        // update selected item UI
                        if (items.get(adjustPosition(position)).isSelected()) {
                            holder.selectedImage.setVisibility(View.VISIBLE);
                        } else {
                            holder.selectedImage.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {

                    }
                }
            } catch (Exception ex){}
        }


        /**
         * Registers each asset view with the ad view, fills the headline, shows or hides each
         * optional asset by whether its getter returns null, and attaches the ad after all views
         * are filled.
         */
        private void bindNativeAd(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {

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


            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.d());

            // Optional assets are checked before they are shown.

            if (unifiedNativeAd.b() == null) {
                // GONE collapses a missing body so the views below move up.
                adView.getBodyView().setVisibility(View.GONE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);

                ((TextView) adView.getBodyView()).setText(unifiedNativeAd.b());
            }

            if (unifiedNativeAd.g() != null) {
                mediaView.setVisibility(View.VISIBLE);
            }


            if (unifiedNativeAd.c() == null) {
                adView.getCallToActionView().setVisibility(View.GONE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);

                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.c());
            }

            // The icon view gets the icon's drawable and is shown only after the drawable is set.
            if (unifiedNativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {

                ((ImageView) adView.getIconView()).setImageDrawable(
                        unifiedNativeAd.getIcon().getDrawable());


                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (unifiedNativeAd.h() == null) {
                // Price uses INVISIBLE rather than GONE, so its space stays reserved when absent.
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(unifiedNativeAd.h());
            }

            if (unifiedNativeAd.j() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(unifiedNativeAd.j());
            }
            // The rating is converted to float for the RatingBar before the view is shown.
            if (unifiedNativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(unifiedNativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }



            // Advertiser text is filled when present, but the next step hides the view in every
            // case.
            if (unifiedNativeAd.a() != null) {
                TextView nativeAdTitle = (TextView) adView.getAdvertiserView();
                nativeAdTitle.setText(unifiedNativeAd.a());
            }

            adView.getAdvertiserView().setVisibility(View.GONE);


            // Assign native ad object to the native view.
            adView.setNativeAd(unifiedNativeAd);

            // Get the video controller for the ad.
            VideoController vc = unifiedNativeAd.getVideoController();


            // The lifecycle callback is attached only when vc.a() passes, and its a() override
            // only calls the superclass.
            if (vc.a()) {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {


                    @Override
                    public void a() {
                        super.a();

                    }
                });
            }
        }

        // Stetting right position for ads.
        private int adjustPosition(int position) {
            // shifting  items for navive ads
            if (showAds && position == 2) {
                // Only position 2 with ads on is shifted: 2 - 2 / 2 = 1, so the ad row and the
                // duplicated second image both read index 1; other positions pass through, e.g. 3
                // stays 3 and reads the third image.
                int deducted_value = position / 2;
                position -= deducted_value;
            }
            return position ;
        }

        @Override
        public int getItemViewType(int position) {

            // One ad row, at index 2, when ads are on; every other row is an image.
            return (showAds && position ==2) ? 1 : 0 ;

        }

        @Override
        public int getItemCount() {

            if (showAds) {

                // With ads on, the count grows only while the last bound row is 2: 10 items give
                // (10 + 5) / 2 = 7 extra, 17 in total; otherwise it is items.size().
                int deducted_size = currentPosition==2? (items.size() + items.size() / 2) / 2 : 0 ;
                return items.size() + deducted_size ;

            }

            return items.size();
        }

        /**
         * Adds each item not yet in selectedImages and raises the count once per addition, so a
         * second call does not double the count; it does not set the selection-mode flag, so while
         * that flag is off, binding clears these marks again.
         */
        public void selectAll() {

            // select all items
            for (int i = 0; i < items.size(); i++) {
                if ((!selectedImages.contains(items.get(i)))) {
                    selectedImages.add(items.get(i));
                    MainActivity.selectedCount++;

                }
                items.get(i).setSelected(true);
            }
            notifyDataSetChanged();
        }

        public void clearSelection() {

            // Unselect all items
            for (int i = 0; i < items.size(); i++) {
                // The count is set to 0 rather than decremented, so it ends at 0 whenever at least
                // one item here was selected.
                if (selectedImages.contains(items.get(i))) {
                    selectedImages.remove(items.get(i));
                    MainActivity.selectedCount = 0;
                }
                items.get(i).setSelected(false);
            }
            // update prefs flag
            PrefsManager.getInstance().putBoolean(ImagesFragment2.this.getResources().getString(R.string.long_pressd_images_pref),false,context);
            // Rebinding after the flag is cleared hides every indicator, since onBindViewHolder
            // unmarks items while the flag is off.
            notifyDataSetChanged();
        }
    }



}
