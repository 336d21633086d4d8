/*
 * Lists the user's favourite products. On creation it sends analytics hits, then AddFavouritesList
 * reads the stored favourite ids from DatabaseHelper. It queries the server's cart_verify endpoint
 * once per id and merges each reply into a ProductData row for the RecyclerView. The adapter
 * receives the task as a Listener, so it can refresh the cart badge or switch to the empty page.
 * The options menu shows a badge counting the rows of all three cart tables. Any call that
 * replaces the content view must be followed by setActionBar, because the toolbar lives inside the
 * layout being replaced.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import blr.infovita.buzzpharma.Activity.MainActivity;
import blr.infovita.buzzpharma.Activity.NonPrescription.adapter.ProductListRecyclerAdapter;
import blr.infovita.buzzpharma.Activity.NonPrescription.model.ProductData;
import blr.infovita.buzzpharma.Activity.Order.MyCart;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.ZyweePharma;
import blr.infovita.buzzpharma.helper.DatabaseHelper;
import blr.infovita.buzzpharma.webservice.ServiceHandler;
import blr.infovita.buzzpharma.webservice.WebServiceUserHandler;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.localytics.android.Localytics;
import com.mikepenz.actionitembadge.library.ActionItemBadge;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddItemsFromfavourites extends AppCompatActivity {
	
	List<ProductData> list;
	RecyclerView recyclerView;
	Context context;
	private Tracker mTracker;
	private final String TAG = "Favourites";

	/**
	 * Callback handed to the product adapter; the running task implements it, so updateCart
	 * reaches invalidateOptionsMenu and addEmptyLayout reaches addEmptyPage on this activity.
	 */
	public interface Listener{

		public void updateCart();
		public void addEmptyLayout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_items_fromfavourites);

		// The tracker must be fetched first because sendScreenName dereferences mTracker
		// immediately.
		initialiseTracker();
		sendScreenName(TAG);
		// The SDK is initialised before fbEventLogger asks it for a logger.
		FacebookSdk.sdkInitialize(this);
		fbEventLogger();

		// Kept so the inner task can build its dialog, adapter and layout manager from the
		// activity rather than from itself.
		context = this;
		// Looked up before the task starts because onPostExecute writes the adapter into this
		// view.
		recyclerView = (RecyclerView)findViewById(R.id.product_recycler_view);
		setActionBar();
		// Network work runs in doInBackground, so the UI thread only shows the progress dialog
		// meanwhile.
		new AddFavouritesList().execute();
		
	}
	private void fbEventLogger(){

		AppEventsLogger logger = AppEventsLogger.newLogger(this);
		logger.logEvent("fb_mobile_level_achieved");
	}

	private void initialiseTracker(){

		ZyweePharma application = (ZyweePharma) getApplication();
		mTracker = application.getDefaultTracker();

	}

	private void sendScreenName(String screen_name) {

		Log.i(TAG, "Setting screen name: " + screen_name);
		mTracker.setScreenName(screen_name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void sendAction(String action){
		Log.i(TAG, "Setting action "+action );
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(action).build());
	}
	
	/**
	 * Requires the current layout to contain R.id.toolbar. The toolbar becomes the support action
	 * bar, and its back arrow simply finishes the activity.
	 */
	public void setActionBar(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml("<small>Favourites</small>"));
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
     * setContentView discards the list layout and its toolbar, so setActionBar is called again to
     * install the toolbar from the no-data layout.
     */
    public void addEmptyPage(){

        setContentView(R.layout.no_data);
        setActionBar();
        TextView textView = (TextView)findViewById(R.id.prompt_message);
        textView.setText("No Products found!");
    }

    @Override
    protected void onResume(){

        super.onResume();
        // Runs on every resume, so returning to this screen is tagged again, not only the first
        // creation.
        Localytics.tagScreen("AddItemsFromFavourites");
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu, menu);

        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // The badge shows the combined size of the manual, non-prescription and prescription
        // carts; for example 2 + 3 + 0 shows 5. This method runs again after each
        // invalidateOptionsMenu, so the count is re-read from the database each time.
        long cartCount = databaseHelper.fetchManualCartCount() + databaseHelper.fetchNonPrescriptionCartCount() + databaseHelper.fetchPrescriptionCartCount();
        Drawable cartIcon = getResources().getDrawable(R.drawable.order_24);
        ActionItemBadge.update(this, menu.findItem(R.id.action_cart), cartIcon, ActionItemBadge.BadgeStyles.YELLOW, (int) cartCount);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
       
		Intent intent;
		// Always reports the item as handled, including ids that match neither case.
		switch(item.getItemId()){
		
		case R.id.home:
			
			intent = new Intent(getApplication(), MainActivity.class);
            // CLEAR_TOP makes an existing MainActivity in the task come forward with the
            // activities above it closed, and this screen is finished as well.
            finish();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.action_cart:
			
			intent = new Intent(getApplication(), MyCart.class);
			startActivity(intent);	
			
			break;	
		}
		
		return true;
    }


	/**
	 * Holds the state for one run. favList holds the ids read from the database, and list holds
	 * the rows built from replies; this list is separate from the activity's own list field.
	 */
	private class AddFavouritesList extends AsyncTask<Void, Void, Integer> implements Listener {

		WebServiceUserHandler webServiceUserHandler;
		String server_url;
		List<String> favList;
		List<ProductData> list;
		/**
		 * Keys read from the BpProduct object. PRODUCT_CODE reads the same "id" key as ID, so
		 * product code and id always hold the same value.
		 */
		String ID             = "id";
		String PRODUCT_NAME   = "product_name";
		String PRODUCT_PRICE  = "product_price";
		String PRODUCT_CODE   = "id";
		String PRODUCT_SIZE   = "product_size";
		String PRODUCT_BRAND  = "product_brand";
		String PRODUCT_DESCRIPTION = "product_description";
		String PRODUCT_IMAGE = "product_image";
		String PRODUCT_DISCOUNT ="product_discount";
		
		ProgressDialog dialog;
		
		@Override
        protected void onPreExecute() {
             
			webServiceUserHandler = new WebServiceUserHandler();
			// The dialog is created on the UI thread here and dismissed in onPostExecute on both
			// the success and failure paths.
			dialog = new ProgressDialog(AddItemsFromfavourites.this.context);
			dialog.setMessage("Fetching products");
			dialog.show();
			 
			// server_url is assigned before doInBackground reads it, which the AsyncTask ordering
			// guarantees.
			server_url = webServiceUserHandler.endPoint1 + "cart_verify";
        }
		
		@Override
		protected Integer doInBackground(Void... params) {
			
			DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
			favList = new ArrayList<String>();
			list = new ArrayList<ProductData>();
			
			// getAllFavourites supplies the ids as strings and replaces the empty list allocated
			// just above.
			favList = helper.getAllFavourites();

			Log.d("Favourites", "Favourite Items list : " + String.valueOf(favList.size()));
			
			// Requests are made one after another, so ten favourites mean ten round trips before
			// anything is displayed.
			for(int i=0; i< favList.size(); i++){

				Log.d("Cart data",favList.get(i));
				
			    String jsonData = "";
			    ServiceHandler sh = new ServiceHandler();
			        
			    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
			    nameValuePair.add(new BasicNameValuePair("product_id", favList.get(i)));   
			        
			    try{   
			    	// The only parameter sent is the favourite's id as product_id. The reply is
			    	// parsed as one JSON object.
			    	jsonData = sh.makeServiceCall(server_url, ServiceHandler.POST, nameValuePair);  
			        JSONObject jsonObj = new JSONObject(jsonData);
			        ProductData data = new ProductData();
			        
				   // getJSONObject throws when the key is absent, so a reply lacking BpProduct or
				   // BpMasterProduct ends the whole run through the catch below.
				   JSONObject object = jsonObj.getJSONObject("BpProduct");
				   // Start empty so that blanks can be filled from the master product afterwards.
				   String product_description = "", product_image = "";
				    if(object != null){
				    	
				    	data.setId(object.getString(ID));
				    	data.setProduct_name(object.getString(PRODUCT_NAME));
				    	data.setProduct_price(object.getString(PRODUCT_PRICE));				        	
						data.setProduct_code(object.getString(PRODUCT_CODE));				        	
						data.setProduct_size(object.getString(PRODUCT_SIZE));				        	
						data.setProduct_brand(object.getString(PRODUCT_BRAND));
				        data.setDiscount(object.getString(PRODUCT_DISCOUNT));
						product_image = object.getString(PRODUCT_IMAGE);
						data.setCategory_product_id(object.getString("master_product_type"));
						data.setSub_category_id(object.getString("category_type_id"));
						product_description = object.getString(PRODUCT_DESCRIPTION);
						
							
				    }
				    object = jsonObj.getJSONObject("BpMasterProduct");
				    if(object != null){

				    	// Product-level description and image take priority, and only an empty
				    	// string falls back to the master product. For example, product_image ""
				    	// with master "knee.jpg" becomes endPointPrescription +
				    	// "orthopedic_products/knee.jpg".
				    	if(product_description.equals("")){
				    		
				    		product_description = object.getString(PRODUCT_DESCRIPTION);
				    	}
				    	if(product_image.equals("")){
				    		
				    		product_image = object.getString(PRODUCT_IMAGE);
				    	}		
						data.setProduct_description(product_description);
						data.setProduct_image(webServiceUserHandler.endPointPrescription + "orthopedic_products/" + product_image);
			        }
		    	   
				   Log.d("Data", data.getProduct_brand()+ " " + data.getProduct_name());
				   list.add(data);
				        
			    }catch(JSONException e){
			            e.printStackTrace();
			            // One unparseable reply discards every row built so far and signals -1 to
			            // onPostExecute.
			            return -1;
			    }
			}
			// 1 means every id was parsed, including the case of no favourites at all.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer arg) {
			
			if(arg != -1){
					// The adapter gets this task as its Listener, which links adapter actions back
					// to updateCart and addEmptyLayout.
					ProductListRecyclerAdapter adapter = new ProductListRecyclerAdapter(AddItemsFromfavourites.this.context,list, this);		
				if(dialog.isShowing())
						dialog.dismiss();
				// An empty result comes from having no stored favourites and leads to the no-data
				// page with a working toolbar.
				if(list.size()!=0){
					AddItemsFromfavourites.this.recyclerView.setHasFixedSize(true);
					LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AddItemsFromfavourites.this.context);
					AddItemsFromfavourites.this.recyclerView.setLayoutManager(linearLayoutManager);		
					Log.d("List size", list.size()+"");
					AddItemsFromfavourites.this.recyclerView.setAdapter(adapter);
				}else{

					addEmptyPage();

				}

			}else{
				// The failure path inflates the no-data layout directly and installs its toolbar.
				dialog.dismiss();
				AddItemsFromfavourites.this.setContentView(R.layout.no_data);
				setActionBar();
				TextView textView = (TextView)findViewById(R.id.prompt_message);
				textView.setText("No Products found!");
			}
		}

		@Override
		public void updateCart() {
			// Causes onCreateOptionsMenu to run again, which recounts the carts for the badge.
			invalidateOptionsMenu();
		}

		@Override
		public void addEmptyLayout() {

			addEmptyPage();
		}

	}
}
