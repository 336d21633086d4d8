package blr.infovita.buzzpharma.Activity.Order;

/**
 * One row of the prescription cart: its id and the image's uri.
 */
public class PrescriptionCart {
    private int row_id;
    private String prescriptionImage;

    public int getRow_id() {
        return row_id;
    }

    public void setRow_id(int row_id) {
        this.row_id = row_id;
    }

    public String getPrescriptionImage() {
        return prescriptionImage;
    }

    public void setPrescriptionImage(String prescriptionImage) {
        this.prescriptionImage = prescriptionImage;
    }
}
