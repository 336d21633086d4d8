/*
 * Shows the filter screen by inflating the dialog_filter layout as this activity's content when it
 * is created.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription.Filter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import blr.infovita.buzzpharma.R;

public class Filter extends FragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filter);
    }
}
