// Stand-in for the rampo UpdateChecker: no store can be reached, so start() only logs
// that no update check is made.
package com.rampo.updatechecker;

import android.app.Activity;
import android.util.Log;

import com.rampo.updatechecker.notice.Notice;

public class UpdateChecker {
    private final Activity activity;
    private int successfulChecksRequired;
    private Notice notice = Notice.DIALOG;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void setSuccessfulChecksRequired(int checks) {
        this.successfulChecksRequired = checks;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public void start() {
        Log.d("UpdateChecker", "no update check is made (stand-in; notice " + notice
                + ", checks required " + successfulChecksRequired + ")");
    }
}
