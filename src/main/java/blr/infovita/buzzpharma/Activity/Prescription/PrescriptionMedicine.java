/*
 * Adds a prescription to the cart: the user picks an image of it, which is shown and stored in
 * the prescription cart. Coming back from the picker without an image changes nothing. A button
 * leads to the cart.
 */
package blr.infovita.buzzpharma.Activity.Prescription;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import blr.infovita.buzzpharma.Activity.Order.MyCart;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ZyweeData;
import blr.infovita.buzzpharma.ZyweePharma;
import blr.infovita.buzzpharma.helper.DatabaseHelper;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

/**
 * Each picked image is added as a new cart row; nothing here removes or replaces one, which
 * MyPrescriptions does.
 */
public class PrescriptionMedicine extends AppCompatActivity {
    /**
     * Also used by MyPrescriptions when it opens the same picker; here it marks the result that
     * onActivityResult accepts.
     */
    static final int PICK_PRESCRIPTION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_medicine);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small>Prescription Medicine</small>"));
        // One screen-view hit is sent per onCreate, to the tracker shared through the application.
        Tracker tracker = ((ZyweePharma) getApplication()).getDefaultTracker();
        tracker.setScreenName("PrescriptionMedicine");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        findViewById(R.id.upload_prescription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPrescription(PrescriptionMedicine.this, PICK_PRESCRIPTION);
            }
        });
        findViewById(R.id.go_to_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart opens on top of this screen, which stays on the back stack so Back
                // returns here.
                startActivity(new Intent(getApplicationContext(), MyCart.class));
            }
        });
    }

    /**
     * Asks for an image of the prescription; the picked one comes back to onActivityResult.
     */
    static void pickPrescription(AppCompatActivity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The result goes to the given activity's onActivityResult, so each caller handles the
        // picked image itself.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a uri, for this request code, goes on; anything else leaves
        // the screen and the cart as they were.
        if (requestCode != PICK_PRESCRIPTION || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        Uri uri = data.getData();
        // Only the latest pick is shown, but earlier picks stay in the cart.
        Picasso.with(this).load(uri).placeholder(R.drawable.no_image).error(R.drawable.no_image).into((ImageView) findViewById(R.id.prescription_image));
        // Every successful pick adds a row, so picking twice stores two prescriptions.
        new DatabaseHelper(this).addZyweePrescriptionCartDetail(new ZyweeData(0, uri));
        Toast.makeText(this, "Prescription added to cart", Toast.LENGTH_SHORT).show();
    }
}
