// Stand-in for Branch's BranchError (SDK's server can't be had): raised when a session can't start
// (no network).
package io.branch.referral;

public class BranchError {
}
