/*
 * Holds one manual cart line as four plain strings. The tag is what removal matches on. The manual
 * entry screen and the cart read the description, quantity and notes to show the line as
 * "description x quantity" with the notes underneath.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription;

/**
 * One line of the manual entry cart.
 */
public class ManualItem {
    private String tag;
    private String description;
    private String quantity;
    private String notes;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescrription(String description) {
        this.description = description;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
