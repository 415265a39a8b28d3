/*
 * Shows the cuisine passed in the launching intent: a photo gallery, an ingredient section, an
 * animated title and a star item that adds or removes the cuisine from favorites through
 * DataStoreHelper. The scroll view starts below the gallery, using a top margin equal to the
 * gallery height measured after the first layout. Callbacks from CuisineDetailScrollView then move
 * the content: scrolling shifts the gallery, a touch down swaps the margin for padding, and a
 * scroll end restores the margin.
 */
package com.pelletra.kzl.sofiafoodparadise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreFormat;
import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreHelper;
import com.pelletra.kzl.sofiafoodparadise.objects.Cuisine;
import com.pelletra.kzl.sofiafoodparadise.objects.SofiaApp;

import java.util.ArrayList;

public class CuisineDetailActivity extends AppCompatActivity implements CuisineDetailScrollView.OnCustomListener
{

	private RelativeLayout frameImageSwitcher;
	private CuisineDetailScrollView scrollView;
	private FrameLayout frameScroll;
	private FrameLayout.LayoutParams layoutParams;
	/**
	 * The gallery height in pixels, recorded on the first global layout. onScrollEnd reuses it to
	 * restore the scroll view's top margin.
	 */
	private float vHeight;
	private Vibrator vibrator;
	private StringLeftToRightAnimationView titleView;
	/**
	 * onCreateOptionsMenu sets this from the stored favorite id. The star click reads it to choose
	 * between delete and insert.
	 */
	private boolean isFavorite = false;
	private DataStoreHelper dataStoreHelper;
	private Cuisine cuisine;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cuisine_detail);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("");
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		SofiaApp.setTypefaceContext(this);
		dataStoreHelper = DataStoreFormat.getInstance(this);
		Intent intent = getIntent();
		if (intent != null)
		{
			// Expects the Cuisine under the key Utils.EXTRA_CUISINE_OBJECT.
			cuisine = (Cuisine) intent.getSerializableExtra(Utils.EXTRA_CUISINE_OBJECT);
			initGui(cuisine);
			initToolbarTitle(cuisine.getName());
		}
		else
		{
			Toast.makeText(this, "Error..........", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onScrollChanged(CuisineDetailScrollView original, int l, int t, int oldl, int oldt)
	{
		// The gallery moves by half the scroll distance, so it trails the content. A scrollY of
		// 200 shifts it by 100.
		frameImageSwitcher.setScrollY(original.getScrollY() / 2);
	}

	private void initGui(Cuisine cuisine)
	{
		// Instantiate CuisineIngredient
		new CuisineIngredient(this, cuisine);

		// Instantiate photo gallery
		CuisinePhotoViewGallery photoViewPager = new CuisinePhotoViewGallery(this, findViewById(R.id.container_image_switcher));

		// Assign photos into gallery
		photoViewPager.setStrPhotos(cuisine.getPhoto());

		// Instantiate layout parameter for view
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		// Initialize ScrollView Container
		frameScroll = (FrameLayout) findViewById(R.id.frameScroll);

		// Initialize Custom ScrollView
		scrollView = (CuisineDetailScrollView) findViewById(R.id.scrollView);
		scrollView.onSetCustomListener(this);

		frameImageSwitcher = (RelativeLayout) findViewById(R.id.container_image_switcher);
		// Heights are zero before layout, so the gallery height is read in a layout callback. The
		// callback removes itself after its first run, so later layout passes do not reset the
		// margin.
		frameImageSwitcher.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout()
			{
				vHeight = frameImageSwitcher.getHeight();
				frameScroll.setPadding(frameScroll.getPaddingLeft(), 0, frameScroll.getPaddingRight(), 8);
				layoutParams.topMargin = (int) vHeight;
				scrollView.setLayoutParams(layoutParams);
				frameImageSwitcher.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	private void initToolbarTitle(String cuisineName)
	{
		StringLeftToRightAnimationView txtCuisineTitle = (StringLeftToRightAnimationView) findViewById(R.id.cuisineTitle);
		txtCuisineTitle.setText(cuisineName);
		txtCuisineTitle.setBold(true);
		txtCuisineTitle.setTextSize(28.0f);
		txtCuisineTitle.setTextColor(ContextCompat.getColor(this, R.color.colorTextGold));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_star, menu);
		MenuItem mnuFavorite = menu.findItem(R.id.actionMenuFavorite);
		// The id is looked up again each time the menu is built. After invalidateOptionsMenu, the
		// icon therefore reflects the last insert or delete.
		initFavoriteId();
		if (cuisine != null && cuisine.getFavoriteId() > 0)
		{
			mnuFavorite.setIcon(R.drawable.style_favorite_state_favorite);
			isFavorite = true;
		}
		else
		{
			mnuFavorite.setIcon(R.drawable.style_favorite_state_normal_white);
			isFavorite = false;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.actionMenuFavorite:
			{
				vibrator.vibrate(Utils.VIBRATE_VALUE);
				if (isFavorite)
				{
					if (cuisine != null && cuisine.getFavoriteId() > 0)
					{
						dataStoreHelper.delete(cuisine.getFavoriteId());
					}
				}
				else
				{
					if (cuisine != null && cuisine.getFavoriteId() <= 0)
					{
						dataStoreHelper.setObject(cuisine);
					}
				}
				// This rebuilds the menu, which reruns onCreateOptionsMenu so isFavorite and the
				// icon are refreshed from storage.
				invalidateOptionsMenu();
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void initFavoriteId()
	{
		ArrayList<Cuisine> favoriteCuisineList = dataStoreHelper.getFavoriteCuisine();
		if (cuisine != null)
		{
			// contains and indexOf compare through Cuisine.equals, so the matching stored entry
			// supplies the favorite id. A cuisine not in the list gets 0, which the menu treats as
			// not a favorite.
			if (favoriteCuisineList.contains(cuisine))
			{
				Cuisine tempCuisine = favoriteCuisineList.get(favoriteCuisineList.indexOf(cuisine));
				cuisine.setFavoriteId(tempCuisine.getFavoriteId());
			}
			else
			{
				cuisine.setFavoriteId(0);
			}
		}
	}

	@Override
	public void onTouchDown()
	{
		vibrator.vibrate(Utils.VIBRATE_VALUE);
		layoutParams.topMargin = 0;
		scrollView.setLayoutParams(layoutParams);
		// The gallery-height offset moves from the scroll view's top margin to the container's top
		// padding.
		frameScroll.setPadding(frameScroll.getPaddingLeft(), frameImageSwitcher.getHeight(), frameScroll.getPaddingRight(), 8);
	}

	@Override
	public void onScrollEnd()
	{
		// This resets the scroll position and restores the first-layout arrangement: a margin of
		// vHeight and no top padding.
		scrollView.setScrollY(0);
		layoutParams.topMargin = (int) vHeight;
		scrollView.setLayoutParams(layoutParams);
		frameScroll.setPadding(frameScroll.getPaddingLeft(), 0, frameScroll.getPaddingRight(), 8);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches that no view consumes are forwarded to the scroll view, so its down and up
		// handling still runs.
		return scrollView.onTouchEvent(event);
	}
}
