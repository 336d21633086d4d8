/*
 * Abstract fragment base for stepper pages: each subclass must answer next and back presses with a
 * boolean result.
 */
package blr.infovita.buzzpharma.Activity.Order.Stepper;

import android.support.v4.app.Fragment;

public abstract class stepperFragment extends Fragment {
    public abstract boolean onNextButtonHandler();
    public abstract boolean onBackButtonHandler();
}
