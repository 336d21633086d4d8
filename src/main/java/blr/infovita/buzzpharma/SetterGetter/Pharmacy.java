/*
 * Holds one pharmacy from the server's list as strings, so coordinates and distance stay text and
 * are not parsed here. toString gives the spinner text; for example, name "Care Store" and
 * distance "2.5" show as "Care Store - 2.5 Km".
 */
package blr.infovita.buzzpharma.SetterGetter;

/**
 * A pharmacy from the server's list; toString is what the store spinner shows, the name first and
 * then "-" and the distance.
 */
public class Pharmacy {
    private String id;
    private String pharmacyName;
    private String phone;
    private String latitude;
    private String longitude;
    private String distance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        // The distance is printed as stored and followed by " Km", with no rounding or unit
        // conversion.
        return pharmacyName + " - " + distance + " Km";
    }
}
