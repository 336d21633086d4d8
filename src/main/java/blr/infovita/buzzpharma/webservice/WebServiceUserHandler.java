package blr.infovita.buzzpharma.webservice;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * Where the pharmacy's web service is: endPoint1 is the base of its API and endPointPrescription
 * the base of its files. The address comes from the setting buzzpharma.server (a system property),
 * else this machine.
 */
public class WebServiceUserHandler {
    public static String server = System.getProperty("buzzpharma.server", "http://localhost:8080/");
    public String endPoint1 = server + "api/";
    public String endPointPrescription = server + "files/";

    public String getPharmacyList(List<NameValuePair> nameValuePairs) {
        return new ServiceHandler().makeServiceCall(endPoint1 + "getPharmacyList", ServiceHandler.POST, nameValuePairs);
    }

    public String getgeneratereferral(List<NameValuePair> nameValuePairs) {
        return new ServiceHandler().makeServiceCall(endPoint1 + "getgeneratereferral", ServiceHandler.POST, nameValuePairs);
    }

    public String referralverify(List<NameValuePair> nameValuePairs) {
        return new ServiceHandler().makeServiceCall(endPoint1 + "referralverify", ServiceHandler.POST, nameValuePairs);
    }
}
