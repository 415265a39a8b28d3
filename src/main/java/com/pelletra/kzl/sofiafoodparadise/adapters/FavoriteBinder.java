/*
 * Builds and binds one row of the favorites list for either a cuisine or a recipe favorite, using
 * a private holder class for each type. The constructor inflates the matching row layout and keeps
 * the holder, and onBindViewHolder later fills it from a Favorite. Tapping a row's photo or check
 * image changes the favorite's selected flag and reports the favorite and its position to the
 * hosting activity through OnSelectedToDeleteListener. Tapping anything else vibrates and opens
 * the detail screen. Each bind plays a flip animation that shows either the photo or the check
 * image, following the selected flag.
 */
package com.pelletra.kzl.sofiafoodparadise.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletra.kzl.sofiafoodparadise.CircularDoneImageView;
import com.pelletra.kzl.sofiafoodparadise.CuisineDetailActivity;
import com.pelletra.kzl.sofiafoodparadise.R;
import com.pelletra.kzl.sofiafoodparadise.RecipeDetailActivity;
import com.pelletra.kzl.sofiafoodparadise.Utils;
import com.pelletra.kzl.sofiafoodparadise.objects.Cuisine;
import com.pelletra.kzl.sofiafoodparadise.objects.Favorite;
import com.pelletra.kzl.sofiafoodparadise.objects.Recipe;
import com.pelletra.kzl.sofiafoodparadise.objects.SofiaApp;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FavoriteBinder {
    private ImageLoader imageLoader;
    private Favorite.TYPE viewType;
    /**
     * Activity used to start detail screens; it is replaced by each call to onBindViewHolder.
     */
    private AppCompatActivity parent;
    /**
     * Stays null when the binder is built without a parent view.
     */
    private Vibrator vibrator;
    private RecyclerView.ViewHolder viewHolder;
    private OnSelectedToDeleteListener listener;

    /**
     * Receives the favorite after its selected flag has been changed, together with the adapter
     * position it was last bound at.
     */
    public interface OnSelectedToDeleteListener{
        void selectedToDelete(Favorite favorite, int position);
    }

    /**
     * When parentView is non-null, parent must implement OnSelectedToDeleteListener, or the cast
     * throws ClassCastException. With a null parentView only the view type is stored, and no
     * holder, listener or vibrator is set.
     */
    FavoriteBinder(AppCompatActivity parent, View parentView, Favorite.TYPE viewType) {
        this.imageLoader = ImageLoader.getInstance();

        setViewType(viewType);

        if (parentView != null) {
            this.parent = parent;
            this.listener = (OnSelectedToDeleteListener) parent;

            vibrator = (Vibrator) parent.getSystemService(Context.VIBRATOR_SERVICE);
            Context context = parent.getApplicationContext();
            // The container serves only as the inflation parent for layout params; attachToRoot is
            // false, so the row is not added to it.
            LinearLayout linearLayout = (LinearLayout) parentView.findViewById(R.id.favorite_container_views);

            switch (getViewType()) {
                case CUISINE:
                    View cuisineView = LayoutInflater.from(context)
                            .inflate(R.layout.favorite_cuisine_item, linearLayout, false);
                    setViewHolder(new FavoriteCuisineViewHolder(cuisineView));
                    break;

                case RECIPE:
                    View recipeView = LayoutInflater.from(context)
                            .inflate(R.layout.favorite_recipe_item, linearLayout, false);
                    setViewHolder(new FavoriteRecipeViewHolder(recipeView));
                    break;
            }
        }
    }

    void setViewHolder(RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    RecyclerView.ViewHolder getViewHolder() {
        return viewHolder;
    }

    /**
     * Chooses the branch from the favorite's own type, not from the binder's view type. The
     * instanceof checks leave a holder of the other type untouched.
     */
    void onBindViewHolder(AppCompatActivity parent, RecyclerView.ViewHolder holder, int position, Favorite favorite) {
        this.parent = parent;
        switch (favorite.getType()) {
            case CUISINE:
                if (holder instanceof FavoriteCuisineViewHolder) {
                    final FavoriteCuisineViewHolder cuisineHolder = (FavoriteCuisineViewHolder) holder;
                    cuisineHolder.onBindHolder(favorite, position);
                }
                break;
            case RECIPE:
                if (holder instanceof FavoriteRecipeViewHolder) {
                    final FavoriteRecipeViewHolder recipeHolder = (FavoriteRecipeViewHolder) holder;
                    recipeHolder.onBindHolder(favorite, position);
                }
                break;
        }
    }

    private void setViewType(Favorite.TYPE viewType) {
        this.viewType = viewType;
    }

    Favorite.TYPE getViewType() {
        return viewType;
    }

    /**
     * Vibration is skipped for a binder built without a parent view, because vibrator is then
     * null.
     */
    private void onFavoriteClick(Object object) {
        if (vibrator != null)
            vibrator.vibrate(Utils.VIBRATE_VALUE);

        nextIntent(object);
    }

    /**
     * Any object other than a Cuisine or Recipe leaves intent null, so nothing is started.
     */
    private void nextIntent(Object object) {
        Intent intent = null;
        if (object instanceof Cuisine) {
            Cuisine cuisine = (Cuisine) object;
            intent = new Intent(parent, CuisineDetailActivity.class);
            intent.putExtra(Utils.EXTRA_CUISINE_OBJECT, cuisine);
        } else if (object instanceof Recipe) {
            Recipe recipe = (Recipe) object;
            intent = new Intent(parent, RecipeDetailActivity.class);
            intent.putExtra(Utils.EXTRA_RECIPE_OBJECT, recipe);
        }
        if (intent != null) {
            parent.startActivity(intent);
        }
    }

    /**
     * Declared as an inner class so it can use the binder's imageLoader and listener and call
     * onFavoriteClick.
     */
    private class FavoriteCuisineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Button btnCuisineName;
        TextView txtCuisineInfo;
        CircularImageView imageCuisine;
        CircularDoneImageView imageDoneCuisine;
        Cuisine cuisine;
        int position;
        Favorite favorite;

        FavoriteCuisineViewHolder(View parent) {
            super(parent);

            btnCuisineName = (Button) parent.findViewById(R.id.btnCuisineName);
            btnCuisineName.setTypeface(SofiaApp.getTypefaceZawGyi());

            txtCuisineInfo = (TextView) parent.findViewById(R.id.txtCuisineInfo);
            txtCuisineInfo.setTypeface(SofiaApp.getTypefaceZawGyi());

            imageCuisine = (CircularImageView) parent.findViewById(R.id.imageCuisine);

            imageDoneCuisine = (CircularDoneImageView) parent.findViewById(R.id.imageDoneCuisine);
            // The check image, name button, photo and whole row all route to onClick below, which
            // tells them apart by view id.
            imageDoneCuisine.setOnClickListener(this);

            btnCuisineName.setOnClickListener(this);
            imageCuisine.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Keeps favorite and position so a later click can report them to the listener.
         */
        void onBindHolder(Favorite favorite, int position) {
            this.position = position;
            this.favorite = favorite;
            cuisine = favorite.getCuisine();

            btnCuisineName.setText(cuisine.getName());

            txtCuisineInfo.setText(cuisine.getProcedure());

            // The photo field may hold a comma-separated list, and only the first entry is loaded:
            // "a.jpg,b.jpg" loads "a.jpg". A null or empty field falls back to the launcher icon.
            if (cuisine.getPhoto() != null && cuisine.getPhoto().length() > 0) {
                String[] photos = cuisine.getPhoto().split(",");
                String photoUrl = photos[0];

                imageLoader.displayImage(photoUrl, imageCuisine);
            } else {
                imageCuisine.setImageResource(R.mipmap.ic_launcher);
            }

            // image done whether selected to delete or not
            if (favorite.isSelected()) {
                // When selected, the photo flips out, the check image flips in and the row takes
                // the selected colour. Otherwise the reverse runs and the row turns light pink.
                // The flip plays on every bind, even when the row already shows that face.
                new SwipeFrontToBackAnimateView(itemView.getContext(), imageCuisine, imageDoneCuisine, itemView);
            } else {
                new SwipeBackToFrontAnimateView(itemView.getContext(), imageDoneCuisine, imageCuisine, itemView);
            }
        }

        @Override
        public void onClick(View v) {
            // A photo tap sets the flag and a check-image tap clears it, and both notify the
            // listener. The flag alone does not change the shown face; that happens on the next
            // bind. The name button, the row and any other id open the cuisine detail.
            switch (v.getId()) {
                case R.id.imageCuisine:
                    favorite.setSeleted(true);
                    listener.selectedToDelete(favorite, position);
                    break;

                case R.id.imageDoneCuisine:
                    favorite.setSeleted(false);
                    listener.selectedToDelete(favorite, position);
                    break;

                default:
                    onFavoriteClick(cuisine);
                    break;
            }
        }
    }

    private class FavoriteRecipeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Button btnRecipe;
        CircularImageView imageRecipe;
        CircularDoneImageView imageDoneRecipe;
        Recipe recipe;
        int position;
        Favorite favorite;

        FavoriteRecipeViewHolder(View parent) {
            super(parent);

            btnRecipe = (Button) parent.findViewById(R.id.btnRecipe);
            btnRecipe.setTypeface(SofiaApp.getTypefaceZawGyi());

            imageRecipe = (CircularImageView) parent.findViewById(R.id.imageRecipe);

            imageDoneRecipe = (CircularDoneImageView) parent.findViewById(R.id.imageDoneRecipe);
            imageDoneRecipe.setOnClickListener(this);

            imageRecipe.setOnClickListener(this);
            btnRecipe.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        void onBindHolder(Favorite favorite, int position) {
            this.position = position;
            this.favorite = favorite;
            recipe = favorite.getRecipe();

            btnRecipe.setText(recipe.getName());

            // Unlike a cuisine photo, the recipe photo string is passed whole to the loader, with
            // no comma split.
            if (recipe.getPhoto() != null && recipe.getPhoto().length() > 0) {
                imageLoader.displayImage(recipe.getPhoto(), imageRecipe);
            } else {
                imageRecipe.setImageResource(R.mipmap.ic_launcher);
            }

            if (favorite.isSelected()) {
                new SwipeFrontToBackAnimateView(itemView.getContext(), imageRecipe, imageDoneRecipe, itemView);
            } else {
                new SwipeBackToFrontAnimateView(itemView.getContext(), imageDoneRecipe, imageRecipe, itemView);
            }
        }

        @Override
        public void onClick(View v) {
            // Same rules as the cuisine holder: the check image clears the flag, the photo sets
            // it, and every other view opens the recipe detail.
            switch (v.getId()) {
                case R.id.imageDoneRecipe:
                    favorite.setSeleted(false);
                    listener.selectedToDelete(favorite, position);
                    break;

                case R.id.imageRecipe:
                    favorite.setSeleted(true);
                    listener.selectedToDelete(favorite, position);
                    break;

                default:
                    onFavoriteClick(recipe);
                    break;
            }
        }
    }
}
