/*
 * Shows a list of cuisines in a RecyclerView, where each row has a name, description or procedure,
 * a thumbnail, a favorite toggle, a "new" marker and a horizontal strip of its recipes, and null
 * entries render as a load-more row. onCreateViewHolder fills the shared context, image loader,
 * store helper and vibrator fields that the inner ViewHolder later reads, so no bind or click can
 * run before at least one holder has been created. Each item bind re-reads the stored favorites. A
 * favorite tap writes to the store and then asks for that row to be rebound, so the icon follows
 * the stored state. Other taps open the cuisine or recipe detail screens.
 */
package com.pelletra.kzl.sofiafoodparadise.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelletra.kzl.sofiafoodparadise.CuisineDetailActivity;
import com.pelletra.kzl.sofiafoodparadise.MarginDecoration;
import com.pelletra.kzl.sofiafoodparadise.R;
import com.pelletra.kzl.sofiafoodparadise.RecipeDetailActivity;
import com.pelletra.kzl.sofiafoodparadise.StringLeftToRightAnimationView;
import com.pelletra.kzl.sofiafoodparadise.Utils;
import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreFormat;
import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreHelper;
import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreNewUploadHelper;
import com.pelletra.kzl.sofiafoodparadise.objects.Cuisine;
import com.pelletra.kzl.sofiafoodparadise.objects.Recipe;
import com.pelletra.kzl.sofiafoodparadise.objects.SofiaApp;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

public class CuisineFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType and matched in onCreateViewHolder to choose the row layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private Context context;
    private Vibrator vibrator;
    private ImageLoader imageLoader;
    private DataStoreHelper dataStoreHelper;
    private DataStoreNewUploadHelper uploadHelper;
    /**
     * cuisineArrayList is held by reference, not copied, so the owner's changes show after a
     * notify call. cuisineFavoriteList is reloaded on every item bind and read again by the
     * favorite click handler.
     */
    private ArrayList<Cuisine> cuisineArrayList, cuisineFavoriteList;

    public CuisineFragmentAdapter(ArrayList<Cuisine> cuisineArrayList) {
        this.cuisineArrayList = cuisineArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These fields are set here, before the holder constructors below run, because the
        // ViewHolder constructor passes context to MarginDecoration and LinearLayoutManager.
        context = parent.getContext();
        View view;
        RecyclerView.ViewHolder holder = null;
        imageLoader = ImageLoader.getInstance();
        dataStoreHelper = DataStoreFormat.getInstance(context);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Any other view type leaves holder null.
        if (viewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(context).inflate(R.layout.cuisine_item_row, parent, false);
            holder = new CuisineFragmentAdapter.ViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(context).inflate(R.layout.load_more_layout, parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CuisineFragmentAdapter.ViewHolder) {
            // Reading favorites at bind time keeps the icon in step with the store after a toggle
            // calls notifyItemChanged.
            cuisineFavoriteList = dataStoreHelper.getFavoriteCuisine();
            Cuisine cuisine = cuisineArrayList.get(position);
            // Membership relies on Cuisine's equals, so a stored copy matches this cuisine only
            // when equals says they are the same.
            boolean favoriteCuisine = cuisineFavoriteList.contains(cuisine);
            ((CuisineFragmentAdapter.ViewHolder) holder).onBindHolder(cuisineArrayList.get(position), position, favoriteCuisine);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the load-more row, and onBindViewHolder never binds it because
        // LoadingViewHolder is not this adapter's ViewHolder.
        return cuisineArrayList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return cuisineArrayList == null ? 0 : cuisineArrayList.size();
    }

    /**
     * Inner rather than static, so it reads the adapter's context, imageLoader, dataStoreHelper,
     * vibrator and cuisineFavoriteList and can call notifyItemChanged.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtCuisineInfo, txtNew;
        private StringLeftToRightAnimationView btnCuisineName;
        private CircularImageView imageCuisine;
        private ImageButton imgButtonFavorite;
        private RecipeAdapter recipeAdapter;
        private RecyclerView recyclerView;
        /**
         * Owned by this holder and shared by reference with recipeAdapter, so clearing and
         * refilling it in onBindHolder changes what the recipe strip shows.
         */
        private ArrayList<Recipe> recipeArrayList = new ArrayList<>();
        private Cuisine cuisine;
        private int position;
        /**
         * Remembered from the last bind, so a tap knows whether to clear the new-upload marker.
         */
        private boolean isNewUpload = false;

        ViewHolder(View view) {
            super(view);
            btnCuisineName = (StringLeftToRightAnimationView) view.findViewById(R.id.btnCuisineName);
            txtCuisineInfo = (TextView) view.findViewById(R.id.txtCuisineInfo);
            // Only the name view's presence is checked; when it exists, txtCuisineInfo is assumed
            // to exist too.
            if (btnCuisineName != null) {
                btnCuisineName.setTextSize(28);
                btnCuisineName.setBold(true);
                txtCuisineInfo.setTypeface(SofiaApp.getTypefaceZawGyi());
            }
            txtNew = (TextView) view.findViewById(R.id.txtNew);
            imageCuisine = (CircularImageView) view.findViewById(R.id.imageCuisine);
            imgButtonFavorite = (ImageButton) view.findViewById(R.id.imgButtonFavorite);
            recipeAdapter = new RecipeAdapter(recipeArrayList);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerRecipe);
            // The recipe strip is set up only when the layout contains it, scrolling horizontally
            // with the TWO_DP margin decoration.
            if (recyclerView != null) {
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.addItemDecoration(new MarginDecoration(context, MarginDecoration.MARGIN_TYPE.TWO_DP));
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(recipeAdapter);
            }
        }

        void onBindHolder(Cuisine cuisine, int position, boolean favoriteCuisine) {
            // Assigns the shared uploadHelper field on each bind; nextIntent later uses it to
            // clear the marker.
            uploadHelper = DataStoreFormat.getInstance(context);
            this.cuisine = cuisine;
            this.position = position;
            btnCuisineName.setText(cuisine.getName());
            // Both branches set the flag and the label visibility, because holders are reused
            // across rows and would otherwise keep a previous row's state.
            if (uploadHelper.isMatchNewUpload(cuisine.getId())) {
                txtNew.setVisibility(View.VISIBLE);
                isNewUpload = true;
            } else {
                isNewUpload = false;
                txtNew.setVisibility(View.GONE);
            }

            String strInfo = cuisine.getDescription();
            // The literal string "null" is treated like a blank description, so a description of
            // "null" or "   " shows the procedure instead.
            if (!strInfo.equals("null") && !TextUtils.isEmpty(strInfo.trim())) {
                txtCuisineInfo.setText(cuisine.getDescription());
            } else {
                txtCuisineInfo.setText(cuisine.getProcedure());
            }
            // Photo may hold several comma-separated paths; null, "null" or an empty value falls
            // back to the launcher icon.
            if (cuisine.getPhoto() == null || cuisine.getPhoto().equals("null") || cuisine.getPhoto().length() <= 0) {
                imageCuisine.setImageResource(R.mipmap.ic_launcher);
            } else {
                // Only the first path is loaded, so "a.jpg,b.jpg" displays "a.jpg", decoded at a
                // 100x100 target size.
                String[] photos = cuisine.getPhoto().split(",");
                imageLoader.displayImage(photos[0], imageCuisine, new ImageSize(100, 100));
            }
            if (favoriteCuisine) {
                imgButtonFavorite.setBackgroundResource(R.drawable.style_favorite_state_favorite);
            } else {
                imgButtonFavorite.setBackgroundResource(R.drawable.style_favorite_state_normal_light);
            }
            // The list is refilled in place rather than replaced, because recipeAdapter holds this
            // exact list object.
            recipeArrayList.clear();
            recipeArrayList.addAll(cuisine.getRecipeArrayList());
            recipeAdapter.notifyDataSetChanged();
            // The row, the name and the favorite button all route to this holder's onClick.
            itemView.setOnClickListener(this);
            btnCuisineName.setOnClickListener(this);
            imgButtonFavorite.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The favorite button toggles the favorite; any other registered view, the row or the
            // name, opens the cuisine detail.
            switch (v.getId()) {
                case R.id.imgButtonFavorite:
                    vibrator.vibrate(Utils.VIBRATE_VALUE);
                    // The check uses the list read at the last bind, so it reflects the store as
                    // of that bind.
                    if (!cuisineFavoriteList.contains(cuisine)) {
                        dataStoreHelper.setObject(cuisine);
                    } else {
                        // The stored copy is looked up because it carries the favorite id that
                        // delete needs.
                        Cuisine favoriteCuisine = cuisineFavoriteList.get(cuisineFavoriteList.indexOf(cuisine));
                        dataStoreHelper.delete(favoriteCuisine.getFavoriteId());
                    }
                    // Rebinding this position re-reads favorites in onBindViewHolder and swaps the
                    // icon background.
                    notifyItemChanged(position);
                    break;
                default:
                    nextIntent();
                    break;
            }
        }

        private void nextIntent() {
            vibrator.vibrate(Utils.VIBRATE_VALUE);
            // Clearing the marker before leaving means the next bind of this row hides the "new"
            // label.
            if (isNewUpload) {
                uploadHelper.deleteNewUpload(cuisine.getId());
            }
            Intent intent = new Intent(itemView.getContext(), CuisineDetailActivity.class);
            // The whole Cuisine object goes in the extra, which requires it to be Serializable or
            // Parcelable.
            intent.putExtra(Utils.EXTRA_CUISINE_OBJECT, cuisine);
            itemView.getContext().startActivity(intent);
        }

        /**
         * Inner to ViewHolder, so its click handlers can reach the adapter's vibrator.
         */
        class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder> {
            private ArrayList<Recipe> recipeArrayList;

            RecipeAdapter(ArrayList<Recipe> recipeArrayList) {
                this.recipeArrayList = recipeArrayList;
            }

            @Override
            public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_label, parent, false);
                return new RecipeViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecipeViewHolder holder, int position) {
                holder.onBindHolder(recipeArrayList.get(position));
            }

            @Override
            public int getItemCount() {
                // Never null here, since it is the holder's own list created along with the
                // holder.
                return recipeArrayList.size();
            }

            class RecipeViewHolder extends RecyclerView.ViewHolder {
                private Button btnRecipeName;

                RecipeViewHolder(View view) {
                    super(view);
                    btnRecipeName = (Button) view.findViewById(R.id.txtRecipeName);
                    btnRecipeName.setTypeface(SofiaApp.getTypefaceZawGyi());
                }

                /**
                 * The click listener captures this recipe, so a tap opens its detail screen with
                 * the Recipe object as the extra.
                 */
                private void onBindHolder(final Recipe recipe) {
                    btnRecipeName.setText(recipe.getName());
                    btnRecipeName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vibrator.vibrate(Utils.VIBRATE_VALUE);
                            Intent intent = new Intent(itemView.getContext(), RecipeDetailActivity.class);
                            intent.putExtra(Utils.EXTRA_RECIPE_OBJECT, recipe);
                            itemView.getContext().startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    /**
     * Holds the load-more spinner; no data is ever bound to it.
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressLoadMore);
        }
    }
}
