/*
 * Holds one row of the non-prescription cart as strings. MyCart parses row_id to an int to delete
 * the row. It also parses quantity and product_price as ints and multiplies them into the total.
 * The price setter keeps only digits, so the product of the two is a whole number of rupees.
 */
package blr.infovita.buzzpharma.Activity.Order;

/**
 * One row of the non-prescription cart. The row keeps the price as it was shown, with its rupee
 * sign ("₹180"); here it is the whole number ("180") that the cart multiplies by the quantity.
 */
public class NonPrescriptionCart {
    /**
     * The database key, kept as text. MyCart turns it into an int with Integer.parseInt before
     * deleting.
     */
    private String row_id;
    private String product_id;
    private String product_name;
    private String product_description;
    private String master_product_type;
    private String quantity;
    private String size;
    private String product_price;
    private String image;

    public String getRow_id() {
        return row_id;
    }

    public void setRow_id(String row_id) {
        this.row_id = row_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_description() {
        return product_description;
    }

    public void setMaster_product_type(String master_product_type) {
        this.master_product_type = master_product_type;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        // Every character other than 0–9 is dropped, so "₹ 1,250" becomes "1250". A null price
        // throws here, because replaceAll is called on it.
        this.product_price = product_price.replaceAll("[^0-9]", "");
    }

    public String getImage() {
        return image;
    }
}
