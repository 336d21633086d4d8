package blr.infovita.buzzpharma.SharedData;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Menu;

import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.InternetStatus;
import blr.infovita.buzzpharma.helper.DatabaseHelper;

import com.mikepenz.actionitembadge.library.ActionItemBadge;

/**
 * State kept across the order screens, and the cart badge drawn from the local carts.
 */
public class SharedData {
    /** Set once the store step has been left, so a new store step shows the earlier choice. */
    public static boolean storeResume = false;
    /** 0 best store, 1 a chosen pharmacy. */
    public static int storeSelector = 0;
    public static String pharma_type = "0";
    private static SharedData singletonObject;

    public static synchronized SharedData getSingletonObject() {
        if (singletonObject == null) {
            singletonObject = new SharedData();
        }
        return singletonObject;
    }

    public boolean isOnline(Context context) {
        return InternetStatus.getInstance(context).isOnline();
    }

    /**
     * Counts the manual, non-prescription and prescription carts off the UI thread, then draws the
     * count on the menu's cart item.
     */
    public static class UpdateCart extends AsyncTask<Void, Void, Integer> {
        private final Activity activity;
        private final Menu menu;

        public UpdateCart(Activity activity, Menu menu) {
            this.activity = activity;
            this.menu = menu;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            DatabaseHelper helper = new DatabaseHelper(activity);
            return (int) (helper.fetchManualCartCount() + helper.fetchNonPrescriptionCartCount() + helper.fetchPrescriptionCartCount());
        }

        @Override
        protected void onPostExecute(Integer count) {
            ActionItemBadge.update(activity, menu.findItem(R.id.action_cart), activity.getResources().getDrawable(R.drawable.order_24), ActionItemBadge.BadgeStyles.YELLOW, count);
        }
    }
}
