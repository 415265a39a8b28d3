/*
 * Shows a comma-separated list of photo links as swipeable pages in a ViewPager, each page a
 * CuisinePhotoFragment, with a row of radio-button dots that marks the current page and lets the
 * user pick one. setStrPhotos is the entry point: it refills the inner adapter, whose
 * getItemPosition drops pages no longer listed, and then rebuilds the dots. The gallery listens to
 * its own pager, so each page selection checks the matching dot and vibrates the device. Dots and
 * vibration exist only while isShowIndicator is true, which means two or more photos.
 */
package com.pelletra.kzl.sofiafoodparadise;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

class CuisinePhotoViewGallery implements ViewPager.OnPageChangeListener {

    private LinearLayout layout_page_indicator;
    private ViewPager viewPager;
    private AppCompatActivity parent;
    private RadioButton[] radioDots;
    private int dotsCount;
    private String[] photoArray;
    /**
     * Each dot gets this base plus its index as its view id, and the click handler subtracts the
     * base again, so the dot with id base+2 moves the pager to page 2.
     */
    private int radioDotsId = 48548;    // any number counting from 48548;
    private PhotoViewPagerAdapter viewPagerAdapter;
    /**
     * Guards onPageSelected, because radioDots is built only when more than one photo is set.
     */
    private boolean isShowIndicator = false;
    private Vibrator vibrator;

    CuisinePhotoViewGallery(final AppCompatActivity parent, View view) {
        this.parent = parent;
        vibrator = (Vibrator) parent.getSystemService(Context.VIBRATOR_SERVICE);
        layout_page_indicator = (LinearLayout) view.findViewById(R.id.container_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPagerAdapter = new PhotoViewPagerAdapter(viewPager, parent.getSupportFragmentManager());
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return v.onTouchEvent(event);
            }
        });
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(viewPagerAdapter);
    }

    void setStrPhotos(String strPhotos) {
        // There is no trimming or empty check: "a.jpg,b.jpg" gives two pages, while an empty
        // string gives one page with an empty link and no dots.
        photoArray = strPhotos.split(",");
        viewPagerAdapter.clearAll();
        for (String aPhotoArray : photoArray) {
            viewPagerAdapter.addFragment(CuisinePhotoFragment.getNewInstance(aPhotoArray));
        }
        // Together with getItemPosition below, this makes the pager discard pages whose fragments
        // were cleared and build pages for the new ones.
        viewPagerAdapter.notifyDataSetChanged();
        // The dots of earlier photos go. Indicator dots, and the vibration on page change, happen
        // only with two or more photos.
        layout_page_indicator.removeAllViews();
        isShowIndicator = (photoArray.length > 1);
        if (isShowIndicator) {
            setUiPageViewController();
        }
    }

    /**
     * Builds one dot per photo, in photo order, inside the indicator container, with a margin of 2
     * pixels on each side. The first dot starts checked to mark page 0.
     */
    private void setUiPageViewController() {
        dotsCount = photoArray.length;
        radioDots = new RadioButton[dotsCount];
        // create radio dots
        for (int i = 0; i < dotsCount; i++) {
            radioDots[i] = new RadioButton(parent);
            radioDots[i].setId(radioDotsId + i);
            radioDots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId() - radioDotsId;
                    viewPager.setCurrentItem(id);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(2, 2, 2, 2);
            layout_page_indicator.addView(radioDots[i], params);
        }
        //first dot highlight
        radioDots[0].setChecked(true);
    }

    /**
     * Unchecks every dot and then checks the one at position, so exactly one stays checked. The
     * position must be below dotsCount, which holds while the dots match the photo count.
     */
    private void changeRadioPageIndicator(int position) {
        vibrator.vibrate(Utils.VIBRATE_VALUE);
        for (int i = 0; i < dotsCount; i++) {
            radioDots[i].setChecked(false);
        }
        radioDots[position].setChecked(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (isShowIndicator) {
            changeRadioPageIndicator(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class PhotoViewPagerAdapter extends FragmentStatePagerAdapter {

        private static final String TAG_VIEWS = "tagViews";
        private final List<Fragment> mFragmentList = new ArrayList<>();
        /**
         * Shared across saves: each saveState call writes into this same array, keyed by view id.
         */
        private SparseArray<Parcelable> mViewStates = new SparseArray<>();
        private ViewPager parentViewPager;

        PhotoViewPagerAdapter(ViewPager parentViewPager, FragmentManager fm) {
            super(fm);
            this.parentViewPager = parentViewPager;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance, so the fragment built by getNewInstance is the one the
            // pager shows.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        void clearAll() {
            mFragmentList.clear();
        }

        /**
         * A page whose fragment is no longer in the list is dropped, so new photos replace the
         * shown ones.
         */
        @Override
        public int getItemPosition(Object object) {
            int position = mFragmentList.indexOf(object);
            return position >= 0 ? position : POSITION_NONE;
        }

        /**
         * Each current page view writes its hierarchy state into one sparse array keyed by view
         * id, added under TAG_VIEWS to the Bundle of the base state, which keeps the pages'
         * fragments.
         */
        @Override
        public Parcelable saveState() {
            final int childCount = parentViewPager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View c = parentViewPager.getChildAt(i);
                if (c.isSaveFromParentEnabled()) {
                    c.saveHierarchyState(mViewStates);
                }
            }
            Bundle bundle = (Bundle) super.saveState();
            // A null base state still gets a Bundle, so the view states are always returned.
            if (bundle == null) bundle = new Bundle();
            bundle.putSparseParcelableArray(TAG_VIEWS, mViewStates);
            return bundle;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            super.restoreState(state, loader);
        }

    }

}
