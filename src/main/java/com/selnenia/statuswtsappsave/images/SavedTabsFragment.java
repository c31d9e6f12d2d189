package com.selnenia.statuswtsappsave.images;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selnenia.statuswtsappsave.R;

/**
 * The WhatsApp statuses: an "Images" and a "Videos" tab over a pager of ImagesFragment2 and
 * VideosFragment2.
 */
public class SavedTabsFragment extends Fragment {

    /** The tab shown first; MainActivity sets 1, Videos, for a video notification. */
    public int startPage;

    /** The pages, in tab order. */
    protected Fragment[] pages() {
        // Returns a new array on each call. Subclasses must keep the Images, Videos order, because
        // titles come from position alone.
        return new Fragment[]{new ImagesFragment2(), new VideosFragment2()};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        // Built once per view and captured, so getItem returns the same instance for a position.
        final Fragment[] pages = pages();
        ViewPager pager = view.findViewById(R.id.pager);
        // The child fragment manager keeps the pages when this fragment's view is rebuilt.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Position 0 is Images. Every other position is Videos.
                return position == 0 ? "Images" : "Videos";
            }

            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }
        });
        // Set before setupWithViewPager, which selects the tab for the pager's current item.
        pager.setCurrentItem(startPage);
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(pager);
        return view;
    }
}
