/*
 * Shows a paged list of cuisines fetched over HTTP, filtered by a horizontal strip of letter
 * buttons whose first entry means all cuisines. Swipe-to-refresh, a letter tap and scrolling to
 * the end all go through initCuisine, which sets a CuisineProcess's type and page and passes this
 * fragment as its listener. onLoadExecute parses the JSON reply into Cuisine objects and either
 * replaces the list or appends a page, while onLoadError restores the paging state. The letter
 * selection lives in the static selectedPosition plus lastClickPosition and keepSelectedPosition,
 * so a letter with no records falls back to the last letter that returned rows.
 */
package com.pelletra.kzl.sofiafoodparadise;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelletra.kzl.sofiafoodparadise.adapters.CuisineFragmentAdapter;
import com.pelletra.kzl.sofiafoodparadise.objects.AppFactory;
import com.pelletra.kzl.sofiafoodparadise.objects.Cuisine;
import com.pelletra.kzl.sofiafoodparadise.objects.CuisineProcess;
import com.pelletra.kzl.sofiafoodparadise.objects.ImpFactory;
import com.pelletra.kzl.sofiafoodparadise.objects.Recipe;
import com.pelletra.kzl.sofiafoodparadise.objects.SofiaApp;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CuisineFragment extends Fragment implements AppFactory.OnLoadCompleteListener {

    /**
     * Backing list shared with cuisineAdapter; while a page loads, its last entry is a null
     * placeholder row.
     */
    private ArrayList<Cuisine> cuisineArrayList;

    private CuisineFragmentAdapter cuisineAdapter;
    private AlphabetAdapter alphabetAdapter;

    private RecyclerView recyclerView;
    private RecyclerView recyclerViewAlphabet;
    private SofiaApp sofiaApp;

    private SwipeRefreshLayout swipeRefreshLayout;
    private CoordinatorLayout coordinatorLayout;
    private DisplayFormat displayFormat;
    public Vibrator vibrator;
    /**
     * True from the moment a placeholder row is appended until removeLoadingLayout runs; it tells
     * onLoadExecute to append rather than replace.
     */
    private boolean isLoadMore = false;

    /**
     * currentPage is the page requested next; pageCount is overwritten from "total_page" in each
     * reply and bounds paging.
     */
    private int currentPage = 1;
    private int pageCount = 0;
    /**
     * Static, so the highlighted letter outlives this instance; index into
     * AlphabetAdapter.strAlphabet, with 0 as "All" and 1 as "A-Z".
     */
    private static int selectedPosition = 0;
    private int lastClickPosition = 0;
    /**
     * Slot 0 holds the last letter whose request returned rows; slot 1 holds the letter just
     * clicked and is promoted to slot 0 on success.
     */
    private int[] keepSelectedPosition = new int[2];

    private ImpFactory.TYPE_PROCESS typeProcess = ImpFactory.TYPE_PROCESS.ALL;

    /**
     * coordinatorLayout and sofiaApp are set on the instance here, not through arguments, so a
     * fragment built another way has them null until onCreateView fills sofiaApp.
     */
    public static CuisineFragment getNewInstance(CoordinatorLayout coordinatorLayout) {
        CuisineFragment fragment = new CuisineFragment();
        fragment.coordinatorLayout = coordinatorLayout;
        fragment.sofiaApp = Utils.SOFIA_APP;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        keepSelectedPosition[0] = 0;
        View view = inflater.inflate(R.layout.cuisine_fragment, container, false);

        vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);

        if (sofiaApp == null) sofiaApp = Utils.SOFIA_APP;

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page one with the current filter; onLoadExecute then
                // clears the list because isLoadMore is false.
                currentPage = 1;
                initCuisine(typeProcess);
            }
        });

        // The adapters and displayFormat must exist before initCuisine, which reads
        // cuisineArrayList, recyclerView and displayFormat.
        initCuisineAdapter(view);
        initAlphabetRecyclerView(view);
        displayFormat = new DisplayFormat(view.findViewById(R.id.layoutContainer), coordinatorLayout);
        initCuisine(ImpFactory.TYPE_PROCESS.ALL);

        return view;
    }

    private void initAlphabetRecyclerView(View view) {
        alphabetAdapter = new AlphabetAdapter();
        recyclerViewAlphabet = (RecyclerView) view.findViewById(R.id.recyclerViewAlphabet);
        recyclerViewAlphabet.setHasFixedSize(true);
        recyclerViewAlphabet.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewAlphabet.setAdapter(alphabetAdapter);
    }

    private void initCuisine(ImpFactory.TYPE_PROCESS typeProcess) {
        this.typeProcess = typeProcess;
        // The full-screen progress view shows only on a first load of an empty list, not during a
        // swipe refresh or page load, which have their own indicators.
        if (!swipeRefreshLayout.isRefreshing() && !isLoadMore && cuisineArrayList.size() <= 0)
            displayFormat.showProgressView();
        if (cuisineArrayList.size() <= 0) recyclerView.setVisibility(View.INVISIBLE);

        // Only the LIKE and ALL cases send a request; any other type leaves the call without one.
        switch (typeProcess) {
            case LIKE:
                // Re-requests the highlighted letter in the form page one sent.
                initCuisine(typeProcess, likeFilter(selectedPosition));
                break;
            case ALL:
                initCuisine(typeProcess, "");
                break;
        }
    }

    private void initCuisine(ImpFactory.TYPE_PROCESS typeProcess, String fChar) {
        // The process is fetched again on every call and receives the type and page before the
        // request, so these setters must come first.
        CuisineProcess cuisineProcess = (CuisineProcess) sofiaApp.getProcess(getActivity(), SofiaApp.APP_TYPE.CUISINE);
        cuisineProcess.set(typeProcess);
        cuisineProcess.setPage(currentPage);
        if (typeProcess == ImpFactory.TYPE_PROCESS.LIKE) cuisineProcess.callHttpProcess(this, fChar);
        else cuisineProcess.callHttpProcess(this);
    }

    private void initCuisineAdapter(View view) {
        cuisineArrayList = new ArrayList<>();
        cuisineAdapter = new CuisineFragmentAdapter(cuisineArrayList);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cuisineAdapter);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity(), MarginDecoration.MARGIN_TYPE.TWO_DP));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            void onShow() {

            }

            @Override
            void onHide() {

            }


            @Override
            void onLoadMore() {
                // The flag keeps a second scroll event from stacking another placeholder and
                // request while one page is pending.
                if (!isLoadMore) {
                    currentPage += 1;
                    // Example: with pageCount 3 and currentPage 3, this step makes currentPage 4
                    // and returns without adding a row or sending a request.
                    if (currentPage > pageCount) {
                        return;
                    }
                    // A null entry stands for the loading row at the bottom; removeLoadingLayout
                    // later takes it off the end.
                    cuisineArrayList.add(null);
                    cuisineAdapter.notifyItemInserted(cuisineArrayList.size() - 1);
                    isLoadMore = true;
                    // The request goes out after a 1000 ms delay and reuses the type of the last
                    // load, so a letter filter keeps applying to later pages.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isLoadingError = false;
                            initCuisine(CuisineFragment.this.typeProcess);
                        }
                    }, 1000);
                }
            }
        });
    }


    /**
     * Calls onResume directly so the letter strip is redrawn on the remembered selection.
     */
    void onInitState() {
        onResume();
    }

    private void setRefreshAlphabetView() {
        if (alphabetAdapter != null) {
            // Only the item at the restored position is rebound, and the strip scrolls to it.
            selectedPosition = lastClickPosition;
            alphabetAdapter.notifyItemChanged(selectedPosition);
            recyclerViewAlphabet.scrollToPosition(selectedPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setRefreshAlphabetView();
    }

    public void refreshAdapter() {
        if (cuisineAdapter != null) cuisineAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadExecute(JSONArray result) {
        try {
            synchronized (this) {
                // The reply is classified by a substring search over its whole JSON text: "result"
                // means rows, "empty" means no records for the filter.
                if (result.toString().contains("result")) {
                    ArrayList<Cuisine> tempArray = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject jsonObject = result.getJSONObject(i);
                        JSONArray jArray = jsonObject.getJSONArray("result");
                        // When the array holds several objects, the last one's "total_page" wins.
                        pageCount = jsonObject.getInt("total_page");
                        for (int y = 0; y < jArray.length(); y++) {
                            Cuisine cuisine = new Cuisine();
                            JSONObject jObject = jArray.getJSONObject(y);
                            JSONObject cuisineObject = jObject.getJSONObject("cuisine");

                            cuisine.setId(cuisineObject.getInt("cuisine_id"));
                            cuisine.setName(cuisineObject.getString("cuisine_name"));
                            cuisine.setDescription(cuisineObject.getString("cuisine_description"));
                            cuisine.setProcedure(cuisineObject.getString("cuisine_procedure"));
                            cuisine.setNote(cuisineObject.getString("cuisine_note"));
                            cuisine.setPhoto(cuisineObject.getString("cuisine_photo"));

                            JSONArray recipeArray = jObject.getJSONArray("recipe_list");
                            cuisine.setRecipeArrayList(new LinkedList<Recipe>());
                            for (int x = 0; x < recipeArray.length(); x++) {
                                JSONObject recipeObject = recipeArray.getJSONObject(x);
                                Recipe recipe = new Recipe();
                                recipe.setId(recipeObject.getInt("categorie_id"));
                                recipe.setName(recipeObject.getString("categorie_name"));
                                cuisine.getRecipeArrayList().add(recipe);
                            }
                            // Rows collect in tempArray and reach the list only after the whole
                            // response parses, so a JSONException never appends a partial page nor
                            // empties the list.
                            tempArray.add(cuisine);
                        }
                    }
                    // The clicked letter produced rows, so it becomes the fallback for a later
                    // empty reply.
                    keepSelectedPosition[0] = keepSelectedPosition[1];
                    // A page load only drops its placeholder and appends; anything else replaces
                    // the list. removeLoadingLayout also clears isLoadMore, so the later check
                    // doesn't remove a second row.
                    if (isLoadMore) removeLoadingLayout();
                    else cuisineArrayList.clear();
                    cuisineArrayList.addAll(tempArray);
                    recyclerView.setVisibility(View.VISIBLE);
                    cuisineAdapter.notifyDataSetChanged();
                } else if (result.toString().contains("empty")) {
                    // No records: the highlight returns to the last letter that had rows, and the
                    // whole strip rebinds since both the old and new buttons change state.
                    selectedPosition = keepSelectedPosition[0];
                    alphabetAdapter.notifyItemRangeChanged(0, alphabetAdapter.getItemCount());
                    recyclerViewAlphabet.scrollToPosition(selectedPosition);
                    // The toast names the clicked label, read before lastClickPosition is reset to
                    // the restored letter.
                    Toast.makeText(getContext(), "Record not found for ".concat(alphabetAdapter.strAlphabet[lastClickPosition]), Toast.LENGTH_LONG).show();
                    lastClickPosition = selectedPosition;
                    // Back on "All", refresh and paging ask for all cuisines again.
                    if (selectedPosition == 0) typeProcess = ImpFactory.TYPE_PROCESS.ALL;
                }
                // A page that brought no rows drops its loading row too, so paging can go on.
                if (isLoadMore) removeLoadingLayout();
                // Runs for both reply kinds so the progress view and the refresh spinner stop; a
                // reply with neither substring ends here as well.
                displayFormat.hideProgressView(ImpFactory.TYPE_ERROR.NO_ERROR);
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (JSONException e) {
            // Any missing key or wrong type in the reply is reported as a data error, leaving the
            // list as it was.
            onLoadError(ImpFactory.TYPE_ERROR.DATA_ERROR);
        }
    }

    @Override
    public void onLoadError(ImpFactory.TYPE_ERROR typeError) {
        swipeRefreshLayout.setRefreshing(false);
        displayFormat.hideProgressView(typeError);
        // Drops the placeholder row so a failed page doesn't leave a loading row behind, and steps
        // back a page so that the user's next scroll asks for the failed page again.
        if (isLoadMore) {
            currentPage -= 1;
            HidingScrollListener.isLoadingError = true;
            removeLoadingLayout();
        }
    }

    /**
     * Takes the last entry off, assumed to be the placeholder, when the list isn't empty, and
     * clears both the fragment flag and the scroll listener's static isLoading flag so scrolling
     * can trigger the next page.
     */
    private void removeLoadingLayout() {
        if (cuisineArrayList.size() > 0)
            cuisineArrayList.remove(cuisineArrayList.size() - 1);
        // After the removal, size() equals the index the placeholder occupied.
        cuisineAdapter.notifyItemRemoved(cuisineArrayList.size());
        cuisineAdapter.notifyDataSetChanged();
        isLoadMore = false;
        HidingScrollListener.isLoading = false;
    }


    class AlphabetAdapter extends RecyclerView.Adapter<AlphabetAdapter.AlphabetViewHolder> {
        /**
         * Labels for the letter strip; position 0 loads all cuisines, position 1 is sent as "az"
         * by likeFilter, and the rest are sent as written.
         */
        String[] strAlphabet = {"All", "A-Z", "က", "ခ", "ဂ", "ဃ", "င", "စ", "ဆ", "ဇ", "ဈ", "ည", "ဋ", "ဌ",
                "ဍ", "ဎ", "ဏ", "တ", "ထ", "ဒ", "ဓ", "န", "ပ", "ဖ", "ဗ", "ဘ",
                "မ", "ယ", "ရ", "လ", "ဝ", "သ", "ဟ", "ဠ", "အ"};

        @Override
        public AlphabetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alphabet_item, parent, false);
            return new AlphabetViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AlphabetViewHolder holder, int position) {
            // Reads the fragment's static selectedPosition so every bind reflects the current
            // highlight.
            holder.onBindHolder(strAlphabet[position], position, selectedPosition);
        }

        @Override
        public int getItemCount() {
            return strAlphabet.length;
        }

        class AlphabetViewHolder extends RecyclerView.ViewHolder {

            private AppCompatButton btnAlphabet;

            AlphabetViewHolder(View view) {
                super(view);
                btnAlphabet = (AppCompatButton) view.findViewById(R.id.btnAlphabet);
                btnAlphabet.setTypeface(SofiaApp.getTypefaceZawGyi());
            }

            private void onBindHolder(String alphabet, final int position, int selectedPosition) {
                // The pressed state is the only mark of the selected letter and is reset on each
                // bind, since holders are reused.
                if (selectedPosition == position) {
                    btnAlphabet.setPressed(true);
                } else {
                    btnAlphabet.setPressed(false);
                }

                btnAlphabet.setText(alphabet);
                // The listener is replaced on each bind so it captures this holder's current
                // position.
                btnAlphabet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lastClickPosition = position;
                        onClickButton(position);
                    }
                });
            }

        }

        /**
         * Even for position 0 the type is set to LIKE first; onSelectedAlphabet then calls
         * initCuisine(ALL), which overwrites it with ALL.
         */
        void onClickButton(int position) {

            typeProcess = ImpFactory.TYPE_PROCESS.LIKE;
            // The click is held as pending until the reply shows whether the letter has records.
            keepSelectedPosition[1] = position;

            selectedPosition = position;
            notifyDataSetChanged();
            onSelectedAlphabet(position);
        }
    }

    /**
     * Every tap starts again at page one, so the reply replaces the list instead of appending.
     */
    private void onSelectedAlphabet(int position) {
        vibrator.vibrate(Utils.VIBRATE_VALUE);
        currentPage = 1;
        if (position == 0) {
            initCuisine(ImpFactory.TYPE_PROCESS.ALL);
        } else {
            initCuisine(ImpFactory.TYPE_PROCESS.LIKE, likeFilter(position));
        }
    }

    /** The LIKE filter for the letter at position: its label, except that "A-Z" goes as "az". */
    private String likeFilter(int position) {
        String fChar = alphabetAdapter.strAlphabet[position];
        if (position == 1) fChar = fChar.replace("-", "").toLowerCase();
        return fChar;
    }
}
