/*
 * Holds string keys for order data as public static final constants, each with a static getter
 * that returns the same constant unchanged. Most constants hold their own name as their value, but
 * a few do not. So the name of a constant does not always equal the string it holds.
 */
package blr.infovita.buzzpharma.Activity.Order.model;

public class constant {
    public static final String address = "address";
    /**
     * The value is "delivery", not the field name.
     */
    public static final String delivery_type = "delivery";
    public static final String coupon = "coupon";
    public static final String zywee_credits_used = "zywee_credits_used";
    public static final String total = "total";
    /**
     * The three contact keys hold shorter strings: "name", "number" and "email".
     */
    public static final String contact_person = "name";
    public static final String contact_number = "number";
    public static final String contact_email = "email";
    public static final String pharma_id = "pharma_id";
    public static final String pharma_name = "pharma_name";
    public static final String pharma_number = "pharma_number";
    public static final String latitude = "latitude";
    public static final String longitude = "longitude";
    public static final String date = "date";
    public static final String time = "time";
    public static final String notes = "";
    public static final String user_id = "user_id";
    public static final String id = "id";
    public static final String price = "price";
    public static final String image = "image";
    /**
     * Unlike the key constants above, this holds "0" rather than its own name.
     */
    public static final String order_status="0";


    /**
     * Every constant has one of these getters, each returning the constant itself, so the field
     * and its getter always give the same string.
     */
    public static String getZywee_credits_used() {
        return zywee_credits_used;
    }

    public static String getTotal() {
        return total;
    }

    public static String getCoupon() {
        return coupon;
    }

    public static String getDelivery_type() {
        return delivery_type;
    }

    public static String getContact_person() {
        return contact_person;
    }

    public static String getContact_number() {
        return contact_number;
    }

    public static String getContact_email() {
        return contact_email;
    }

    public static String getAddress() {
        return address;
    }

    public static String getPharma_id() {
        return pharma_id;
    }

    public static String getPharma_name() {
        return pharma_name;
    }

    public static String getPharma_number() {
        return pharma_number;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static String getDate() {
        return date;
    }

    public static String getTime() {
        return time;
    }

    public static String getNotes() {
        return notes;
    }

    public static String getId() {
        return id;
    }

    public static String getUser_id() {
        return user_id;
    }

    public static String getImage() {
        return image;
    }

    public static String getOrder_status() {
        return order_status;
    }

    public static String getPrice() {
        return price;
    }
}
