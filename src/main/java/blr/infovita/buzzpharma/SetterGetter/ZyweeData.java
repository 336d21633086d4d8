package blr.infovita.buzzpharma.SetterGetter;

import android.net.Uri;

/**
 * Every field is static, so all instances share one set of values: the latest constructor or
 * setter call overwrites what any earlier instance reported. A getter reads whatever was written
 * last, not what was passed to that object.
 */
public class ZyweeData {
    public static String _category;
    public static String _sub_category;
    public static String _product_id;
    public static String _product_name;
    public static String _att1;
    public static  String _att2;
    public  static String _att3;
    public static  String _product_cost;
    public static  int _quantity;
    public static int _product_image;
    public static Uri _prescription_image_cart_uri;
    public static String _product_brand;
    public static String _product_quantity;
    private static String _medicine1;
    private static String _medicine2;
    private static String _medicine3;
    private static String _medicine4;
    public static int _p_c_id;
    public static String _manual_description;
    public static String _manual_quantity;
    public static String _manual_notes;
    public static String _tag;
    public static String _product_price;
    public static String _product_size;
    public static String _favourite_item_id;
    public static String item_id;
    private static String _Manual_entry_med;


    public ZyweeData() {

    }

    public String get_category() {
        return _category;
    }

    public static int get_quantity() {
        return _quantity;
    }

    /**
     * Writes id, category, sub category, name, two attributes, quantity and cost into the shared
     * static fields; the other fields keep their previous values.
     */
    public ZyweeData(String _item_id, String _category, String _sub_category, String _product_name, String _att1, String _att2, int _quanntity, String _product_cost) {
        this._product_id = _item_id;
        this._category = _category;
        this._sub_category = _sub_category;
        this._product_name = _product_name;
        this._att1 = _att1;
        this._att2 = _att2;
        this._quantity = _quanntity;
        this._product_cost = _product_cost;
    }

    public static void set_p_c_id(int _p_c_id) {
        ZyweeData._p_c_id = _p_c_id;
    }

    public static void set_att1(String _att1) {
        ZyweeData._att1 = _att1;
    }

    public static void set_att2(String _att2) {
        ZyweeData._att2 = _att2;
    }

    public  void set_quantity(int _quantity) {
        ZyweeData._quantity = _quantity;
    }

    public static void set_product_name(String _product_name) {
        ZyweeData._product_name = _product_name;
    }

    public static void set_sub_category(String _sub_category) {
        ZyweeData._sub_category = _sub_category;
    }

    public static void set_category(String _category) {
        ZyweeData._category = _category;
    }

    /**
     * Leaves _product_id untouched, so get_product_id returns the id from an earlier constructor
     * call, or null if none has set it.
     */
    public ZyweeData(String _category, String _sub_category, int _product_image, String product_name, String _product_cost, String _att1, String _att2, String _att3) {
        this._category = _category;
        this._sub_category = _sub_category;
        this._product_image = _product_image;
        this._product_name = product_name;
        this._att1 = _att1;
        this._att2 = _att2;
        this._att3 = _att3;
        this._product_cost = _product_cost;
    }

    public String get_sub_category() {
        return _sub_category;
    }

    public int get_p_c_id() {
        return _p_c_id;
    }

    public String get_product_id() {
        return _product_id;
    }

    public int get_product_image() {
        return _product_image;
    }

    public String get_product_name() {
        return _product_name;
    }

    public String get_product_cost() {
        return _product_cost;
    }

    public  String get_att1() {
        return _att1;
    }

    public String get_att2() {
        return _att2;
    }

    public String get_att3() {
        return _att3;
    }

    /**
     * Sets the shared prescription URI, which getPrescriptionImageUri then returns for every
     * instance.
     */
    public ZyweeData(int _p_c_id, Uri _prescription_image_cart_uri) {
        this._p_c_id = _p_c_id;
        this._prescription_image_cart_uri=_prescription_image_cart_uri;
    }

    public void setPrescriptionImageUri(Uri uri){
        this._prescription_image_cart_uri=uri;
    }

    public Uri getPrescriptionImageUri(){
        return _prescription_image_cart_uri;
    }

    /**
     * Only sets the favourite item id; addFavouriteItem reads it back through
     * get_favourite_item_id.
     */
    public ZyweeData(String _item_id) {
        this._favourite_item_id = _item_id;
    }


    public static String get_favourite_item_id() {
        return _favourite_item_id;
    }

    /**
     * Fields for the manual entry cart; addManualEntryDetail calls toString on each, so none may
     * be null.
     */
    public ZyweeData(String _tag, String _description, String _quantity, String _notes) {
        this._manual_description = _description;
        this._manual_quantity = _quantity;
        this._manual_notes = _notes;
        this._tag=_tag;

    }

    public static String get_tag() {
        return _tag;
    }

    public  String get_manual_description() {
        return _manual_description;
    }

    public String get_manual_quantity() {
        return _manual_quantity;
    }

    public String get_manual_notes() {
        return _manual_notes;
    }

    public static String get_product_price() {
        return _product_price;
    }

    public  String get_product_brand() {
        return _product_brand;
    }

    public  String get_product_quantity() {
        return _product_quantity;
    }

    public String get_product_size() {
        return _product_size;
    }

    /**
     * Constructor for the non prescription cart row. addNonPrescriptionProductDetail calls
     * toString on category, sub category, id, quantity, size and brand, so those must be non-null.
     */
    public ZyweeData(String _category, String _sub_category, String _item_id, String _product_brand , String _product_name, String _product_size, String _product_quantity, String _product_price) {
        this._category = _category;
        this._sub_category = _sub_category;
        this._product_id = _item_id;
        this._product_size = _product_size;
        this._product_quantity = _product_quantity;
        this._product_brand = _product_brand;
        this._product_price = _product_price;
        this._product_name = _product_name;


    }

    /**
     * Sets size, quantity and price only, as updateProductDetail needs; category, id and brand
     * keep earlier values.
     */
    public ZyweeData(String _product_size, String _product_quantity, String _product_price) {
        this._product_size=_product_size;
        this._product_quantity=_product_quantity;
        this._product_price=_product_price;
    }
}
