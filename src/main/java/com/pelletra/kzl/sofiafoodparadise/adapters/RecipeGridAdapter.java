/*
 * Shows recipes as a grid of cards, each with a photo, a name and a favorite toggle. Every bind
 * reloads the stored favorite recipes from DataStoreHelper and marks the card when contains, which
 * relies on Recipe's equals, finds its recipe. Tapping the name or the card vibrates and opens the
 * recipe detail. Tapping the heart vibrates, adds or removes the stored favorite, and rebinds the
 * card so its icon updates.
 */
package com.pelletra.kzl.sofiafoodparadise.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.pelletra.kzl.sofiafoodparadise.R;
import com.pelletra.kzl.sofiafoodparadise.RecipeDetailActivity;
import com.pelletra.kzl.sofiafoodparadise.Utils;
import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreFormat;
import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreHelper;
import com.pelletra.kzl.sofiafoodparadise.objects.Recipe;
import com.pelletra.kzl.sofiafoodparadise.objects.SofiaApp;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

public class RecipeGridAdapter extends RecyclerView.Adapter<RecipeGridAdapter.ViewHolder> {
    /**
     * Static, so it is shared by every adapter instance; each constructor reassigns it from the
     * same singleton.
     */
    private static ImageLoader imageLoader;
    private DataStoreHelper dataStoreHelper;
    private ArrayList<Recipe> recipeArrayList;
    /**
     * Shared by all holders and replaced on every bind, so a heart click works on the list read by
     * the most recent bind.
     */
    private ArrayList<Recipe> recipeFavoriteList;
    private Vibrator vibrator;

    public RecipeGridAdapter(ArrayList<Recipe> recipeArrayList) {
        imageLoader = ImageLoader.getInstance();
        this.recipeArrayList = recipeArrayList;
    }

    /**
     * dataStoreHelper is set here, so onBindViewHolder depends on a holder having been created
     * first, which RecyclerView always does before binding.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        dataStoreHelper = DataStoreFormat.getInstance(context);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_item_grid_style, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The favorites are read again on each bind, so changes saved by a toggle appear at the
        // next rebind. This costs one store read per bound row.
        recipeFavoriteList = dataStoreHelper.getFavoriteRecipe();
        Recipe recipe = recipeArrayList.get(position);

        boolean isFavorite = recipeFavoriteList.contains(recipe);

        holder.onBindViewHolder(recipe, isFavorite, position);
    }

    @Override
    public int getItemCount() {
        return recipeArrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Button btnRecipeName;
        private CircularImageView recipeImage;
        private ImageButton imgButtonFavorite;

        private Recipe recipe;
        private int position;

        ViewHolder(View itemView) {
            super(itemView);

            imgButtonFavorite = (ImageButton) itemView.findViewById(R.id.imgButtonFavorite);
            btnRecipeName = (Button) itemView.findViewById(R.id.btnCuisineName);
            btnRecipeName.setTypeface(SofiaApp.getTypefaceZawGyi());
            recipeImage = (CircularImageView) itemView.findViewById(R.id.recipeImage);
        }

        void onBindViewHolder(Recipe recipe, boolean isFavorite, int position) {
            this.position = position;
            this.recipe = recipe;

            if (recipe.getPhoto() != null && !recipe.getPhoto().equals("null") && recipe.getPhoto().length() > 0) {
                // Requests the photo at a target size of 100 by 100.
                imageLoader.displayImage(recipe.getPhoto(), recipeImage, new ImageSize(100, 100));
            } else {
                recipeImage.setImageResource(R.mipmap.ic_launcher);
            }

            btnRecipeName.setText(String.valueOf(recipe.getName()));

            if (isFavorite) {
                imgButtonFavorite.setImageResource(R.drawable.style_favorite_state_favorite);
            } else {
                imgButtonFavorite.setImageResource(R.drawable.style_favorite_state_normal);
            }

            btnRecipeName.setOnClickListener(this);
            imgButtonFavorite.setOnClickListener(this);
            // Card taps use their own listener, which goes straight to nextIntent and skips the id
            // switch in onClick.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextIntent();
                }
            });
        }

        private void nextIntent() {
            vibrator.vibrate(Utils.VIBRATE_VALUE);

            Intent intent = new Intent(itemView.getContext(), RecipeDetailActivity.class);
            intent.putExtra(Utils.EXTRA_RECIPE_OBJECT, recipe);
            itemView.getContext().startActivity(intent);
        }

        @Override
        public void onClick(View v) {
            // In this layout the name button has the id btnCuisineName. Any other id falls through
            // and does nothing.
            switch (v.getId()) {
                case R.id.btnCuisineName:
                    nextIntent();
                    break;

                case R.id.imgButtonFavorite:
                    vibrator.vibrate(Utils.VIBRATE_VALUE);
                    // A new favorite stores the recipe itself. Removal takes the favorite id from
                    // the stored copy that indexOf finds in the list, not from the displayed
                    // recipe.
                    if (!recipeFavoriteList.contains(recipe)) {
                        dataStoreHelper.setObject(recipe);
                    } else {
                        Recipe favoriteRecipe = recipeFavoriteList.get(recipeFavoriteList.indexOf(recipe));
                        dataStoreHelper.delete(favoriteRecipe.getFavoriteId());
                    }
                    // The rebind reads the favorites again and swaps the heart icon.
                    notifyItemChanged(position);
                    break;
            }
        }
    }
}
