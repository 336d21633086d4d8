/*
 * Shows one product category tab, built from a master product type id. When the device is online
 * it starts two tasks side by side. GetJSON posts the id to categories_tabs and turns the reply's
 * key/value pairs into ProductType headings for a RecyclerView. GetPopularProducts posts the id to
 * featured_products and inflates one tile per returned product into popular_product_layout.
 * Tapping a tile opens ProductInfo with the product's fields and a computed discounted price as
 * extras. Both tasks use the fragment's view, and each shows its own progress dialog. When
 * offline, only a toast appears.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import blr.infovita.buzzpharma.Activity.NonPrescription.ProductDetails.ProductInfo;
import blr.infovita.buzzpharma.Activity.NonPrescription.adapter.RecyclerAdapter;
import blr.infovita.buzzpharma.Activity.NonPrescription.model.ProductData;
import blr.infovita.buzzpharma.Activity.NonPrescription.model.ProductType;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.InternetStatus;
import blr.infovita.buzzpharma.webservice.ServiceHandler;
import blr.infovita.buzzpharma.webservice.WebServiceUserHandler;

import com.squareup.picasso.Picasso;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DummyFragment extends Fragment {

	WebServiceUserHandler webServiceUserHandler;
	String url;
	View view;
	LinearLayout product_layout;
	RecyclerView recyclerView;
	RecyclerAdapter adapter;
	private String id;
	private static final String TAG = "DummtFragment";
	private String server_url;
	String jsonData;

	/**
	 * The system uses this constructor when it recreates the fragment; the id then comes back from
	 * the arguments in onCreateView.
	 */
	public DummyFragment(){

		;
	}

	/**
	 * The id is also kept in the fragment arguments, so a recreated fragment has it; the
	 * annotation silences the lint check on non-default fragment constructors.
	 */
	@SuppressLint("ValidFragment")
	public DummyFragment(String id){

		this.id = id;
		Bundle arguments = new Bundle();
		arguments.putString("id", id);
		setArguments(arguments);
	}
	
	@Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		// The inflated view is kept in a field because later steps look up their children through
		// it: the toast, the popular-products title and the snackbar.
		view = inflater.inflate(R.layout.dummy_fragment, container, false);
		id = getArguments().getString("id");

		webServiceUserHandler = new WebServiceUserHandler();

		recyclerView = (RecyclerView)view.findViewById(R.id.dummyfrag_scrollableview);
		product_layout= (LinearLayout) view.findViewById(R.id.popular_product_layout);
		
		// Both tasks are created every time, but they are started only after the connectivity
		// check passes.
		GetJSON get_sub_category = new GetJSON();
		GetPopularProducts get_popular_product = new GetPopularProducts();
		if(isOnline()){

			// Using the thread pool lets the two requests overlap instead of queuing on the
			// default serial executor.
			get_sub_category.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			get_popular_product.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		return view;
    }
	
	/**
	 * Each top-level key becomes a ProductType whose id is the key and whose title is that key's
	 * string value; for example {"12":"Braces"} gives id "12" and title "Braces". Order follows
	 * the JSONObject key iterator. Errors are only logged, so a reply that is not an object yields
	 * an empty list.
	 */
	private List<ProductType> getSubCategory(String jsonStr){
		
		Log.d("getSubCategory()", jsonStr + " ");
		
		JSONObject object;
		List<ProductType> headings = new ArrayList<ProductType>();
		
		try {
			
			object = new JSONObject(jsonStr);
			Iterator<String> keys = object.keys();
			while(keys.hasNext()){
				
				String key = keys.next();
				ProductType type = new ProductType();
				type.setTitle(object.getString(key));
				type.setId(key);
				headings.add(type);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return headings;
	}
	
	private class GetJSON extends AsyncTask<Void, Void, Integer>{
		
		ProgressDialog dialog;
		List<ProductType> heading;
		
		@Override
		protected void onPreExecute() {
			 
			// Set on the UI thread before doInBackground reads it.
			server_url = webServiceUserHandler.endPoint1 + "categories_tabs";
			dialog = new ProgressDialog(DummyFragment.this.getContext());
			dialog.setMessage("Loading..");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			 
			super.onPreExecute();
	    }    

		@Override
		protected Integer doInBackground(Void... arg0) {
			
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
			nameValuePair.add(new BasicNameValuePair("master_product_type", id));
			
	    	try {
	    		// The result is 1 whenever the call returns, even if getSubCategory produced no
	    		// headings, because that method swallows its own parse errors. Only an exception
	    		// thrown here leads to -1.
	    		String jsonData = sh.makeServiceCall(server_url, ServiceHandler.POST, nameValuePair);
				Log.d("Response: ", "> " + jsonData);
				heading = getSubCategory(jsonData);
				return 1;		
			}
	    	
	    	catch (Exception e) {
	     		Log.d("Response: ", "> " + e);
	    	}
	    	
	    	return -1;
		}
		
		@Override
		public void onPostExecute(Integer arg) {
			
			// The dialog is dismissed on both paths; on success a RecyclerAdapter is bound, built
			// from the master type id and the parsed headings.
			if(dialog.isShowing())
				dialog.dismiss();
			if(arg == 1){
				try {

					recyclerView.setHasFixedSize(true);

					recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
					// Each call adds another divider decoration to the same RecyclerView.
					recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(view.getContext()).build());

					adapter = new RecyclerAdapter(id, heading);
					recyclerView.setAdapter(adapter);

				}
				catch(Exception ex){
					
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * The title is made visible even when data is empty, since GetPopularProducts calls this for
	 * any count other than -1, including 0. Tiles are appended in list order.
	 */
	private void setupPopularProduct(List<ProductData> data){

		view.findViewById(R.id.title).setVisibility(View.VISIBLE);
		for(ProductData productData : data){
			
				addProductLayout(productData);
		}
	}
	
	private boolean isOnline(){

		// Connectivity is decided by the InternetStatus singleton. When it reports offline, a long
		// toast is shown and the caller skips both requests.
		boolean connected = InternetStatus.getInstance(getContext()).isOnline();
		if(!connected){

			Toast.makeText(view.getContext(), "Please connect to Internet", Toast.LENGTH_LONG).show();
		}

		return connected;
	}

	public void snakbarMessage(String message){

		View parentLayout = view.getRootView();
		// LENGTH_INDEFINITE keeps the red bar on screen until it is dismissed or replaced by
		// another snackbar.
		Snackbar snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_INDEFINITE);

		View snackbarView = snackbar.getView();
		snackbarView.setBackgroundColor(Color.RED);
		TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
		textView.setTextColor(Color.WHITE);
		snackbar.show();
	}

	private class GetPopularProducts extends AsyncTask<Void, Void, Integer>{
		
		ProgressDialog dialog;
		List<ProductData> list;
		@Override
		protected void onPreExecute() {
			 
			// The list is reset on every run, so getProductList's returned size counts only this
			// reply.
			list = new ArrayList<ProductData>();
			url = webServiceUserHandler.endPoint1 + "featured_products";

			dialog = new ProgressDialog(DummyFragment.this.getContext());
			dialog.setMessage("Loading..");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			 
			super.onPreExecute();
	    }    

		@Override
		protected Integer doInBackground(Void... arg0) {
			
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
			nameValuePair.add(new BasicNameValuePair("master_product_type", id));
			
	    	try {
	    		
	    		jsonData = sh.makeServiceCall(url, ServiceHandler.POST, nameValuePair);
				Log.d("Response: ", "> PopularItem  " + jsonData);
				// The result is the number of parsed products, or -1 when the call itself throws.
				return getProductList(jsonData);
	    			
			}
	    	
	    	catch (Exception e) {
	     		Log.d("Response: ", "> " + e);
	     		return -1;
	    	}
		}
		
		@Override
		public void onPostExecute(Integer arg) {
			
			// Dismissed before checking the result, so the dialog closes on both success and
			// failure.
			if(dialog.isShowing())
				dialog.dismiss();
			if(arg != -1){
				try {
					
					setupPopularProduct(list);
				}
				catch(Exception ex){
					
					ex.printStackTrace();
				}
			}			
		}

		/**
		 * Expects a JSON array whose elements each carry a BpProduct and a BpMasterProduct object.
		 * A JSONException stops the loop but keeps the rows already added; for example, five
		 * elements where the third lacks BpMasterProduct return 2.
		 */
		private int getProductList(String json){

			String ID             = "id";
			String PRODUCT_NAME   = "product_name";
			String PRODUCT_PRICE  = "product_price";
			String PRODUCT_CODE   = "id";
			String PRODUCT_SIZE   = "product_size";
			String PRODUCT_BRAND  = "product_brand";
			String PRODUCT_DESCRIPTION = "product_description";
			String PRODUCT_IMAGE = "product_image";
			String PRODUCT_DISCOUNT ="product_discount";

			JSONArray jsonArray;

			Log.d("josn", json + "");

			try {

				jsonArray = new JSONArray(json);

				if (jsonArray != null) {

					for(int i=0; i< jsonArray.length(); i++){

						JSONObject jsonObject = jsonArray.getJSONObject(i);
						if(jsonObject != null){

							   ProductData data = new ProductData();
							   String product_description = "", product_image = "";
							   JSONObject object = jsonObject.getJSONObject("BpProduct");

							    if(object != null){

							    	data.setId(object.getString(ID));
							    	data.setProduct_name(object.getString(PRODUCT_NAME));
							    	data.setProduct_price(object.getString(PRODUCT_PRICE));
									data.setDiscount(object.getString(PRODUCT_DISCOUNT));
									data.setProduct_code(object.getString(PRODUCT_CODE));
									data.setProduct_size(object.getString(PRODUCT_SIZE));
									data.setProduct_brand(object.getString(PRODUCT_BRAND));
									data.setCategory_product_id(object.getString("master_product_type"));
									// Here the sub-category comes from master_product_id, while
									// the favourites screen reads category_type_id.
									data.setSub_category_id(object.getString("master_product_id"));
								   	product_image = object.getString(PRODUCT_IMAGE);
									product_description = object.getString(PRODUCT_DESCRIPTION);
										
							    }
							    object = jsonObject.getJSONObject("BpMasterProduct");
							    if(object != null){

							    	// Same fallback as elsewhere: only an empty product-level
							    	// description or image is replaced by the master product's
							    	// value.
							    	if(product_description.equals(""))
							    		product_description = object.getString(PRODUCT_DESCRIPTION);
							    	if(product_image.equals(""))
							    		product_image = object.getString(PRODUCT_IMAGE);
									data.setProduct_description(product_description);
									data.setProduct_image(webServiceUserHandler.endPointPrescription + "orthopedic_products/"+product_image);
									// Logs the master image name even when the product-level image
									// was the one used.
									Log.d("Image : ", object.getString(PRODUCT_IMAGE) + " ");
								}
								list.add(data);
							}
						}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return list.size();
		}

	}
	
	/**
	 * The discount is a percentage. For example, price 250 at 10 gives floor(2500)/100 = 25, so
	 * 225 and "225". The int cast truncates the result, so 99.9 at 15 gives 84.92 and then "84".
	 */
	private String getDiscountedPrice(double price, double discount){

		double discountedPrice = price - Math.floor(price * discount)/100;
		return String.valueOf((int)discountedPrice);
	}
	
	private void addProductLayout(final ProductData productData){
		
		// Each tile gets 10-pixel margins on every side; setMargins takes pixels.
		View product_view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_popular_item, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 10, 10, 10);
		product_layout.addView(product_view, layoutParams);

		final String name  = productData.getProduct_name();
		final String image = productData.getProduct_image();
	
		TextView product_name  = (TextView) product_view.findViewById(R.id.product_name);
		ImageView product_image = (ImageView) product_view.findViewById(R.id.product_image);

		// Picasso loads the image asynchronously and shows no_image both while loading and when
		// the load fails.
		Picasso.with(getContext()).load(image).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(product_image);

		product_name.setText(name);
		
		product_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				String description = productData.getProduct_description();
				String brand_name = productData.getProduct_brand();
				String size = productData.getProduct_size();
				String price = productData.getProduct_price();
				String discount = productData.getDiscount();
				// Stays "0" when discount is null or not positive, so ProductInfo then receives
				// "0" as the discounted price.
				String discounted_price = "0";
				if(discount != null){

					double discountValue = Double.parseDouble(discount);
					if(discountValue>0){
						discounted_price = getDiscountedPrice(Double.parseDouble(price), discountValue);
					}
				}

				String category_id = productData.getCategory_product_id();
				String sub_category_id = productData.getSub_category_id();
				String product_id = productData.getProduct_code();

				Log.d("Description data", description);
				// Every value travels as a string extra under these keys, which ProductInfo reads
				// back.
				Intent intent = new Intent(v.getContext(), ProductInfo.class);
				intent.putExtra("product_name", name);
				intent.putExtra("brand_name", brand_name);
				intent.putExtra("image", image);
				intent.putExtra("description", description);
				intent.putExtra("size", size);
				intent.putExtra("price", price);
				intent.putExtra("discount", discount);
				intent.putExtra("discounted_price", discounted_price);
				intent.putExtra("category_id", category_id);
				intent.putExtra("sub_category_id", sub_category_id);
				intent.putExtra("product_id", product_id);
				v.getContext().startActivity(intent);
			}
		});
	}
}
