package com.selnenia.statuswtsappsave.images;

import androidx.fragment.app.Fragment;

/**
 * The saved files ("Downloaded Media"): the same tabs over ImagesFragment and VideosFragment.
 */
public class StatusTabsFragment extends SavedTabsFragment {

    @Override
    protected Fragment[] pages() {
        // Keeps the parent's order, since the titles depend on position.
        return new Fragment[]{new ImagesFragment(), new VideosFragment()};
    }
}
