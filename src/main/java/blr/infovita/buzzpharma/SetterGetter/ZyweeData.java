/*
 * A plain value holder for one item. Each constructor fills its own subset of fields: a catalogue
 * product with attributes, a product with an image, a prescription cart entry with a URI, a
 * favourite id, a manual entry, or a cart product with brand, size and price. Any field a
 * constructor does not set keeps null or 0 until a setter, or direct access to the public field,
 * changes it. DatabaseHelper reads these values through the getters when it inserts or updates
 * rows.
 */
package blr.infovita.buzzpharma.SetterGetter;

import android.net.Uri;

/**
 * One item's values: each instance keeps what its own constructor or setters were given.
 */
public class ZyweeData {
    /**
     * The fields are public, so code outside the class can read or change them without the
     * setters; the getters return them unchanged.
     */
    public String _category;
    public String _sub_category;
    public String _product_id;
    public String _product_name;
    public String _att1;
    public String _att2;
    public String _att3;
    public String _product_cost;
    /**
     * The int _quantity is filled by the first eight-argument constructor and set_quantity. The
     * String _product_quantity is filled by the brand and size constructors, and it is the one
     * DatabaseHelper stores.
     */
    public int _quantity;
    /**
     * Only the constructor that takes an int image sets this, so every other instance keeps 0.
     */
    public int _product_image;
    /**
     * addZyweePrescriptionCartDetail and updatePrescriptionUri call toString on this value, so it
     * must be set before either is called.
     */
    public Uri _prescription_image_cart_uri;
    public String _product_brand;
    public String _product_quantity;
    private String _medicine1;
    private String _medicine2;
    private String _medicine3;
    private String _medicine4;
    public int _p_c_id;
    /**
     * The four manual-entry fields are filled only by the four-String constructor, and
     * addManualEntryDetail calls toString on each one, so none of them may be null there.
     */
    public String _manual_description;
    public String _manual_quantity;
    public String _manual_notes;
    public String _tag;
    public String _product_price;
    public String _product_size;
    public String _favourite_item_id;
    public String item_id;
    private String _Manual_entry_med;


    /**
     * Leaves every field null or 0; the setters are then the only way, apart from direct field
     * access, to fill it.
     */
    public ZyweeData() {

    }

    public String get_category() {
        return _category;
    }

    public int get_quantity() {
        return _quantity;
    }

    /**
     * Sets id, category, sub category, name, two attributes, quantity and cost; the other fields
     * stay unset.
     */
    public ZyweeData(String _item_id, String _category, String _sub_category, String _product_name, String _att1, String _att2, int _quanntity, String _product_cost) {
        // The id argument lands in _product_id, not in item_id or _favourite_item_id.
        this._product_id = _item_id;
        this._category = _category;
        this._sub_category = _sub_category;
        this._product_name = _product_name;
        this._att1 = _att1;
        this._att2 = _att2;
        // The int quantity goes to _quantity, leaving _product_quantity null.
        this._quantity = _quanntity;
        this._product_cost = _product_cost;
    }

    public void set_p_c_id(int _p_c_id) {
        this._p_c_id = _p_c_id;
    }

    public void set_att1(String _att1) {
        this._att1 = _att1;
    }

    public void set_att2(String _att2) {
        this._att2 = _att2;
    }

    public  void set_quantity(int _quantity) {
        this._quantity = _quantity;
    }

    public void set_product_name(String _product_name) {
        this._product_name = _product_name;
    }

    public void set_sub_category(String _sub_category) {
        this._sub_category = _sub_category;
    }

    public void set_category(String _category) {
        this._category = _category;
    }

    /**
     * Leaves _product_id unset, so get_product_id returns null.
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
     * Sets the prescription URI, which getPrescriptionImageUri then returns.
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
     * Only _favourite_item_id is set, which is what addFavouriteItem reads; _product_id stays
     * null.
     */
    public ZyweeData(String _item_id) {
        this._favourite_item_id = _item_id;
    }


    public String get_favourite_item_id() {
        return _favourite_item_id;
    }

    /**
     * The arguments are taken as tag, description, quantity, notes. The quantity goes to
     * _manual_quantity, not _quantity.
     */
    public ZyweeData(String _tag, String _description, String _quantity, String _notes) {
        this._manual_description = _description;
        this._manual_quantity = _quantity;
        this._manual_notes = _notes;
        this._tag=_tag;

    }

    public String get_tag() {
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

    public String get_product_price() {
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
     * The id is the third argument and the brand the fourth. addNonPrescriptionProductDetail calls
     * toString on every value here except name and price, so the others must be non-null.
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
     * stay unset.
     */
    public ZyweeData(String _product_size, String _product_quantity, String _product_price) {
        this._product_size=_product_size;
        this._product_quantity=_product_quantity;
        this._product_price=_product_price;
    }
}
