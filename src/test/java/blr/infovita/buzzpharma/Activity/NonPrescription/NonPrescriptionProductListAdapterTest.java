/*
 * Robolectric test of ProductListAdapter, which takes header names and a JSON array of products
 * and shows each header followed by its products. The product helper builds one product object and
 * names reads back each row's text. The test clicks headers to fold and unfold their groups.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import blr.infovita.buzzpharma.AppTest;
import blr.infovita.buzzpharma.R;

import java.util.Arrays;

import org.junit.Test;

public class NonPrescriptionProductListAdapterTest extends AppTest {

    private String product(String id, String type, String name) {
        // The image URL points at the test server's files path on its current port.
        return "{\"id\":\"" + id + "\",\"type_id\":\"1\",\"type_name\":\"" + type + "\",\"category_product_id\":\"11\","
                + "\"category_product_name\":\"Knee & Leg Support\",\"product_name\":\"" + name + "\",\"product_price\":\"350\","
                + "\"product_size\":\"S,M,L\",\"product_brand\":\"Orthofit\",\"product_description\":\"\","
                + "\"product_image\":\"http://127.0.0.1:" + server.port() + "/files/none.jpg\"}";
    }

    /** Each shown row: a header's name or a product's name. */
    private static String names(RecyclerView list) {
        String rows = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            // Header rows are plain TextViews, while product rows hold the name in
            // product_name_textview.
            TextView name = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.product_name_textview);
            rows += (i > 0 ? "|" : "") + name.getText();
        }
        return rows;
    }

    @Test
    public void productsAreGroupedUnderTheirHeadersWhichFoldAndUnfold() {
        // AddItemsFromHistory only serves as a host activity; its content is replaced by this
        // list.
        Activity host = start(AddItemsFromHistory.class);
        RecyclerView list = new RecyclerView(host);
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(host));
        // Knee Wrap has no image, and its row shows the placeholder.
        list.setAdapter(new ProductListAdapter(host, Arrays.asList("Knee", "Back"), "[" + product("1", "knee", "Knee Cap") + ","
                + product("13", "BACK", "Lumbar Belt") + "," + product("3", "Knee", "Knee Wrap").replaceAll("http[^\"]*", "") + "]"));
        host.setContentView(list);
        // The types knee and BACK still land under the headers Knee and Back, so grouping ignores
        // case.
        assertEquals("Knee|Knee Cap|Knee Wrap|Back|Lumbar Belt", names(list));

        row(list, 0).performClick();
        // Clicking a header folds its group, but headers stay, so Back moves up to index 1.
        assertEquals("Knee|Back|Lumbar Belt", names(list));
        row(list, 1).performClick();
        assertEquals("Knee|Back", names(list));
        row(list, 0).performClick();
        // Unfolding Knee leaves Back folded, so Back is now at index 3.
        assertEquals("Knee|Knee Cap|Knee Wrap|Back", names(list));
        row(list, 3).performClick();
        assertEquals("Knee|Knee Cap|Knee Wrap|Back|Lumbar Belt", names(list));
    }
}
