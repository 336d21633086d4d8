/*
 * The saved prescriptions: each image of the prescription cart, which can be replaced by a newly
 * picked image or removed. The "parent" extra names the screen up navigation returns to.
 */
package blr.infovita.buzzpharma.Activity.Prescription;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import blr.infovita.buzzpharma.Activity.MainActivity;
import blr.infovita.buzzpharma.Activity.Order.PrescriptionCart;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ZyweeData;
import blr.infovita.buzzpharma.ZyweePharma;
import blr.infovita.buzzpharma.helper.DatabaseHelper;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Each change rebuilds the whole screen through showPrescriptions rather than editing single rows.
 */
public class MyPrescriptions extends AppCompatActivity {
    /**
     * One helper per activity, created in onCreate before the first showPrescriptions, which
     * relies on it.
     */
    DatabaseHelper helper;
    /** The cart row whose image is being replaced, while the picker is open. */
    int replacing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One screen-view hit per onCreate, so a rotation or recreation sends another.
        Tracker tracker = ((ZyweePharma) getApplication()).getDefaultTracker();
        tracker.setScreenName("MyPrescriptions");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        helper = new DatabaseHelper(this);
        showPrescriptions();
    }

    /**
     * Must run after every setContentView, because each layout brings its own toolbar; both
     * branches of showPrescriptions call it.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml("<small>My Prescriptions</small>"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact extra "MainActivity" opens the home screen with CLEAR_TOP first.
                // A missing extra is null and just finishes.
                if ("MainActivity".equals(getIntent().getStringExtra("parent"))) {
                    Intent home = new Intent(getApplication(), MainActivity.class);
                    home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(home);
                }
                finish();
            }
        });
    }

    private void showPrescriptions() {
        // Read fresh from the database each time, so removals and replacements show at once.
        List<PrescriptionCart> prescriptions = helper.getPrescriptionCartDetail();
        if (prescriptions.isEmpty()) {
            setContentView(R.layout.no_data);
            setToolbar();
            ((TextView) findViewById(R.id.prompt_message)).setText("No saved prescriptions");
            return;
        }
        // Setting the content again discards the rows built before, so a rebuild never shows
        // duplicates.
        setContentView(R.layout.activity_my_prescriptions);
        setToolbar();
        LinearLayout list = (LinearLayout) findViewById(R.id.prescription_list);
        for (final PrescriptionCart prescription : prescriptions) {
            // The list is passed for layout parameters but not attached to, and addView below adds
            // each row once.
            View row = LayoutInflater.from(this).inflate(R.layout.prescription_item, list, false);
            Picasso.with(this).load(Uri.parse(prescription.getPrescriptionImage())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into((ImageView) row.findViewById(R.id.image));
            row.findViewById(R.id.replace).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row id is kept in a field because the picked image arrives later in
                    // onActivityResult, which reads it back.
                    replacing = prescription.getRow_id();
                    // Uses PrescriptionMedicine's request code. onActivityResult here does not
                    // check the code, and any picked image counts as a replacement.
                    PrescriptionMedicine.pickPrescription(MyPrescriptions.this, PrescriptionMedicine.PICK_PRESCRIPTION);
                }
            });
            row.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rebuild afterwards shows the "No saved prescriptions" screen once the
                    // last row is gone.
                    helper.deletePrescriptionCartItem(prescription.getRow_id());
                    showPrescriptions();
                }
            });
            list.addView(row);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker, or a result without a uri, leaves the row and the screen
        // unchanged.
        if (resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        // The row id is passed both inside the ZyweeData and as the row to update, then the list
        // is redrawn with the new image.
        helper.updatePrescriptionUri(new ZyweeData(replacing, data.getData()), replacing);
        showPrescriptions();
    }
}
