/*
 * Carries one product's details as plain strings, with no parsing or checks in any setter. These
 * include its name, price, discount, code, size, brand, image, description, and the ids and names
 * tying it to a category, a sub-category and a type. Several of these can be set but have no
 * getter here. Whatever reads prices or ids out of it has to turn them into numbers itself.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription.model;

/**
 * One product as the product lists and the product screen read it from the server.
 */
public class ProductData {
    private String id;
    private String product_name;
    /**
     * Price and discount are stored as text. Any sum over them needs parsing first and has to cope
     * with signs, separators or blanks in the value.
     */
    private String product_price;
    private String discount;
    private String product_code;
    private String product_size;
    private String product_brand;
    /**
     * These ids are kept exactly as given, as strings, so comparing them means comparing text, not
     * numbers.
     */
    private String category_product_id;
    private String category_product_name;
    private String sub_category_id;
    /**
     * The image is only a string here. Loading it is left to the code that reads it.
     */
    private String product_image;
    private String product_description;
    private String type_id;
    private String type_name;

    public void setId(String id) {
        this.id = id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public String getProduct_size() {
        return product_size;
    }

    public void setProduct_size(String product_size) {
        this.product_size = product_size;
    }

    public String getProduct_brand() {
        return product_brand;
    }

    public void setProduct_brand(String product_brand) {
        this.product_brand = product_brand;
    }

    public String getCategory_product_id() {
        return category_product_id;
    }

    public void setCategory_product_id(String category_product_id) {
        this.category_product_id = category_product_id;
    }

    public void setCategory_product_name(String category_product_name) {
        this.category_product_name = category_product_name;
    }

    public String getSub_category_id() {
        return sub_category_id;
    }

    public void setSub_category_id(String sub_category_id) {
        this.sub_category_id = sub_category_id;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getProduct_description() {
        return product_description;
    }

    public void setProduct_description(String product_description) {
        this.product_description = product_description;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
