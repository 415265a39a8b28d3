/*
 * Lists the user's stored favorites, mixing cuisine and recipe rows, by delegating row creation
 * and binding to one FavoriteBinder per item. initDataSource loads favorites from the store and
 * builds binderObjectsList in parallel with favoriteList, so position i in both lists refers to
 * the same item. Each read of the item count also drives the host screen by hiding the progress
 * view with an empty-data or no-error state. refreshAdapter reloads from the store and redraws.
 */
package com.pelletra.kzl.sofiafoodparadise.adapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelletra.kzl.sofiafoodparadise.DisplayFormat;
import com.pelletra.kzl.sofiafoodparadise.R;
import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreFormat;
import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreHelper;
import com.pelletra.kzl.sofiafoodparadise.objects.Favorite;
import com.pelletra.kzl.sofiafoodparadise.objects.ImpFactory;

import java.util.ArrayList;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType maps each binder's type onto them, and onCreateViewHolder
     * switches on them.
     */
    private static final int CUISINE = 0, RECIPE = 1;

    private DataStoreHelper dataStoreHelper;
    private DisplayFormat displayFormat;
    private RecyclerView recyclerView;
    private AppCompatActivity parent;
    private ArrayList<Favorite> favoriteList = new ArrayList<>();
    private ArrayList<FavoriteBinder> binderObjectsList = new ArrayList<>();

    public FavoriteAdapter(AppCompatActivity parent, DisplayFormat displayFormat) {
        this.parent = parent;
        this.displayFormat = displayFormat;
        dataStoreHelper = DataStoreFormat.getInstance(parent);
        // Taken from the host activity so getItemCount can hide the list when there are no
        // favorites.
        recyclerView = (RecyclerView) parent.findViewById(R.id.recyclerView);
        // Runs in the constructor, so the progress view shows and the data is loaded before the
        // first layout.
        initDataSource();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_container_view, parent, false);
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case CUISINE: {
                // This binder only builds the holder for the inflated container; binding later
                // goes through the binder stored for the position.
                viewHolder = new FavoriteBinder(this.parent, v, Favorite.TYPE.CUISINE).getViewHolder();
                break;
            }
            case RECIPE: {
                viewHolder = new FavoriteBinder(this.parent, v, Favorite.TYPE.RECIPE).getViewHolder();
                break;
            }
            default: {
                // Reached when getItemViewType returned -1.
                viewHolder = new FavoriteBinder(null, null, null).getViewHolder();
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavoriteBinder favoriteBinderObjects = binderObjectsList.get(position);
        Favorite favorite = favoriteList.get(position);
        // The holder is attached to this position's binder before binding, because binders built
        // in initDataSource are created without a holder.
        if (favoriteBinderObjects != null && favorite != null) {
            favoriteBinderObjects.setViewHolder(holder);
            favoriteBinderObjects.onBindViewHolder(parent, holder, position, favorite);
        }
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this repeatedly, so the progress or empty state is applied again on
        // each call; zero rows also makes the list invisible.
        int dataSourceSize = binderObjectsList == null ? 0 : binderObjectsList.size();
        if (dataSourceSize == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            displayFormat.hideProgressView(ImpFactory.TYPE_ERROR.EMPTY_DATA);
        } else {
            displayFormat.hideProgressView(ImpFactory.TYPE_ERROR.NO_ERROR);
        }
        return dataSourceSize;
    }

    @Override
    public int getItemViewType(int position) {
        // Stays -1 when the binder is null or reports a type other than the two codes.
        int returnView = -1;
        FavoriteBinder favoriteBindObject = binderObjectsList.get(position);
        if (favoriteBindObject != null) {
            switch (favoriteBindObject.getViewType()) {
                case CUISINE:
                    returnView = CUISINE;
                    break;
                case RECIPE:
                    returnView = RECIPE;
                    break;
            }
        }
        return returnView;
    }

    private void initDataSource() {
        if (binderObjectsList != null && dataStoreHelper != null) {
            // Clearing and refilling run under a lock on the class object, so concurrent callers
            // of this method run them one at a time.
            synchronized (FavoriteAdapter.class) {
                displayFormat.showProgressView();
                binderObjectsList.clear();
                // The old list is emptied, then the field is pointed at the list returned by
                // getObject.
                getFavoriteList().clear();
                setFavoriteList(dataStoreHelper.getObject());
                for (Favorite favorite : getFavoriteList()) {
                    // The binder gets only the favorite's type; the activity and view reach it
                    // later through onCreateViewHolder and setViewHolder.
                    FavoriteBinder favoriteBinder = new FavoriteBinder(null, null, favorite.getType());
                    binderObjectsList.add(favoriteBinder);
                }
            }
        }
    }

    public void refreshAdapter() {
        initDataSource();
        // Reloads first and then notifies, so RecyclerView re-queries counts and types from the
        // new lists.
        notifyDataSetChanged();
    }

    public ArrayList<Favorite> getFavoriteList() {
        return favoriteList;
    }

    /**
     * onBindViewHolder reads this list and binderObjectsList by the same position, so a list set
     * here should match binderObjectsList in length and order.
     */
    public void setFavoriteList(ArrayList<Favorite> favoriteList) {
        this.favoriteList = favoriteList;
    }
}
