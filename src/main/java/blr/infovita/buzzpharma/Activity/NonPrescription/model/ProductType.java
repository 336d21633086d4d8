/*
 * Pairs a sub-category's id with its title. RecyclerAdapter shows the title on each row and, on a
 * click, passes both values on to the product list.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription.model;

/**
 * A sub-category heading: its category_type_id and title.
 */
public class ProductType {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
