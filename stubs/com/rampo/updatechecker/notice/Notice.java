// Stand-in for the rampo UpdateChecker's Notice kinds.
package com.rampo.updatechecker.notice;

public enum Notice {
    DIALOG,
    NOTIFICATION
}
