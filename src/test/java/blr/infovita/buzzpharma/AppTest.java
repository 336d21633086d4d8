package blr.infovita.buzzpharma;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import blr.infovita.buzzpharma.SetterGetter.ApplicationPreferences;
import blr.infovita.buzzpharma.webservice.WebServiceUserHandler;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pharmacy.server.PharmacyServer;

/**
 * Each test runs against its own pharmacy server stand-in, started on a free port with the seed
 * data, and the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected PharmacyServer server;
    protected Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = PharmacyServer.start(0, "stubs/pharmacy/server/pharmacy-data.txt");
        WebServiceUserHandler.server = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The seed data's user 1 (wallet 150) is signed in and has agreed. */
    protected void signIn() {
        ApplicationPreferences preferences = new ApplicationPreferences();
        preferences.setUserID(context, "1");
        preferences.setUserRegisterPhone(context, "9000000001");
        preferences.setUserName(context, "Ravi Kumar");
        preferences.setUserAddress(context, "12, 4th Cross, Jayanagar");
        preferences.setLoginStatus(context, true);
        preferences.setAgreementReadIndicator(context, "true");
        context.getSharedPreferences("0", 0).edit().putInt("LOGIN_FLAG", 2).apply();
    }

    /**
     * Background tasks run on their own threads and post their results to the main looper: this
     * runs the looper until the condition holds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    protected static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** Starts the activity the intent names, as the system would. */
    protected static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Waits for the activity to start another and returns that intent. */
    protected static Intent opened(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String screen(Intent intent) {
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Every text shown under the view, one per line. */
    protected static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return "";
        String texts = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts += texts(((ViewGroup) view).getChildAt(i));
        return texts;
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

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
