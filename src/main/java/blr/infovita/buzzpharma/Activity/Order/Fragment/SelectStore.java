/*
 * Runs one step of an order flow in which the user either takes the default store option or picks
 * a nearby pharmacy of one of three types. Picking a type calls call(), whose GetPlacesAsyncTask
 * sends the GPSTracker position and a type code to the web service in the background, then on the
 * UI thread replaces pharmacyList, redraws the map markers and rebinds the spinner. Spinner picks
 * and marker clicks both resolve into pharmacyList to set selectedVendorId and selected_pharma,
 * which onNextButtonHandler writes to the OrderData preferences. Static SharedData fields keep the
 * mode and type so resume() can rebuild the screen when the fragment is created again.
 */
package blr.infovita.buzzpharma.Activity.Order.Fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import blr.infovita.buzzpharma.Activity.Order.Stepper.stepperFragment;
import blr.infovita.buzzpharma.GPS.GPSTracker;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.Pharmacy;
import blr.infovita.buzzpharma.SharedData.SharedData;
import blr.infovita.buzzpharma.ZyweePharma;
import blr.infovita.buzzpharma.webservice.JsonParser;
import blr.infovita.buzzpharma.webservice.WebServiceUserHandler;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.localytics.android.Localytics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectStore extends stepperFragment implements View.OnClickListener,
        OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener {
    /**
     * Serves as the log tag and also as the screen name sent to Localytics in onResume.
     */
    private final String TAG = "SelectStore";
    View view;
    private JsonParser jsonParser;
    private WebServiceUserHandler webServiceUserHandler;
    SupportMapFragment mMapFragment;
    private Tracker mTracker;
    Button bestStoreButton;
    RelativeLayout bestStoreLayout;
    Button chooseStoreButton;
    RelativeLayout choose_store_layout;
    Button allopathyButton;
    RelativeLayout allopathyLayout;
    Button ayurvedaButton;
    RelativeLayout ayurvedaLayout;
    Button homeopathyButton;
    RelativeLayout homeopathyLayout;
    LinearLayout chooseStoreLayout;
    LinearLayout selectStoreLayout;
    /**
     * Name of the private preferences file where onNextButtonHandler stores pharma_id, pharma_name
     * and pharma_number for later steps.
     */
    public static final String ORDER = "OrderData";
    SharedData sd;
    Button selectDateTimeButton;
    /**
     * Marker for the user's position, added by onMapReady; gMap.clear() in onPostExecute removes
     * it, which is why onMapReady is called again right after the clear.
     */
    Marker myCurrentLocation = null;
    /**
     * Latest search result; the spinner adapter wraps this same list, so a spinner position and a
     * list index always refer to the same pharmacy until the next search replaces it.
     */
    List<Pharmacy> pharmacyList = new ArrayList<Pharmacy>();
    String globalPharmacyName = "";
    String selectedPharmacyPhone = "";
    /**
     * Empty means nothing picked yet; selectBestStore sets "1", and a spinner pick sets the chosen
     * pharmacy's id.
     */
    String selectedVendorId = "";
    /**
     * Set only by the spinner listener; onNextButtonHandler reads its name and phone whenever the
     * vendor id is not "1".
     */
    Pharmacy selected_pharma;
    /**
     * Reused by setMarkers, which builds a fresh MarkerOptions into it for each pharmacy before
     * adding it to the map.
     */
    MarkerOptions markerC;

    GoogleMap gMap;
    TextView text;
    /**
     * 0 for the best-store mode and 1 for the choose-store mode, mirrored into
     * SharedData.storeSelector so resume() can restore the mode.
     */
    int storeSelector = 0;
    //Pharmacy type
    TextView best_store_text;
    TextView choose_store_text;
    TextView allopathy_text;
    TextView ayurveda_text;
    TextView homeopathy_text;
    //Check Image
    ImageView best_store_check;
    ImageView choose_store_check;
    ImageView allopathy_check;
    ImageView ayurveda_check;
    ImageView homeopathy_check;
    Spinner pharmacyListSpinner;
    /**
     * Position last picked, written both by the spinner listener and by onMarkerClick.
     */
    int selected_index;

    /**
     * Type code sent with each search: selectAllopathy sets "0", selectHomeopathy "1" and
     * selectAyurveda "2".
     */
    private String pharmacy_type = "0";

    /**
     * Must run before sendScreenName, which calls methods on mTracker.
     */
    private void initialiseTracker() {
        ZyweePharma application = (ZyweePharma) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
    }

    /**
     * Sets the screen name on the shared tracker and then sends one screen-view hit for it.
     */
    private void sendScreenName(String screen_name) {
        Log.i(TAG, "Setting screen name: " + screen_name);
        mTracker.setScreenName(screen_name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Returns false when offline or when storing the choice throws, and true otherwise. With
     * vendor id "1" the name and number are stored as "Processing"; for any other id they come
     * from selected_pharma, so if the spinner never set it the call throws and the catch turns the
     * result into false.
     */
    @Override
    public boolean onNextButtonHandler() {
        boolean success = true;
        if (sd.isOnline(getContext())) {
            SharedPreferences sharedpreferences = getActivity().getSharedPreferences(ORDER, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            if (selectedVendorId != "") {
                Log.d("Selected Vendor ID",selectedVendorId);
                try{
                    // Marks that the user has been through this step, so resume() restores the
                    // saved mode and type instead of the default.
                    SharedData.storeResume = true;
                    editor.putString("pharma_id", selectedVendorId);
                    if(selectedVendorId.equals("1")){
                        editor.putString("pharma_name", "Processing");
                        editor.putString("pharma_number", "Processing");
                    }else{
                        editor.putString("pharma_name", selected_pharma.getPharmacyName());
                        editor.putString("pharma_number", selected_pharma.getPhone());
                    }
                    // Nothing reaches the preferences before this call, so a throw on the lines
                    // above leaves all three keys unchanged.
                    editor.apply();

                }catch (Exception e) {
                    success = false;
                }

            }
            else{
                // With no pharmacy picked, the same values as the best-store option are stored, so
                // the next step always finds a pharma_id.
                SharedData.storeResume = true;
                editor.putString("pharma_id", "1");
                editor.putString("pharma_name", "Processing");
                editor.putString("pharma_number","Processing");
                editor.apply();
                Log.d("info_nxt",selectedVendorId);
            }
        } else {
            // Offline, nothing is written and the caller gets false.
            success = false;
        }
        return success;
    }

    @Override
    public boolean onBackButtonHandler() {
        // Going back also sets the resume flag, so returning to this step shows the mode and type
        // chosen before.
        SharedData.storeResume = true;
        return true;
    }


    /**
     * Needs view to be inflated already, since every lookup below searches it.
     */
    private void initialise() {
        sd = SharedData.getSingletonObject();
        bestStoreLayout = (RelativeLayout) view.findViewById(R.id.best_store);
        choose_store_layout = (RelativeLayout) view.findViewById(R.id.choose_store);
        allopathyLayout = (RelativeLayout) view.findViewById(R.id.allopathy_store);
        ayurvedaLayout = (RelativeLayout) view.findViewById(R.id.ayurveda_store);
        homeopathyLayout = (RelativeLayout) view.findViewById(R.id.homeopathy_store);
        //Pharmacy type
        best_store_text = (TextView) view.findViewById(R.id.best_store_textview);
        choose_store_text = (TextView) view.findViewById(R.id.choose_store_textview);
        allopathy_text = (TextView) view.findViewById(R.id.allopathy_store_textview);
        ayurveda_text = (TextView) view.findViewById(R.id.ayurveda_store_textview);
        homeopathy_text = (TextView) view.findViewById(R.id.homeopathy_store_textview);
        //Check image
        best_store_check = (ImageView) view.findViewById(R.id.best_store_check);
        choose_store_check = (ImageView) view.findViewById(R.id.choose_store_check);
        allopathy_check = (ImageView) view.findViewById(R.id.allopathy_store_check);
        ayurveda_check = (ImageView) view.findViewById(R.id.ayurveda_store_check);
        homeopathy_check = (ImageView) view.findViewById(R.id.homeopathy_store_check);
        //Layout
        chooseStoreLayout = (LinearLayout) view.findViewById(R.id.choose_store_layout);
        selectStoreLayout = (LinearLayout) view.findViewById(R.id.select_store_layout);
        //Best Store Description
        text = (TextView)view.findViewById(R.id.text);
        //Local pharmacy Details in spinner
        pharmacyListSpinner = (Spinner) view.findViewById(R.id.pharmacy_list_spinner);
        // Both helpers are created before resume(), because resume() can reselect a pharmacy type,
        // which starts a search that uses them.
        webServiceUserHandler = new WebServiceUserHandler();
        jsonParser = new JsonParser();
        resume();
        // Listeners are attached after resume(), so the restored selection is applied in code and
        // does not go through onClick.
        bestStoreLayout.setOnClickListener(this);
        choose_store_layout.setOnClickListener(this);
        allopathyLayout.setOnClickListener(this);
        ayurvedaLayout.setOnClickListener(this);
        homeopathyLayout.setOnClickListener(this);
        SupportMapFragment mFragment;
        // Any failure while preparing the map is only logged, and the rest of the screen still
        // works.
        try {
            mFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_view);
            // The map is fetched directly here rather than through an async callback; onMapReady
            // is instead called by hand from onPostExecute after each search.
            gMap = mFragment.getMap();
            gMap.setOnMarkerClickListener(this);
            gMap.getUiSettings().setMyLocationButtonEnabled(true);
            // The my-location layer needs either fine or coarse location permission, so it is only
            // switched on when one of them is granted.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                gMap.setMyLocationEnabled(true);
            }
        } catch (Exception e) {
            Log.v(TAG, "Error with loading map");
        }
    }

    /**
     * Restores the screen from the static SharedData fields. On a first visit storeResume is false
     * and the best-store mode is shown; in mode 1 the saved type is reselected, which starts a new
     * search. When offline no branch changes the views. This does not set selectedVendorId, so a
     * restored mode 0 leaves it empty and onNextButtonHandler takes its fallback branch, which
     * stores the same "1" and "Processing" values.
     */
    private void resume() {
        if (SharedData.storeResume) {
            if (SharedData.storeSelector == 0) {
                if (sd.isOnline(getContext())) {
                    selectButton(bestStoreLayout);
                    deselectButton(choose_store_layout);
                    chooseStoreLayout.setVisibility(View.INVISIBLE);
                    text.setVisibility(View.VISIBLE);
                }

            } else if (SharedData.storeSelector == 1) {
                if (sd.isOnline(getContext())) {
                    selectButton(choose_store_layout);
                    deselectButton(bestStoreLayout);
                    text.setVisibility(View.INVISIBLE);
                    chooseStoreLayout.setVisibility(View.VISIBLE);
                    // A fresh fragment starts at "0", so the type chosen before is taken from
                    // SharedData.pharma_type.
                    pharmacy_type = SharedData.pharma_type;
                    if (pharmacy_type.equals("0")) {
                        selectAllopathy();
                    } else if (pharmacy_type.equals("1")) {
                        selectHomeopathy();
                    } else {
                        selectAyurveda();
                    }
                }
            }
        } else {
            if (sd.isOnline(getContext())) {
                selectButton(bestStoreLayout);
                deselectButton(choose_store_layout);
                text.setVisibility(View.VISIBLE);
                chooseStoreLayout.setVisibility(View.INVISIBLE);
            }
        }

    }

    private void selectButton(Button button) {
        Drawable drawable = getResources().getDrawable(R.drawable.check_blue);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ScaleDrawable sd = new ScaleDrawable(drawable, 0, 10.0f, 10.0f);
        button.setCompoundDrawables(sd.getDrawable(), null, null, null);
        button.setCompoundDrawablePadding(2);
        button.setTextColor(getResources().getColor(R.color.y2));
    }

    /**
     * Highlights one option by its layout id: its label takes colour y2 and its check image is
     * shown. Ids not listed here are ignored.
     */
    private void selectButton(RelativeLayout layout) {
        switch (layout.getId()) {
            case R.id.best_store: {
                best_store_text.setTextColor(getResources().getColor(R.color.y2));
                best_store_check.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.choose_store: {
                Log.d("SelectStore","Choose store selected");
                choose_store_text.setTextColor(getResources().getColor(R.color.y2));
                choose_store_check.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.allopathy_store: {
                allopathy_text.setTextColor(getResources().getColor(R.color.y2));
                allopathy_check.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.ayurveda_store: {
                ayurveda_text.setTextColor(getResources().getColor(R.color.y2));
                ayurveda_check.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.homeopathy_store: {
                homeopathy_text.setTextColor(getResources().getColor(R.color.y2));
                homeopathy_check.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    private void deselectButton(Button button) {
        button.setCompoundDrawables(null, null, null, null);
        button.setTextColor(getResources().getColor(R.color.b1));

    }

    /**
     * Undoes selectButton for the same ids; INVISIBLE keeps the check image's space, so the row
     * layout does not shift.
     */
    private void deselectButton(RelativeLayout layout) {
        switch (layout.getId()) {
            case R.id.best_store: {
                best_store_text.setTextColor(getResources().getColor(R.color.b1));
                best_store_check.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.choose_store: {
                choose_store_text.setTextColor(getResources().getColor(R.color.b1));
                choose_store_check.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.allopathy_store: {
                allopathy_text.setTextColor(getResources().getColor(R.color.b1));
                allopathy_check.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.ayurveda_store: {
                ayurveda_text.setTextColor(getResources().getColor(R.color.b1));
                ayurveda_check.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.homeopathy_store: {
                homeopathy_text.setTextColor(getResources().getColor(R.color.b1));
                homeopathy_check.setVisibility(View.INVISIBLE);
                break;
            }
        }

    }

    public SelectStore() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_select_store, container, false);
        initialise();

        initialiseTracker();
        sendScreenName("SelectStore");
        return view;
    }

    public void selectBestStore() {
        // The fixed id "1" stands for the best-store option; no search is run and the pharmacy
        // list is hidden.
        selectedVendorId = "1";
        chooseStoreLayout.setVisibility(View.INVISIBLE);
        selectButton(bestStoreLayout);
        text.setVisibility(View.VISIBLE);
        deselectButton(choose_store_layout);
        storeSelector = 0;
        SharedData.storeSelector = storeSelector;
    }

    /**
     * Entering the choose-store mode always starts from allopathy and searches again, whatever
     * type was chosen earlier.
     */
    public void chooseStore() {
        chooseStoreLayout.setVisibility(View.VISIBLE);
        selectButton(choose_store_layout);
        deselectButton(bestStoreLayout);
        text.setVisibility(View.INVISIBLE);
        selectButton(allopathyLayout);
        deselectButton(ayurvedaLayout);
        deselectButton(homeopathyLayout);
        pharmacy_type = "0";
        storeSelector = 1;
        // Mode and type go to SharedData before the search, so a fragment created again reselects
        // this state even while the search is still running.
        SharedData.storeSelector = storeSelector;
        SharedData.pharma_type = pharmacy_type;
        call();
    }
    /*Called when allopathy button is pressed */
    public void selectAllopathy() {
        selectButton(allopathyLayout);
        deselectButton(ayurvedaLayout);
        deselectButton(homeopathyLayout);
        // The code is stored in SharedData too, so resume() reselects this type and repeats its
        // search.
        pharmacy_type = "0";
        SharedData.pharma_type = pharmacy_type;
        call();
    }
    /*Called when ayurveda button is pressed */
    public void selectAyurveda() {
        selectButton(ayurvedaLayout);
        deselectButton(allopathyLayout);
        deselectButton(homeopathyLayout);
        // Ayurveda uses "2", which resume() reaches through its final else branch.
        pharmacy_type = "2";
        SharedData.pharma_type = pharmacy_type;
        call();
    }
    /*Called when homeopathy button is pressed */
    public void selectHomeopathy() {
        selectButton(homeopathyLayout);
        deselectButton(ayurvedaLayout);
        deselectButton(allopathyLayout);
        // Homeopathy uses "1", matching the branch in resume() that calls selectHomeopathy.
        pharmacy_type = "1";
        SharedData.pharma_type = pharmacy_type;
        call();
    }
    /*Add listener for the buttons*/
    @Override
    public void onClick(View v) {
        // Each branch does nothing when offline, so the current selection and list stay as they
        // were.
        switch (v.getId()) {
            case R.id.best_store: {
                if (sd.isOnline(getContext())) {
                    selectBestStore();
                }
                break;
            }
            case R.id.choose_store: {
                if (sd.isOnline(getContext())) {
                    chooseStore();
                }
                break;
            }
            case R.id.allopathy_store: {
                if (sd.isOnline(getContext())) {
                    selectAllopathy();
                }
                break;
            }
            case R.id.ayurveda_store: {
                if (sd.isOnline(getContext())) {
                    selectAyurveda();
                }
                break;
            }
            case R.id.homeopathy_store: {
                if (sd.isOnline(getContext())) {
                    selectHomeopathy();
                }
                break;
            }
        }
    }
    /*This call function to call GetPlacesAsyncTask()*/
    public void call() {
        // A new task is built on every call because an AsyncTask instance can run only once.
        new GetPlacesAsyncTask().execute();
    }

    private class GetPlacesAsyncTask extends AsyncTask<Void, Void, List<Pharmacy>> {
        /**
         * These field initialisers run when call() creates the task, on the UI thread, so the
         * coordinates sent are those read at that moment, not when the request runs.
         */
        GPSTracker gps = new GPSTracker(getContext());
        String latitude = String.valueOf(gps.getLatitude());
        String longitude = String.valueOf(gps.getLongitude());
        ProgressDialog dialog;
        private Context context = getContext();
        @Override
        protected void onPreExecute() {
            // The dialog is shown before the background work and dismissed at the end of
            // onPostExecute.
            dialog = new ProgressDialog(getContext());
            dialog.setMessage("Searching the best Pharmacies around you!");
            dialog.show();
        }
        @Override
        protected List<Pharmacy> doInBackground(Void... params) {
            // The request carries three form fields: latitude, longitude and the current type
            // code.
            List<NameValuePair> nameValuePairs =  new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("latitude", latitude));
            nameValuePairs.add(new BasicNameValuePair("longitude", longitude));
            nameValuePairs.add(new BasicNameValuePair("pharmacy_type", pharmacy_type));
            Log.i(TAG, "Pharmacy_type value" + pharmacy_type);
            Log.i("latitude", "latitude");
            Log.i("longitude", "longitude");
            Log.i("pharmacy_type ","pharmacy_type");
            // A null response finds no pharmacy, so the search of another type never shows the
            // previous type's list.
            String response = webServiceUserHandler.getPharmacyList(nameValuePairs);
            List<Pharmacy> pharmacies = new ArrayList<Pharmacy>();
            if(response != null){
                pharmacies = jsonParser.parsePharmacy(response);
            }
            Log.v(TAG, " Pharmacyworking");
            return pharmacies;
        }
        @Override
        protected void onPostExecute(List<Pharmacy> result) {
            super.onPostExecute(result);
            // Replaces the shared list on the UI thread; the spinner adapter, the markers and the
            // marker-click lookup all read this same list, so it must only change here.
            pharmacyList = result;
            if(result.size()>0){
                for(Pharmacy ph : pharmacyList)
                {
                    Log.v(TAG, ph.toString());
                }
            }
            if(result.size()>0){
                Log.v(TAG, "Size of the returned pharmacy list" + result.size());
                Log.d("PharmaListSize",String.valueOf(result.size()));

            try {
                // Clearing removes every marker, including the user's own, so onMapReady re-adds
                // it and recentres the camera before the pharmacy markers are drawn.
                gMap.clear();
                onMapReady(gMap);
                // One marker per pharmacy; a bad coordinate makes setMarkers throw, which jumps to
                // the catch below and skips the remaining markers and the spinner setup.
                for (int i = 0; i < result.size(); i++) {
                    setMarkers(result, i);
                }
                // The adapter shows each Pharmacy through its toString text; the listener below
                // splits that text on "-" and keeps the first part, so a text such as "X - Y"
                // gives the name "X".
                ArrayAdapter<Pharmacy> adapter = new ArrayAdapter<Pharmacy>(getContext(),
                        R.layout.spinner_item,
                        pharmacyList);
                pharmacyListSpinner.setAdapter(adapter);
                pharmacyListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            selected_pharma = new Pharmacy();
                            String[] ph = pharmacyListSpinner.getItemAtPosition(position).toString().split("-");
                            Log.v(TAG,"Selected vendor id: (from object) " + pharmacyList.get(position).getId());
                            selected_pharma = pharmacyList.get(position);
                            selected_index = position;
                            Log.v(TAG, "Pharmacy Name: " + ph[0].trim());
                            Log.v(TAG,"Pharmacy Detail : "
                                    + pharmacyList.get(position).getId() + " : "
                                    + pharmacyList.get(position).getPharmacyName() + " : "
                                    + pharmacyList.get(position).getPhone());

                            // Vendor id, phone and name are taken from the list entry at the
                            // spinner position; onNextButtonHandler later reads the id.
                            selectedVendorId = pharmacyList.get(position).getId();
                            selectedPharmacyPhone = pharmacyList.get(position).getPhone();
                            globalPharmacyName = ph[0].trim();
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "NumberFormatException in inner try catch of GetPlacesAsyncTask: "
                                    + e.toString());
                        } catch (Exception e) {
                            Log.e("Buzz", "Cant get the name of the pharamacy :" + e.toString());
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
            }catch (NumberFormatException e) {
                Log.e(TAG, "NumberFormatException in GetPlacesAsyncTask: "+e.toString());
                e.printStackTrace();
            }catch (Exception e){
                Log.e(TAG, "Error in GetPlacesAsyncTask: "+e.toString());
            }
            }else {
                // Uses the context captured when the task was created.
                Toast.makeText(context,"No nearby Pharmacy available!",Toast.LENGTH_SHORT).show();
                // No pharmacy of this type can stay chosen from an earlier search.
                selectedVendorId = "";
                // Dropping the adapter empties the spinner, so entries from the previous search
                // can no longer be picked.
                pharmacyListSpinner.setAdapter(null);
            }
            // Dismisses only if the dialog is still on screen.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        GPSTracker gps = new GPSTracker(getContext());
        LatLng latLng = gps.getCurrentLocation(getContext());

        if (latLng != null) {
            Log.v(TAG, "Current latitude and longitude is: " + latLng.latitude + latLng.longitude);
            myCurrentLocation = gMap.addMarker(new MarkerOptions().position(new LatLng
                    (latLng.latitude, latLng.longitude))
                    .title("Your Current Location")
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_current_location_marker)));
            // Opens the title bubble at once, so the user's position is labelled without a tap.
            myCurrentLocation.showInfoWindow();
        } else {
            Log.d(TAG, "Unable to fetch latitude and longitude");
        }
        if (latLng != null) {
            try {
                gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            } catch (Exception e) {
                Log.e(TAG, "Error in going to the curent location"+e.toString());
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Tags the screen with Localytics on every resume, while the Analytics screen view is sent
     * only when the view is created.
     */
    @Override
    public void onResume() {
        super.onResume();
            Localytics.tagScreen(TAG);
    }
    /**
     * Builds and adds one marker for pharmacy i. A null latitude or longitude becomes 0.0, while a
     * non-numeric one throws NumberFormatException to the caller.
     */
    private void setMarkers(List<Pharmacy> result, int i) {
        // pharmacyDistance stays 0.0 when the distance cannot be parsed, so the snippet then reads
        // "0.0 Km away from your location".
        double lat= 0.0,lng= 0.0,pharmacyDistance=0.0;
        String latitude=result.get(i).getLatitude();
        String longitude=result.get(i).getLongitude();
        if(latitude!=null)
            lat=Double.parseDouble(latitude);
        if(longitude!=null)
            lng=Double.parseDouble(longitude);
        markerC=new MarkerOptions();
        markerC.position(new LatLng(lat, lng));
        // The title is the trimmed name, which is what onMarkerClick compares against the list.
        markerC.title(pharmacyList.get(i).getPharmacyName().trim());
        Log.v(TAG, "Pharmacy distance: "+pharmacyList.get(i).getDistance());
        try {
            double distance = Double.parseDouble(pharmacyList.get(i).getDistance());
            // Rounds to two decimals for the snippet, e.g. 1.23456 becomes 1.23. The format writes
            // a decimal point whatever the device's locale, so the parse reads it back.
            pharmacyDistance = Double.valueOf(new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)).format(distance));
        } catch (Exception e) {
            Log.e(TAG, "Error in getting distance of pharmacy: " + e.toString());
        }
        if (pharmacy_type == "0") {
            markerC.title(pharmacyList.get(i).getPharmacyName().trim());
            markerC.snippet(pharmacyDistance+" Km away from your location");
            markerC.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_hospital_marker));
            gMap.addMarker(markerC);
        }
        else if (pharmacy_type == "1") {
            markerC.title(pharmacyList.get(i).getPharmacyName().trim());
            markerC.snippet(pharmacyDistance+" Km away from your location");
            markerC.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_hospital_marker));
            gMap.addMarker(markerC);
        }
        else if (pharmacy_type == "2") {
            markerC.title(pharmacyList.get(i).getPharmacyName().trim());
            markerC.snippet(pharmacyDistance+" Km away from your location");
            markerC.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_hospital_marker));
            gMap.addMarker(markerC);
        }
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        String pharmacyName = marker.getTitle().trim();
        Log.v(TAG, "Marker clicked: "+ pharmacyName);
        try{
        int count = 0;
        for(Pharmacy pn : pharmacyList){
            String name = pn.getPharmacyName().trim();
                if(name.equals(pharmacyName)){
                    Log.v(TAG, name + " Marker in list with index: " +count);
                    pharmacyListSpinner.setSelection(count);
                    selected_index = count;
                    globalPharmacyName = name;
                    return false;
                }
            count++;
        }
        return false;
        }catch (ArrayIndexOutOfBoundsException e){
            Log.v(TAG, "Exception while click marker: " + e.toString());
        }
        return false;
    }
}
