package blr.infovita.buzzpharma.webservice;

import android.util.Log;

import blr.infovita.buzzpharma.SetterGetter.Pharmacy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonParser {

    /**
     * The pharmacy list is an array of objects with id, pharmacy_name, phone, latitude, longitude
     * and distance; a reply that breaks off keeps the pharmacies read before it.
     */
    public List<Pharmacy> parsePharmacy(String json) {
        List<Pharmacy> pharmacies = new ArrayList<Pharmacy>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Pharmacy pharmacy = new Pharmacy();
                pharmacy.setId(object.getString("id"));
                pharmacy.setPharmacyName(object.getString("pharmacy_name"));
                pharmacy.setPhone(object.getString("phone"));
                pharmacy.setLatitude(object.getString("latitude"));
                pharmacy.setLongitude(object.getString("longitude"));
                pharmacy.setDistance(object.getString("distance"));
                pharmacies.add(pharmacy);
            }
        } catch (JSONException e) {
            Log.d("JsonParser", "Pharmacy list: " + e);
        }
        return pharmacies;
    }
}
