/*
 * Lists non-prescription products for one category, fetched from the server in pages and shown in
 * a RecyclerView. onCreate reads the category ids from the intent and starts GetProduct, which
 * builds a fresh shared list through getProductList and attaches the adapter. If the first page
 * has at least ten items, a scroll listener starts LoadMoreProducts, which appends the next page
 * to that same list and refreshes the adapter. A search submit restarts this cycle with
 * search_query set. The loading flag, shared between the scroll listener and LoadMoreProducts,
 * keeps only one page request in flight, and the options menu shows a cart badge recomputed from
 * the local database.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription.Fragment;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import blr.infovita.buzzpharma.Activity.MainActivity;
import blr.infovita.buzzpharma.Activity.NonPrescription.adapter.ProductListRecyclerAdapter;
import blr.infovita.buzzpharma.Activity.NonPrescription.model.ProductData;
import blr.infovita.buzzpharma.Activity.Order.MyCart;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.InternetStatus;
import blr.infovita.buzzpharma.ZyweePharma;
import blr.infovita.buzzpharma.helper.DatabaseHelper;
import blr.infovita.buzzpharma.webservice.ServiceHandler;
import blr.infovita.buzzpharma.webservice.WebServiceUserHandler;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.actionitembadge.library.ActionItemBadge;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Although named as a fragment, this is an AppCompatActivity, so it owns its toolbar, options menu
 * and content view, and replaces the content view on search or on an empty result.
 */
public class ProductListFragment extends AppCompatActivity {
    /**
     * These three values come from the launching intent's extras and are sent as request
     * parameters with every product fetch.
     */
    String category_type_id;
    String master_product_type;
    String category;
    Context context;
    private String server_url;
    private Tracker mTracker;
    /**
     * Shared by both AsyncTasks and the adapter: GetProduct replaces it with a new list,
     * getProductList appends to it, and LoadMoreProducts relies on the adapter holding this same
     * instance so notifyDataSetChanged shows appended items.
     */
    List<ProductData> list;
    WebServiceUserHandler webServiceUserHandler;
    RecyclerView recyclerView;
    /**
     * Empty until a search is submitted; after that it is sent with every first-page and next-page
     * request.
     */
    String search_query = "";
    /**
     * True while a next-page request is running, or after one has failed or added nothing; while
     * true, onScrolled starts no further LoadMoreProducts.
     */
    boolean loading = false;

    private String TAG = "ProductListFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_fragment);

        // Kept so the AsyncTasks can create progress dialogs and the adapter on this activity.
        context = this;
        recyclerView = (RecyclerView) findViewById(R.id.product_recycler_view);
        Intent intent = getIntent();
        // The starting intent must carry an extras bundle; without one, getExtras() returns null
        // and onCreate throws here.
        category = intent.getExtras().getString("category");
        master_product_type = intent.getExtras().getString("master_product_type");
        category_type_id = intent.getExtras().getString("category_type_id");
        initialiseTracker();
        // A category of "Vitamins", for example, is reported as the screen
        // "sub_category~Vitamins".
        sendScreenName("sub_category~" + category);
        setToolbar();
        // When offline, isOnline has already shown the red snackbar, and the list stays empty
        // until a search is submitted while online.
        if (isOnline()) {
            new GetProduct().execute();
        }
    }

    private void initialiseTracker() {
        ZyweePharma application = (ZyweePharma) getApplication();
        mTracker = application.getDefaultTracker();
    }

    private void sendScreenName(String screen_name) {
        Log.i(TAG, "Setting screen name: " + screen_name);
        mTracker.setScreenName(screen_name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void sendAction(String action) {
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(action).build());
    }

    /**
     * Must run again after every setContentView, because each new layout brings its own toolbar
     * view, which needs the title, the action-bar role and the back handler.
     */
    private void setToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml("<small>" + category + "</small>"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Handed to the adapter (GetProduct passes itself) so the adapter can ask for the cart badge
     * to be redrawn.
     */
    public interface Listener {
        public void updateCart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_search_icon, menu);
        DatabaseHelper helper = new DatabaseHelper(this);
        // The badge shows the total of all three cart tables: for example, 2 manual, 1
        // non-prescription and 0 prescription items give 3.
        int cartCount = (int) (helper.fetchManualCartCount() + helper.fetchNonPrescriptionCartCount() + helper.fetchPrescriptionCartCount());
        ActionItemBadge.update(this, menu.findItem(R.id.action_cart), getResources().getDrawable(R.drawable.order_24), ActionItemBadge.BadgeStyles.YELLOW, cartCount);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setQueryHint("Search...");
        // Restyle the search view's internal plate and text field
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(getResources().getColor(R.color.b5));
            int searchTextId = searchPlate.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView searchText = (TextView) searchPlate.findViewById(searchTextId);
            if (searchText != null) {
                searchText.setTextColor(0xffffffff);
                searchText.setHintTextColor(getResources().getColor(R.color.g3));
            }
        }
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Log.d("Response_search", s);
                search_query = s;
                setContentView(R.layout.product_fragment);
                recyclerView = (RecyclerView) findViewById(R.id.product_recycler_view);
                setToolbar();
                if (isOnline()) {
                    new GetProduct().execute();
                }
                searchView.clearFocus();
                // Returning false leaves the submit to the SearchView's own handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, including ids not listed here.
        switch (item.getItemId()) {
            case R.id.home:
                Intent home = new Intent(getApplication(), MainActivity.class);
                ProductListFragment.this.finish();
                // CLEAR_TOP makes the launch reuse an existing MainActivity in the back stack and
                // closes activities above it, rather than stacking a new one.
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                break;
            case R.id.action_cart:
                Intent cart = new Intent(getApplication(), MyCart.class);
                startActivity(cart);
                break;
        }
        return true;
    }

    /**
     * Appends one ProductData per array element to the shared list and returns the list's total
     * size, not the number added, or -1 when the reply is not a product array. This count equals
     * the page size only when GetProduct has just reset the list.
     */
    private int getProductList(String s) {
        String PRODUCT_IMAGE = "product_image";
        String ID = "id";
        String PRODUCT_NAME = "product_name";
        String PRODUCT_PRICE = "product_price";
        String PRODUCT_DISCOUNT = "product_discount";
        // The product code is read from the same "id" key as the id, so both fields hold the same
        // value.
        String PRODUCT_CODE = "id";
        String PRODUCT_SIZE = "product_size";
        String PRODUCT_BRAND = "product_brand";
        String PRODUCT_DESCRIPTION = "product_description";

        try {
            JSONArray jsonArray = new JSONArray(s);
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (null != jsonObject) {
                        ProductData productData = new ProductData();
                        // getJSONObject throws if an element has no "BpProduct" or
                        // "BpMasterProduct" object. The catch below then ends parsing with -1, and
                        // the elements already added stay in the list.
                        JSONObject bpproduct_obj = jsonObject.getJSONObject("BpProduct");
                        String product_description = "";
                        String product_image = "";
                        if (null != bpproduct_obj) {
                            productData.setId(bpproduct_obj.getString(ID));
                            productData.setProduct_name(bpproduct_obj.getString(PRODUCT_NAME));
                            productData.setProduct_price(bpproduct_obj.getString(PRODUCT_PRICE));
                            productData.setProduct_code(bpproduct_obj.getString(PRODUCT_CODE));
                            productData.setProduct_size(bpproduct_obj.getString(PRODUCT_SIZE));
                            productData.setProduct_brand(bpproduct_obj.getString(PRODUCT_BRAND));
                            productData.setCategory_product_id(master_product_type);
                            productData.setSub_category_id(category_type_id);
                            productData.setDiscount(bpproduct_obj.getString(PRODUCT_DISCOUNT));
                            product_description = bpproduct_obj.getString(PRODUCT_DESCRIPTION);
                            product_image = bpproduct_obj.getString("product_image");
                        }

                        // Fall back to the master product's description and image when missing
                        JSONObject bpmasterproduct_obj = jsonObject.getJSONObject("BpMasterProduct");
                        if (null != bpmasterproduct_obj) {
                            // If the product's own description or image is empty, the master
                            // product's value is used; for example, an empty product_image with a
                            // master image "x.jpg" gives an image URL ending
                            // "orthopedic_products/x.jpg".
                            if (product_description.equals("")) {
                                product_description = bpmasterproduct_obj.getString(PRODUCT_DESCRIPTION);
                            }
                            if (product_image.equals("")) {
                                product_image = bpmasterproduct_obj.getString(PRODUCT_IMAGE);
                            }
                            productData.setProduct_description(product_description);
                            // The stored image is a full URL built from the handler's
                            // endPointPrescription and the orthopedic_products path, not the bare
                            // file name.
                            productData.setProduct_image(webServiceUserHandler.endPointPrescription + "orthopedic_products/" + product_image);
                            Log.d("Image : ", bpmasterproduct_obj.getString(PRODUCT_IMAGE) + " ");
                        }
                        list.add(productData);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
        return list.size();
    }

    /**
     * Loads the first page: it shows a progress dialog, replaces the shared list, parses the
     * response and then either shows the list or the no-data layout.
     */
    private class GetProduct extends AsyncTask<Void, Void, Integer> implements
            Listener {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // The handler and server_url are recreated on each run because getProductList and
            // LoadMoreProducts read them through the activity's fields.
            webServiceUserHandler = new WebServiceUserHandler();
            server_url = webServiceUserHandler.endPoint1 + "products";
            dialog = new ProgressDialog(context);
            dialog.setMessage("Fetching products");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... arg0) {

            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<>(2);
            nameValuePair.add(new BasicNameValuePair("master_product_type", master_product_type));
            nameValuePair.add(new BasicNameValuePair("category_type_id", category_type_id));
            // No start_point is sent here, unlike in LoadMoreProducts, so this request is for the
            // first page.
            nameValuePair.add(new BasicNameValuePair("search_query", search_query));
            int value;
            // A new list is created for each first-page load, so a new search does not keep
            // results from an earlier query.
            list = new ArrayList<>();
            try {
                String s = sh.makeServiceCall(server_url, ServiceHandler.POST, nameValuePair);
                Log.d("Response: ", "> " + s);
                value = getProductList(s);
            } catch (Exception e) {
                Log.d("Response: ", "*> " + e);
                value = -1;
            }
            return value;
        }

        @Override
        public void onPostExecute(Integer result) {
            Log.d("Arg", "" + result);
            if (result != -1) {
                // The adapter gets this task as its Listener, so updateCart from the adapter
                // redraws the cart badge.
                final ProductListRecyclerAdapter adapter = new ProductListRecyclerAdapter(context, list, this);

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (list.size() != 0) {
                    recyclerView.setHasFixedSize(true);
                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    Log.d("List size", "" + list.size());
                    recyclerView.setAdapter(adapter);
                    // Pagination is only set up when the first page returned at least ten items; a
                    // page of 9 or fewer is taken to be everything.
                    if (result > 9) {
                        Log.d("Response_list_lnt_ex: ", "> " + result);
                        loading = false;
                        // Load the next page once the last item becomes visible
                        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                // For example, with items 5 to 9 visible out of 10, first is 5 and
                                // the child count is 5, so last is 10, which equals the total and
                                // triggers a load with start_point 10.
                                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                                int visibleItemCount = recyclerView.getChildCount();
                                int totalItemCount = linearLayoutManager.getItemCount();

                                // When the whole list fits on screen, the flag is cleared, which
                                // also lifts a block left by a failed LoadMoreProducts.
                                if (totalItemCount == visibleItemCount) {
                                    loading = false;
                                }
                                Log.d("End points", firstVisibleItem + " " + visibleItemCount + " " + totalItemCount);
                                int last = firstVisibleItem + visibleItemCount;
                                if (last == totalItemCount && !loading) {
                                    Log.d("Response_scroll", "" + totalItemCount);
                                    loading = true;
                                    // The adapter, the current item count as the next start point,
                                    // and the RecyclerView (used as the snackbar anchor) go to the
                                    // task.
                                    new LoadMoreProducts(adapter, totalItemCount, recyclerView).execute();
                                } else {
                                    Log.d("Response_scroll_else", totalItemCount + "-" + last + "-" + loading);
                                }
                            }
                        });
                    }

                } else {
                    // An empty result replaces the list layout with no_data, so a later search
                    // must call setContentView again to get the RecyclerView back.
                    dialog.dismiss();
                    setContentView(R.layout.no_data);
                    setToolbar();
                    TextView t = (TextView)findViewById(R.id.prompt_message);
                    t.setText("No Products found!");
                }
            } else {
                dialog.dismiss();
                snakbarMessage("Products could not be loaded, please try again");
            }
        }

        @Override
        public void updateCart() {
            invalidateOptionsMenu();
        }
    }

    /**
     * Returns the connectivity state and, as a side effect, shows the red "Please connect to
     * Internet" snackbar when offline.
     */
    private boolean isOnline() {
        InternetStatus internetStatus = InternetStatus.getInstance(getApplicationContext());
        boolean con = internetStatus.isOnline();
        if (!con) {
            snakbarMessage("Please connect to Internet");
        }
        return con;
    }

    /**
     * Anchors the snackbar on the root of the content view, so it needs no caller-provided view.
     */
    public void snakbarMessage(String str) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), str, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(Color.RED);
        TextView messageTextView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        messageTextView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    public void snakbarMessage(View v, String str) {
        Snackbar snackbar = Snackbar.make(v, str, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(Color.RED);
        TextView messageTextView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        messageTextView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();
    }

    /**
     * Loads the next page, starting at the given item count, and appends it to the shared list
     * that the existing adapter already displays.
     */
    private class LoadMoreProducts extends AsyncTask<Void, Void, Integer> {
        ProgressDialog pDialog;
        ProductListRecyclerAdapter adapter;
        int end_point;
        View v;
        /**
         * The page's reply, parsed in onPostExecute on the UI thread, so the list the adapter shows
         * changes only there.
         */
        String s;

        /**
         * totalItemCount becomes end_point, which is sent as start_point, so the server is asked
         * for items after those already shown.
         */
        public LoadMoreProducts(ProductListRecyclerAdapter adapter, int totalItemCount, View v) {
            Log.d("End Point", "" + totalItemCount);
            this.adapter = adapter;
            end_point = totalItemCount;
            this.v = v;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            webServiceUserHandler = new WebServiceUserHandler();
            server_url = webServiceUserHandler.endPoint1 + "products";
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<>(2);
            nameValuePair.add(new BasicNameValuePair("master_product_type", master_product_type));
            nameValuePair.add(new BasicNameValuePair("category_type_id", category_type_id));
            nameValuePair.add(new BasicNameValuePair("search_query", search_query));
            // With 10 items on screen, for example, start_point is "10", and the next page's items
            // are appended after index 9.
            nameValuePair.add(new BasicNameValuePair("start_point", "" + end_point));

            int value;
            try {
                s = sh.makeServiceCall(server_url, ServiceHandler.POST, nameValuePair);
                Log.d("Response: ", "> " + s);
                value = s != null ? 1 : -1;
                pDialog.cancel();
            } catch (Exception e) {
                Log.d("Response: ", "> " + e);
                pDialog.cancel();
                value = -1;
            }
            return value;
        }

        @Override
        public void onPostExecute(Integer arg) {
            Log.d("Response_arg: ", "> " + arg);
            // A page that adds no items to those already shown ends the paging.
            if (arg == 1 && getProductList(s) > end_point) {
                adapter.notifyDataSetChanged();
                loading = false;
            } else {
                snakbarMessage(v, "That's all folks!");
                loading = true;

            }
        }
    }
}
