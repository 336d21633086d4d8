/*
 * Manual entry: a medicine's description, quantity and notes go into the manual cart as one line
 * with a tag of its own. The lines in the cart are listed below the form, each with a remove
 * button.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ZyweeData;
import blr.infovita.buzzpharma.ZyweePharma;
import blr.infovita.buzzpharma.helper.DatabaseHelper;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.UUID;

public class AddItemsManually extends AppCompatActivity {
    EditText description, quantity, notes;
    LinearLayout manualList;
    /**
     * Made once in onCreate. Adding, listing and removing lines all go through this one helper.
     */
    DatabaseHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_items_manually);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small>Add Items Manually</small>"));
        Tracker tracker = ((ZyweePharma) getApplication()).getDefaultTracker();
        tracker.setScreenName("AddItemsManually");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        helper = new DatabaseHelper(this);
        description = (EditText) findViewById(R.id.description);
        quantity = (EditText) findViewById(R.id.quantity);
        notes = (EditText) findViewById(R.id.notes);
        manualList = (LinearLayout) findViewById(R.id.manual_list);
        findViewById(R.id.add_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItem();
            }
        });
        // Lists what the manual cart already holds, so lines added earlier show as soon as the
        // screen opens.
        showItems();
    }

    private void addItem() {
        String text = description.getText().toString().trim();
        // Only the description is required. An empty quantity or empty notes are stored as empty
        // strings.
        if (text.isEmpty()) {
            description.setError("Please enter the medicine");
            return;
        }
        // A random UUID is made for every line, so two lines with the same text stay apart.
        ZyweeData zd = new ZyweeData(UUID.randomUUID().toString(), text, quantity.getText().toString().trim(), notes.getText().toString().trim());
        // The form is cleared and the list redrawn only when addManualEntryDetail returns true. On
        // false, the typed text stays and no message shows.
        if (helper.addManualEntryDetail(zd)) {
            Toast.makeText(this, "Added to Cart", Toast.LENGTH_SHORT).show();
            description.setText("");
            quantity.setText("");
            notes.setText("");
            showItems();
        }
    }

    private void showItems() {
        // The list is rebuilt from the database on every call, so the old rows are removed first
        // to keep them from doubling.
        manualList.removeAllViews();
        for (final ManualItem item : helper.getManualEntryDetails()) {
            View row = LayoutInflater.from(this).inflate(R.layout.manual_item, manualList, false);
            ((TextView) row.findViewById(R.id.manual_text)).setText(item.getDescription() + " x " + item.getQuantity() + "\n" + item.getNotes());
            row.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal goes by the line's tag, so only the tapped line is deleted. The list
                    // is then redrawn from the database.
                    helper.removeManualItem(item.getTag());
                    showItems();
                }
            });
            manualList.addView(row);
        }
    }
}
