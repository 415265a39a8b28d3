/*
 * Lists the saved favorites and lets the user pick some of them for deletion. Ticking an item
 * calls selectedToDelete, which recounts the selection. Any selection sets isShowMenu, and
 * invalidateOptionsMenu then rebuilds the toolbar into a delete mode with a blank title, a delete
 * action and a checkbox showing the count. Deleting removes every selected favorite from the data
 * store and reloads the adapter, while Back or a resume leaves delete mode instead.
 */
package com.pelletra.kzl.sofiafoodparadise;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import com.pelletra.kzl.sofiafoodparadise.adapters.FavoriteAdapter;
import com.pelletra.kzl.sofiafoodparadise.adapters.FavoriteBinder;
import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreFormat;
import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreHelper;
import com.pelletra.kzl.sofiafoodparadise.objects.Favorite;
import com.pelletra.kzl.sofiafoodparadise.objects.SofiaApp;

import java.util.ArrayList;

public class FavoriteActivity extends AppCompatActivity implements FavoriteBinder.OnSelectedToDeleteListener {
    FavoriteAdapter favoriteAdapter;
    CheckBox checkSelectAll;
    /**
     * True while at least one favorite is selected. onCreateOptionsMenu reads it each time the
     * menu is rebuilt.
     */
    boolean isShowMenu = false;
    private Vibrator vibrator;
    /**
     * Text for the select-all checkbox: the number selected, or "Select All" when every item is
     * selected.
     */
    private String strCount = "0";
    private DataStoreHelper dataStoreHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        dataStoreHelper = DataStoreFormat.getInstance(this);
        checkSelectAll = (CheckBox) findViewById(R.id.checkSelectAll);
        SofiaApp.setTypefaceContext(this);
        initRecyclerView();
        initSwipeRefresh();
    }

    private void initRecyclerView() {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        DisplayFormat displayFormat = new DisplayFormat(findViewById(R.id.layoutContainer), coordinatorLayout);

        favoriteAdapter = new FavoriteAdapter(this, displayFormat);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // vertical divider orientation
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(favoriteAdapter);
    }

    private void initSwipeRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // Pull-to-refresh is switched off. The list is refreshed in onResume and after deletes
        // instead.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_favorite, menu);
        MenuItem menuDelete = menu.findItem(R.id.actionDelete);
        setTitle(isShowMenu ? "" : getResources().getString(R.string.action_favorite));
        menuDelete.setVisible(isShowMenu);
        checkSelectAll.setVisibility(isShowMenu ? View.VISIBLE : View.INVISIBLE);
        if (isShowMenu) {
            checkSelectAll.setChecked(true);
            checkSelectAll.setText(strCount);
        } else {
            checkSelectAll.setChecked(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionDelete:
                callDeleteFavorite();
                break;
        }
        // The delete case also falls through to this superclass call.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, when the adapter is already set, so
        // refreshAdapter runs on first show as well as on return, and any earlier delete mode is
        // dropped.
        if (favoriteAdapter != null) {
            favoriteAdapter.refreshAdapter();
            isShowMenu = false;
            invalidateOptionsMenu();
        }
    }

    private void callDeleteFavorite() {
        // Only entries flagged as selected are removed from the store. The recount that follows
        // the reload decides whether delete mode stays.
        for (Favorite favorite : favoriteAdapter.getFavoriteList()) {
            if (favorite.isSelected()) {
                dataStoreHelper.delete(favorite);
            }
        }
        favoriteAdapter.refreshAdapter();
        changeOptionMenu(favoriteAdapter.getFavoriteList());
    }

    @Override
    public void selectedToDelete(Favorite favorite, int position) {
        vibrator.vibrate(Utils.VIBRATE_VALUE);
        ArrayList<Favorite> favoriteArrayList = favoriteAdapter.getFavoriteList();
        // The changed favorite replaces the list entry at its adapter position before that row is
        // redrawn.
        favoriteArrayList.set(position, favorite);
        favoriteAdapter.notifyItemChanged(position);
        changeOptionMenu(favoriteArrayList);
    }

    /**
     * Example: 2 of 5 selected gives "2" and delete mode, 5 of 5 gives "Select All", and 0 leaves
     * delete mode. An empty list also matches its size and sets "Select All", but isShowMenu is
     * then false, so the text is not shown.
     */
    private void changeOptionMenu(ArrayList<Favorite> favoriteArrayList) {
        int count = 0;
        for (Favorite original : favoriteArrayList) {
            if (original.isSelected()) {
                count++;
            }
        }
        isShowMenu = (count > 0);
        if (count == favoriteArrayList.size()) {
            strCount = "Select All";
        } else {
            strCount = String.valueOf(count);
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // In delete mode, Back clears every selection and restores the normal toolbar without
        // leaving the screen.
        if (isShowMenu) {
            isShowMenu = false;
            setNormalProcess();
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    private void setNormalProcess() {
        ArrayList<Favorite> favoriteArrayList = favoriteAdapter.getFavoriteList();
        for (Favorite favorite : favoriteArrayList) {
            favorite.setSeleted(false);
        }
        favoriteAdapter.setFavoriteList(favoriteArrayList);
        favoriteAdapter.notifyDataSetChanged();
    }
}
