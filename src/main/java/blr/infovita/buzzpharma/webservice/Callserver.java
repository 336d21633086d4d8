package blr.infovita.buzzpharma.webservice;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

/**
 * Calls the root of the web service once and logs its reply.
 */
public class Callserver extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... params) {
        return new ServiceHandler().makeServiceCall(WebServiceUserHandler.server, ServiceHandler.GET, new ArrayList<NameValuePair>());
    }

    @Override
    protected void onPostExecute(String reply) {
        Log.d("Callserver", "Server says: " + reply);
    }
}
