/*
 * Shows the products that match a search text passed in the launching intent, fetched from a web
 * service and listed in a RecyclerView. onCreate reads the query, sends analytics hits and, if
 * online, starts GetProduct, which clears the shared list, posts the query, parses the JSON into
 * ProductData through getProductList and then sets up the adapter. When the first page holds more
 * than nine products, a scroll listener starts LoadMoreProducts at the bottom of the list to
 * append the next page to the same list and adapter. The loading flag stops overlapping page
 * requests. Submitting a new query from the toolbar SearchView rebuilds the screen and runs
 * GetProduct again.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription;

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
import android.view.inputmethod.InputMethodManager;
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
import com.localytics.android.Localytics;
import com.mikepenz.actionitembadge.library.ActionItemBadge;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult extends AppCompatActivity {

    RecyclerView recyclerView;
    Context context;
    /**
     * Shared result list: GetProduct replaces it with a new empty list, getProductList appends to
     * it, and the adapter built in GetProduct shows it, so LoadMoreProducts only has to notify
     * that adapter.
     */
    List<ProductData> list;
    /**
     * Created in each task's onPreExecute; getProductList reads its endPointPrescription to build
     * image URLs, so parsing relies on a task having set it first.
     */
    WebServiceUserHandler webServiceUserHandler;
    Toolbar toolbar;
    String search_query = "";
    private Tracker mTracker;
    private String server_url;
    /**
     * Set true while a page request is running or after the last page was hit, and cleared by a
     * successful load or when every item fits on screen; the scroll listener starts a new request
     * only while it is false.
     */
    boolean loading = false;
    private String TAG = SearchResult.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_fragment);
        context = this;
        recyclerView = (RecyclerView) findViewById(R.id.product_recycler_view);
        Intent intent = getIntent();
        // The launching intent must carry a "search_query" extra, as getExtras() is dereferenced
        // with no null check.
        search_query = intent.getExtras().getString("search_query");
        setToolbar("Search Result");
        initialiseTracker();
        // The search text itself is sent as the screen name, so each query is reported as its own
        // screen.
        sendScreenName(search_query);
        sendAction("ProductSearch~" + search_query);
        // When offline, isOnline has already shown the red snackbar and nothing is fetched, so the
        // list stays empty until a new query is submitted.
        if (isOnline())
            new GetProduct().execute();

    }

    /**
     * To Initialise google analytics
     */
    private void initialiseTracker() {
        // Obtain the shared Tracker instance.
        ZyweePharma application = (ZyweePharma) getApplication();
        mTracker = application.getDefaultTracker();
    }

    private void sendScreenName(String screen_name) {
        Log.i(TAG, "Setting screen name: " + screen_name);
        mTracker.setScreenName(screen_name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void sendAction(String action) {
        Log.i(TAG, "Setting action " + action);
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(action).build());
    }

    /**
     * Returns the connectivity state and also tells the user when it is false, so callers only
     * need to branch on the result.
     */
    private boolean isOnline() {
        boolean status = InternetStatus.getInstance(getApplicationContext()).isOnline();
        if (!status) {
            snakbarMessage("Please connect to Internet");
        }
        return status;
    }

    /**
     * Anchors the snackbar to the root of the content view; the overload below lets background
     * tasks anchor it to a view they hold.
     */
    public void snakbarMessage(String message) {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content).getRootView(), message, Snackbar.LENGTH_LONG);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.RED);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    public void snakbarMessage(View view, String message) {
        Snackbar snackbar = Snackbar
                .make(view, message, Snackbar.LENGTH_LONG);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.RED);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }


    private void setToolbar(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is wrapped in small HTML tags to render at a reduced size.
        toolbar.setTitle(Html.fromHtml("<small>" + title + "</small>"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources()
                .getDrawable(R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow just closes this screen and goes back to whatever launched it.
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_search_icon, menu);
        DatabaseHelper helper = new DatabaseHelper(this);
        // The badge shows the sum of manual, non-prescription and prescription cart counts; for
        // example 2, 1 and 0 items give a badge of 3.
        int cartCount = (int) (helper.fetchManualCartCount() + helper.fetchNonPrescriptionCartCount() + helper.fetchPrescriptionCartCount());
        ActionItemBadge.update(this, menu.findItem(R.id.action_cart), getResources().getDrawable(R.drawable.order_24), ActionItemBadge.BadgeStyles.YELLOW, cartCount);

        final SearchView searchView = (SearchView) MenuItemCompat
                .getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        searchView.setQueryHint("Search...");
        // The search plate and text views are looked up by framework identifier names, which may
        // not resolve, hence the null checks before restyling.
        int searchPlateId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(getResources().getColor(R.color.b5));
            int searchTextId = searchPlate.getContext().getResources()
                    .getIdentifier("android:id/search_src_text", null, null);
            TextView searchText = (TextView) searchPlate.findViewById(searchTextId);
            if (searchText != null) {
                searchText.setTextColor(Color.WHITE);
                searchText.setHintTextColor(getResources().getColor(R.color.g3));
            }
        }
        // Fills the box with the current query before the listener below is attached, so this call
        // does not reach onQueryTextSubmit.
        searchView.setQuery(search_query, true);


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("Response_search", query);

                search_query = query;
                // The content view is inflated again because an earlier empty result may have
                // swapped in the no_data layout; recyclerView and the toolbar must be looked up
                // again after that.
                setContentView(R.layout.product_fragment);
                recyclerView = (RecyclerView) findViewById(R.id.product_recycler_view);
                setToolbar(search_query);

                if (isOnline()) {
                    // The event is logged with the trimmed query, as sent to the server, while the
                    // title shows the query as typed.
                    sendAction("ProductSearch~" + search_query.trim());
                    toolbar.setTitle(Html.fromHtml("<small>" + search_query + "</small>"));
                    new GetProduct().execute();
                }
                // Dropping focus closes the keyboard after submit.
                searchView.clearFocus();
                searchView.setFocusable(false);


                // Returning false lets the SearchView keep its default handling after this one.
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

        switch (item.getItemId()) {

            case R.id.home:
                Intent home = new Intent(getApplication(), MainActivity.class);
                // The main screen is reached with CLEAR_TOP after this activity finishes, so
                // pressing back does not return to the results.
                finish();
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                break;


            case R.id.action_cart:
                Intent cart = new Intent(getApplication(), MyCart.class);
                startActivity(cart);
                break;
        }
        // Returns true for every item, including ones not handled here.
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        Localytics.tagScreen("SearchResult");
        // Rebuilds the menu so the cart badge shows counts changed on other screens, such as after
        // coming back from MyCart.
        invalidateOptionsMenu();
    }

    /**
     * Parses the product JSON and appends the products to the list
     *
     * @param json server response
     * @return size of the product list, or -1 when the response is not a product array
     */
    private int getProductList(String json) {
        String ID = "id";
        String PRODUCT_NAME = "product_name";
        String PRODUCT_PRICE = "product_price";
        // PRODUCT_CODE uses the same key as ID, so each product's code ends up equal to its id.
        String PRODUCT_CODE = "id";
        String PRODUCT_SIZE = "product_size";
        String PRODUCT_BRAND = "product_brand";
        String PRODUCT_DESCRIPTION = "product_description";
        String PRODUCT_IMAGE = "product_image";
        String PRODUCT_DISCOUNT = "product_discount";


        Log.d("josn", json + "");
        try {
            // The response must be a JSON array of objects, each holding a "BpProduct" object and
            // a "BpMasterProduct" object.
            JSONArray jsonArray = new JSONArray(json);

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = jsonArray.getJSONObject(i);
                    if (data != null) {

                        ProductData productData = new ProductData();
                        JSONObject bpProduct = data.getJSONObject("BpProduct");
                        String image = "";
                        String product_description = "";
                        if (bpProduct != null) {
                            productData.setId(bpProduct.getString(ID));
                            productData.setProduct_name(bpProduct.getString(PRODUCT_NAME));

                            productData.setProduct_price(bpProduct.getString(PRODUCT_PRICE));
                            productData.setProduct_code(bpProduct.getString(PRODUCT_CODE));
                            productData.setProduct_size(bpProduct.getString(PRODUCT_SIZE));
                            productData.setDiscount(bpProduct.getString(PRODUCT_DISCOUNT));
                            productData.setProduct_brand(bpProduct.getString(PRODUCT_BRAND));
                            productData.setCategory_product_id(bpProduct.getString("master_product_type"));
                            productData.setSub_category_id(bpProduct.getString("master_product_id"));
                            image = bpProduct.getString(PRODUCT_IMAGE);
                            product_description = bpProduct.getString(PRODUCT_DESCRIPTION);
                        }
                        // A JSONException here or on any earlier key ends the loop with -1;
                        // products parsed before the failing one stay in the list, and the rest of
                        // the page is dropped.
                        JSONObject bpMasterProduct = data.getJSONObject("BpMasterProduct");
                        if (bpMasterProduct != null) {
                            // fall back to the master product's description and image
                            if (product_description.equals(""))
                                product_description = bpMasterProduct.getString(PRODUCT_DESCRIPTION);
                            // The product's own image and description win; the master product's
                            // values are used only when the product's are empty strings.
                            if (image.equals(""))
                                image = bpMasterProduct.getString(PRODUCT_IMAGE);
                            productData.setProduct_description(product_description);
                            // The image URL is set only inside this branch, as the service prefix
                            // plus "orthopedic_products/" plus the chosen file name.
                            productData.setProduct_image(webServiceUserHandler.endPointPrescription + "orthopedic_products/" + image);
                            Log.d("Image : ", bpMasterProduct.getString(PRODUCT_IMAGE) + " ");
                        }
                        list.add(productData);

                    }

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }

        // Returns the size of the whole shared list, not the number parsed this time: after a
        // second page of 10 following a first of 10, it returns 20.
        return list.size();
    }


    /**
     * to hide Keyboard
     */
    public void hideSoftKeyboard() {
        // Only runs when a view has focus, as the window token comes from that view.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Loads the next page of search results
     */
    private class LoadMoreProducts extends AsyncTask<Void, Void, Integer> {

        ProgressDialog pDialog;
        ProductListRecyclerAdapter adapter;
        View v;
        /**
         * The number of products already loaded, sent to the server as start_point so it returns
         * the products that come after them.
         */
        int end_point;
        /**
         * The page's response, parsed in onPostExecute on the UI thread, so the list the adapter
         * shows changes only there.
         */
        String jsonData;

        public LoadMoreProducts(ProductListRecyclerAdapter adapter, int end_point, View v) {
            Log.d("End Point", end_point + "");
            this.adapter = adapter;
            this.end_point = end_point;
            this.v = v;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            webServiceUserHandler = new WebServiceUserHandler();
            // Same endpoint as GetProduct; the page is chosen only by the start_point parameter.
            server_url = webServiceUserHandler.endPoint1 + "search_products";
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            Integer success = -1;
            // Both parameters are posted: the trimmed query and the offset of the page.
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);

            nameValuePair.add(new BasicNameValuePair("search_query", search_query.trim()));
            nameValuePair.add(new BasicNameValuePair("start_point", end_point + ""));


            try {
                jsonData = sh.makeServiceCall(server_url, ServiceHandler.POST, nameValuePair);
                // display response
                Log.d("Response: ", "> " + jsonData);
                success = jsonData != null ? 1 : -1;
                pDialog.cancel();


                return success;
            } catch (Exception e) {
                Log.d("Response: ", "> " + e);
                pDialog.cancel();
            }
            return success;
        }

        @Override
        public void onPostExecute(Integer success) {
            Log.d("Response_arg: ", "> " + success);

            // On success the flag is cleared so the next scroll to the bottom can ask for another
            // page; on failure it stays set and the user is told there is nothing more. A page
            // that adds no products to those already shown ends the paging.
            if (success == 1 && getProductList(jsonData) > end_point) {
                adapter.notifyDataSetChanged();
                loading = false;

            } else {

                snakbarMessage(v, "That's all folks!");
                // Keeps further page requests from starting until the scroll listener finds that
                // every item fits on screen.
                loading = true;

            }
            hideSoftKeyboard();
        }
    }

    /**
     * Fetches the products matching the search query
     */
    private class GetProduct extends AsyncTask<Void, Void, Integer> implements Listener {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            webServiceUserHandler = new WebServiceUserHandler();
            // Builds the URL and handler on the main thread before doInBackground, so
            // getProductList can use the handler's image prefix.
            server_url = webServiceUserHandler.endPoint1 + "search_products";
            dialog = new ProgressDialog(SearchResult.this);
            dialog.setMessage("Fetching products");
            dialog.show();
            super.onPreExecute();

        }

        @Override
        protected Integer doInBackground(Void... params) {

            ServiceHandler sh = new ServiceHandler();
            Integer success = -1;
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);

            nameValuePair.add(new BasicNameValuePair("search_query", search_query.trim()));

            // A new list is made for each search, so results from an earlier query never mix with
            // this one.
            list = new ArrayList<>();
            try {

                String jsonData = sh.makeServiceCall(server_url, ServiceHandler.POST, nameValuePair);
                // display response
                Log.d("Response: json ", "> " + jsonData);
                // The result is the number of products parsed, so an empty response gives 0, and
                // a failed call or a response that is not a product array gives -1.
                success = getProductList(jsonData);


                return success;
            } catch (Exception e) {
                Log.d("Response: ", "> " + e);
            }


            return success;
        }

        @Override
        public void onPostExecute(Integer success) {
            Log.d("Arg", success + "");

            if (success != -1) {

                // This task is passed as the Listener, so the adapter can call updateCart when its
                // items change the cart.
                final ProductListRecyclerAdapter adapter = new ProductListRecyclerAdapter(context, list, this);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Zero products falls to the else branch, which replaces the list layout with the
                // no_data screen.
                if (list.size() != 0) {


                    recyclerView.setHasFixedSize(true);
                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(linearLayoutManager);


                    Log.d("List size", list.size() + "");
                    recyclerView.setAdapter(adapter);

                    // A first page of more than nine products is taken as a sign that more may
                    // follow; for 9 or fewer no paging listener is attached.
                    if (success > 9) {
                        Log.d("Response_list_lnt_ex: ", "> " + success);
                        loading = false;

                        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                                                             @Override
                                                             public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                                 super.onScrollStateChanged(recyclerView, newState);
                                                             }

                                                             @Override
                                                             public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                                                                 // The listener checks every scroll whether the last
                                                                 // item is in view.
                                                                 int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                                                                 int visibleItemCount = recyclerView.getChildCount();
                                                                 int totalItemCount = linearLayoutManager.getItemCount();
                                                                 // When every item fits on screen there is nothing to
                                                                 // scroll, so the flag is cleared to let a page load
                                                                 // run.
                                                                 if (totalItemCount == visibleItemCount) {
                                                                     loading = false;
                                                                 }
                                                                 Log.d("End points", firstVisibleItem + " " + visibleItemCount + " " + totalItemCount);
                                                                 // With the first visible item at 5, 5 items on
                                                                 // screen and 10 in total, 5 + 5 equals 10, so the
                                                                 // next page is asked for starting at offset 10.
                                                                 if (firstVisibleItem + visibleItemCount == totalItemCount && !loading) {
                                                                     Log.d("Response_scroll", totalItemCount + "");
                                                                     // Set before starting the task so more scroll events
                                                                     // during the request do not start duplicate page
                                                                     // loads.
                                                                     loading = true;
                                                                     new LoadMoreProducts(adapter, totalItemCount, recyclerView).execute();
                                                                 } else {
                                                                     Log.d("Response_scroll_else", totalItemCount + "" + "-" + (firstVisibleItem + visibleItemCount) + "-" + loading);
                                                                 }

                                                             }

                                                         }
                        );
                    }
                } else {

                    dialog.dismiss();
                    setContentView(R.layout.no_data);
                    // The no_data layout brings its own toolbar, so it is set up again with a new
                    // title.
                    setToolbar("Result");
                    TextView prompt = (TextView) findViewById(R.id.prompt_message);
                    prompt.setText("No Products found!");
                }
            } else {
                dialog.dismiss();
                snakbarMessage("Products could not be loaded, please try again");
            }

            hideSoftKeyboard();
        }

        @Override
        public void updateCart() {
            invalidateOptionsMenu();
        }
    }

    /**
     * Callback the product adapter uses to tell this screen that the cart changed, so the badge
     * can be refreshed.
     */
    public interface Listener {
        void updateCart();
    }

}
