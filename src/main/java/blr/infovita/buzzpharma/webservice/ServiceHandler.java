/*
 * Sends one HTTP request and returns the reply body as text. makeServiceCall form-encodes the
 * name/value pairs. It then puts them in the URL's query string for GET, or writes them as the
 * body for POST. readAll drains the reply into bytes, which are decoded as UTF-8. Any non-200
 * status or exception is logged under the tag ServiceHandler and becomes a null result, so callers
 * have to check for null.
 */
package blr.infovita.buzzpharma.webservice;

import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Makes one request to the web service and returns the reply text, or null when the call fails.
 */
public class ServiceHandler {
    /**
     * Any method code other than these two sends neither a query string nor a body.
     */
    public final static int GET = 1;
    public final static int POST = 2;

    /**
     * With POST the pairs go form-encoded in the body, with GET in the query string.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                if (form.length() > 0)
                    form.append('&');
                String value = pair.getValue() == null ? "" : pair.getValue();
                // The pairs (q, "a b") and (page, null) encode as q=a+b&page=.
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            if (method == GET && form.length() > 0)
                url = url + "?" + form;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (method == POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // Other 2xx codes, such as 201, also return null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("ServiceHandler", url + " answered " + connection.getResponseCode());
                return null;
            }
            return new String(readAll(connection.getInputStream()), "UTF-8");
        } catch (Exception e) {
            Log.d("ServiceHandler", url + " failed: " + e);
            return null;
        }
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            bytes.write(buffer, 0, n);
        in.close();
        return bytes.toByteArray();
    }
}
