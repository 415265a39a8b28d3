/*
 * Builds the two-tab start screen and keeps it current. onCreate makes one cuisine and one recipe
 * fragment, hands them to a pager whose tabs take their titles from a string array, and keeps both
 * in fields so onResume and the page listener can call them. Each onResume refreshes both lists
 * and invalidates the menu, and onCreateOptionsMenu then draws the favourites count over the star
 * from the store's current size. The two menu actions open the favourites and about screens.
 */
package com.pelletra.kzl.sofiafoodparadise;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreFormat;
import com.pelletra.kzl.sofiafoodparadise.objects.SofiaApp;

/**
 * The start screen: cuisines and recipes in two tabs, with the favourites count on the toolbar.
 */
public class MainActivity extends AppCompatActivity {
    private CuisineFragment cuisineFragment;
    private RecipeFragment recipeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SofiaApp.setTypefaceContext(this);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        cuisineFragment = CuisineFragment.getNewInstance(coordinatorLayout);
        recipeFragment = RecipeFragment.getNewInstance(coordinatorLayout);
        // Array order sets the tab order: position 0 is cuisines, 1 is recipes. titles is indexed
        // by the same position, so R.array.tabs needs at least as many entries as there are
        // fragments.
        final Fragment[] fragments = {cuisineFragment, recipeFragment};
        final String[] titles = getResources().getStringArray(R.array.tabs);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // getItem returns the instances made above rather than new ones.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only a return to the cuisine tab resets that fragment's state; selecting the
                // recipe tab does nothing here.
                if (position == 0) cuisineFragment.onInitState();
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate on first start, so both fragments must already exist
        // by then.
        cuisineFragment.refreshAdapter();
        recipeFragment.refreshAdapter();
        // Rebuilds the menu, and with it the favourites count.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The star goes first in the layer array and the count second, so the count is drawn on
        // top of the star.
        Drawable star = ContextCompat.getDrawable(this, R.drawable.style_favorite_state_normal_white);
        CircleDisplayDrawable count = new CircleDisplayDrawable(this);
        // The number is the store's favourite count when the menu is built; for example, three
        // stored favourites pass 3.
        count.setCountNumber(star, DataStoreFormat.getInstance(this).getObject().size());
        menu.findItem(R.id.actionFavorite).setIcon(new LayerDrawable(new Drawable[]{star, count}));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionFavorite:
                startActivity(new Intent(this, FavoriteActivity.class));
                return true;
            case R.id.actionAbout:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
