/*
 * The store list: one tab per master product type, each a DummyFragment with that type's
 * sub-categories and popular products. The action bar's search box opens SearchResult, and its
 * cart badge counts the three carts.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import blr.infovita.buzzpharma.Activity.MainActivity;
import blr.infovita.buzzpharma.Activity.Order.MyCart;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SharedData.SharedData;
import blr.infovita.buzzpharma.ZyweePharma;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AddItemsFromStoreList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_items_from_store_list);
        // The activity's theme must supply an action bar; otherwise getSupportActionBar returns
        // null and this line throws.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small>Store List</small>"));
        Tracker tracker = ((ZyweePharma) getApplication()).getDefaultTracker();
        tracker.setScreenName("StoreList");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The type ids and their tab titles are read by the same index.
        final String[] ids = getResources().getStringArray(R.array.master_product_type_ids);
        // The titles array needs at least as many entries as ids. getCount counts only ids, so a
        // shorter titles array throws when a tab asks for its title.
        final String[] titles = getResources().getStringArray(R.array.master_product_type_titles);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // FragmentPagerAdapter keeps the fragments it has made in the FragmentManager. It calls
        // getItem only when a page has no fragment yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets the type id at the same index as its tab title.
                return new DummyFragment(ids[position]);
            }

            @Override
            public int getCount() {
                return ids.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_search_icon, menu);
        // A new UpdateCart is started every time the menu is built. Each rebuild, including the
        // one onResume asks for, refreshes the badge.
        new SharedData.UpdateCart(this, menu).execute();
        // The menu item's action view is cast to android.widget.SearchView, so the menu resource
        // must declare that class for action_search.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint("Search...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(getApplicationContext(), SearchResult.class);
                intent.putExtra("search_query", query);
                startActivity(intent);
                // clearFocus takes focus off the box. The query text itself stays in place for
                // when the user comes back.
                searchView.clearFocus();
                // Returning true marks the submit as handled, so the SearchView does not run its
                // own default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing here. Returning false leaves the SearchView's default
                // handling in place.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home:
                Intent home = new Intent(getApplication(), MainActivity.class);
                finish();
                // CLEAR_TOP brings back an existing MainActivity and closes what sits above it,
                // instead of stacking a new one. finish also closes this screen.
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                return true;
            case R.id.action_cart:
                startActivity(new Intent(getApplication(), MyCart.class));
                return true;
        }
        // Any other item, including ones this switch does not name, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Items added on the product screens change the badge.
        invalidateOptionsMenu();
    }
}
