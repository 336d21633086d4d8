/*
 * Sets up the history screen. It inflates the screen's layout and turns on the up arrow. When the
 * options menu is built, the shared menu is inflated and handed to SharedData.UpdateCart through
 * execute(), so the cart entry is dealt with after the menu exists.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;

import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SharedData.SharedData;

public class AddItemsFromHistory extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_items_from_history);
        setActionBar();
	}
	
	
	public void setActionBar(){
		
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		// Html.fromHtml interprets the small tag, so the title renders in reduced text size rather
		// than showing the literal markup.
		actionbar.setTitle(Html.fromHtml("<small>My History</small>"));	
    }

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);

		new SharedData.UpdateCart(this, menu).execute();
		return true;
	}
}
