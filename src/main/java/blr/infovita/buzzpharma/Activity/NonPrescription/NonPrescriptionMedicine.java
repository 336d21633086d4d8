/*
 * Shows the non-prescription landing screen: a column of icon-and-label buttons built from two
 * parallel resource arrays, each opening a product-entry screen, plus a button that goes to the
 * cart. The action bar carries a cart badge whose number is the sum of three cart counts from
 * DatabaseHelper. onResume invalidates the menu so that badge is recomputed whenever the screen
 * comes back to the front. Menu items lead home, to an about page in the browser, or to MyCart.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import blr.infovita.buzzpharma.Activity.MainActivity;
import blr.infovita.buzzpharma.Activity.Order.MyCart;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.helper.DatabaseHelper;

import com.mikepenz.actionitembadge.library.ActionItemBadge;

public class NonPrescriptionMedicine extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_non_prescription_medicine);
        setActionBar();
        initialise();

    }

    public void setActionBar(){
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Html.fromHtml renders the title in a smaller font through the small tag.
        actionBar.setTitle(Html.fromHtml("<small>Non Prescriptive Items</small>"));
    }

    private void initialise(){

        // The title array and the drawable array are read by the same index, so their entries must
        // stay in matching order; getResourceId returns -1 when an entry holds no resource.
        String[] title = getResources().getStringArray(R.array.non_prescription_text_array);
        TypedArray drawableIconArray = getResources().obtainTypedArray(R.array.non_prescription_drawable_array);

            // Only indices 0, 1 and 3 get buttons; the index passed is also the key openActivity
            // switches on, so array order and switch cases must agree.
            addCustomButtonView(0, drawableIconArray.getResourceId(0, -1), title[0]);
            addCustomButtonView(1, drawableIconArray.getResourceId(1, -1), title[1]);
            addCustomButtonView(3, drawableIconArray.getResourceId(3, -1), title[3]);
            drawableIconArray.recycle();

        Button reviewOrderButton = (Button) findViewById(R.id.review_order_button);
        reviewOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent open = new Intent(NonPrescriptionMedicine.this.getApplicationContext(),MyCart.class);
                startActivity(open);
            }
        });
    }

    private void addCustomButtonView(final int index, final int icon, final String text){

        // The view is inflated without a parent, so layout params are set by hand to full width
        // and wrapped height before it is added to non_prescription_layout; buttons appear in call
        // order.
        View view = LayoutInflater.from(this).inflate(R.layout.custom_button_layout,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView title = (TextView) view.findViewById(R.id.text);
        title.setText(text);

        ImageView iconImage = (ImageView) view.findViewById(R.id.icon);
        iconImage.setImageResource(icon);

        LinearLayout non_prescription_layout = (LinearLayout) findViewById(R.id.non_prescription_layout);
        non_prescription_layout.addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(index);
            }

        });
    }

    /**
     * Maps a button index to its target screen: 0 store list, 1 favourites, 2 history, 3 manual
     * entry; any other index does nothing.
     */
    private void openActivity(int index) {
        switch (index) {
            case 0:
                Intent storeList = new Intent(getApplicationContext(), AddItemsFromStoreList.class);
                startActivity(storeList);
                break;
            case 1:
                Intent favourites = new Intent(getApplicationContext(), AddItemsFromfavourites.class);
                startActivity(favourites);
                break;
            case 2:
                Intent history = new Intent(getApplicationContext(), AddItemsFromHistory.class);
                startActivity(history);
                break;
            case 3:
                Intent manual = new Intent(getApplicationContext(), AddItemsManually.class);
                startActivity(manual);
                break;

            default:
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        DatabaseHelper helper = new DatabaseHelper(this);
        // The three counts are added before the cast to int, so 2 manual, 1 non-prescription and 0
        // prescription items show a badge of 3. A new DatabaseHelper is made every time the menu
        // is built.
        int cartCount = (int) (helper.fetchManualCartCount()+ helper.fetchNonPrescriptionCartCount()+helper.fetchPrescriptionCartCount());
        ActionItemBadge.update(this, menu.findItem(R.id.action_cart), getResources().getDrawable(R.drawable.order_24), ActionItemBadge.BadgeStyles.YELLOW, cartCount);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.home: {
                Intent home = new Intent(getApplication(), MainActivity.class);
                // finish runs before the new start, and CLEAR_TOP drops activities above an
                // existing MainActivity so back does not return here.
                finish();
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                break;
            }
            case R.id.about_us: {
                Uri uri = Uri.parse("https://www.company.example/about");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            }
            case R.id.action_cart: {
                Intent cart = new Intent(getApplication(), MyCart.class);
                startActivity(cart);
                break;
            }
        }
        // Every case falls through to the superclass result, so the value returned for handled
        // items is whatever the parent decides.
        return super.onOptionsItemSelected(item);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Forces onCreateOptionsMenu to run again, refreshing the badge after items were added on
        // other screens.
        invalidateOptionsMenu();
    }




}
