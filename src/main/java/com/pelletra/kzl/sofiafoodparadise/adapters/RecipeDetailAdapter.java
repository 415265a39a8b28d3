/*
 * Lists the cuisines that belong to a recipe, showing each null entry in the list as a loading
 * spinner row. A real row shows the first photo, the name cut before any parenthesis, and the
 * description or, when there is none, the procedure. Tapping the row or the name vibrates and
 * opens the cuisine detail screen. The vibrator and typeface are fetched when a holder is created
 * and shared with every holder through adapter fields.
 */
package com.pelletra.kzl.sofiafoodparadise.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelletra.kzl.sofiafoodparadise.CuisineDetailActivity;
import com.pelletra.kzl.sofiafoodparadise.R;
import com.pelletra.kzl.sofiafoodparadise.Utils;
import com.pelletra.kzl.sofiafoodparadise.objects.Cuisine;
import com.pelletra.kzl.sofiafoodparadise.objects.SofiaApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private ArrayList<Cuisine> cuisineArrayList;
    private Vibrator vibrator;
    private ImageLoader imageLoader;
    private Typeface typeface;

    /**
     * The list is kept by reference, so later changes to it show up when the adapter is next
     * refreshed.
     */
    public RecipeDetailAdapter(ArrayList<Cuisine> cuisineArrayList) {
        this.cuisineArrayList = cuisineArrayList;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Reassigns vibrator and typeface on every call. The typeface must be set before the holder
     * constructor below reads it. An unknown view type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        Context context = parent.getContext();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        typeface = SofiaApp.getTypefaceZawGyi();

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.cuisine_recipe_detail_row, parent, false);
            holder = new RecipeDetailViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(context).inflate(R.layout.load_more_layout, parent, false);
            holder = new LoadingViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecipeDetailViewHolder) {
            final RecipeDetailViewHolder itemHolder = (RecipeDetailViewHolder) holder;
            final Cuisine cuisine = cuisineArrayList.get(position);
            itemHolder.onBindHolder(cuisine);
        }
    }

    /**
     * A null entry marks the loading row, so appending null to the list shows the spinner at the
     * end.
     */
    @Override
    public int getItemViewType(int position) {
        Cuisine cuisine = cuisineArrayList.get(position);
        if (cuisine == null) {
            return VIEW_TYPE_LOADING;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return cuisineArrayList.size();
    }

    private class RecipeDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Cuisine cuisine;
        ImageView imgCuisinePhoto;
        Button btnCuisineName;
        TextView txtCuisineInfo;

        RecipeDetailViewHolder(View view) {
            super(view);
            imgCuisinePhoto = (ImageView) view.findViewById(R.id.imgCuisinePhoto);

            btnCuisineName = (Button) view.findViewById(R.id.txtRecipeLists);
            btnCuisineName.setTypeface(typeface);

            txtCuisineInfo = (TextView) view.findViewById(R.id.txtCuisineInfo);
            txtCuisineInfo.setTypeface(typeface);
        }

        void onBindHolder(Cuisine cuisine) {
            this.cuisine = cuisine;

            // The literal text "null" also counts as no photo. Only the first comma-separated URL
            // is loaded.
            if (cuisine.getPhoto() != null && !cuisine.getPhoto().equals("null") && cuisine.getPhoto().trim().length() > 0) {
                String[] photos = cuisine.getPhoto().split(",");
                String photoUrl = photos[0];

                imageLoader.displayImage(photoUrl, imgCuisinePhoto);
            } else {
                imgCuisinePhoto.setImageResource(R.mipmap.ic_launcher);
            }

            // Keeps the text before the first "(": "Soup (hot)" becomes "Soup " with its trailing
            // space.
            String strInfo = cuisine.getName();
            if (strInfo.contains("(")) {
                strInfo = strInfo.substring(0, strInfo.indexOf("("));
            }
            btnCuisineName.setText(strInfo);

            // Falls back to the procedure when the description is the text "null" or only
            // whitespace.
            strInfo = cuisine.getDescription();
            if (strInfo.equals("null") || TextUtils.isEmpty(strInfo.trim())) {
                txtCuisineInfo.setText(cuisine.getProcedure());
            } else {
                txtCuisineInfo.setText(strInfo);
            }

            // Listeners are attached again on each bind. Both lead to nextIntent, which uses the
            // cuisine from the most recent bind.
            itemView.setOnClickListener(this);
            btnCuisineName.setOnClickListener(this);
        }

        private void nextIntent() {
            vibrator.vibrate(Utils.VIBRATE_VALUE);

            Intent intent = new Intent(itemView.getContext(), CuisineDetailActivity.class);
            intent.putExtra(Utils.EXTRA_CUISINE_OBJECT, cuisine);
            itemView.getContext().startActivity(intent);
        }

        @Override
        public void onClick(View v) {
            nextIntent();
        }
    }

    /**
     * Holds only the spinner; onBindViewHolder does nothing for this holder.
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progressLoadMore);
        }
    }
}
