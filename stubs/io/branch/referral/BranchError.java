// Stand-in for Branch's BranchError: the stand-in session never fails, so none is made.
package io.branch.referral;

public class BranchError {
}
