package blr.infovita.buzzpharma.Activity.NonPrescription;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import blr.infovita.buzzpharma.AppTest;
import blr.infovita.buzzpharma.R;

import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the non-prescription screens' tests. */
public abstract class NonPrescriptionScreens extends AppTest {

    /** The rows of the list, or -1 before it has an adapter. */
    protected static int count(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Lays the list out at this height (at 20000 every row exists). */
    protected static RecyclerView laidOut(RecyclerView list, int height) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(height, EXACTLY));
        list.layout(0, 0, 480, height);
        return list;
    }

    protected static String rows(RecyclerView list) {
        return texts(laidOut(list, 20000));
    }

    protected static View row(RecyclerView list, int position) {
        return laidOut(list, 20000).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The action bar's menu, off its Toolbar (these screens leave getOptionsMenu() null). */
    protected static Menu menu(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return toolbar(activity.getWindow().getDecorView()).getMenu();
    }

    private static Toolbar toolbar(View view) {
        if (view instanceof Toolbar)
            return (Toolbar) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /** The number the cart badge shows. */
    protected static String cartBadge(Activity activity) {
        View cart = menu(activity).findItem(R.id.action_cart).getActionView();
        return ((TextView) cart.findViewById(R.id.menu_badge)).getText().toString();
    }

    protected static SearchView searchView(Activity activity) {
        return (SearchView) MenuItemCompat.getActionView(menu(activity).findItem(R.id.action_search));
    }
}
