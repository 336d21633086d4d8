/*
 * Holds one placed order as plain strings, with no parsing, checks or defaults, so a field never
 * set reads back as null. Ids, prices and the date and time stay text, and the caller must convert
 * them. The product field keeps the ordered products as raw JSON text, and nothing here checks
 * that it is valid.
 */
package blr.infovita.buzzpharma.Activity.Order.model;

/**
 * One placed order as the server lists it; product holds the ordered products as JSON text.
 */
public class OrderData {
    /**
     * Text even though it is numeric on the server side; compare it as a string or parse it first.
     */
    private String id;
    private String date;
    private String time;
    private String contact_person;
    private String contact_number;
    private String contact_email;
    private String address;
    private String notes;
    /**
     * The four manual-line slots, named like the m1 to m4 fields Order posts; empty slots are
     * kept, not removed.
     */
    private String m1;
    private String m2;
    private String m3;
    private String m4;
    /**
     * Stored as given. Nothing here turns it into an address or checks that it is present.
     */
    private String image;
    /**
     * Free text from the list, shown as it stands after "Status : "; no set of allowed values is
     * enforced.
     */
    private String order_status;
    private String pharma_name;
    /**
     * Held as text, so any sum needs parsing by the caller; a non-numeric value is not rejected
     * here.
     */
    private String price;
    /**
     * Raw JSON text. A reader that expects an array of objects with product_name, size, quantity
     * and price must handle parse errors itself.
     */
    private String product;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContact_person() {
        return contact_person;
    }

    public void setContact_person(String contact_person) {
        this.contact_person = contact_person;
    }

    public String getContact_number() {
        return contact_number;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNotes() {
        return notes;
    }

    public String getM1() {
        return m1;
    }

    public void setM1(String m1) {
        this.m1 = m1;
    }

    public String getM2() {
        return m2;
    }

    public void setM2(String m2) {
        this.m2 = m2;
    }

    public String getM3() {
        return m3;
    }

    public void setM3(String m3) {
        this.m3 = m3;
    }

    public String getM4() {
        return m4;
    }

    public void setM4(String m4) {
        this.m4 = m4;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getPharma_name() {
        return pharma_name;
    }

    public void setPharma_name(String pharma_name) {
        this.pharma_name = pharma_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
