// Stand-in for Branch's BranchError (SDK's server can't be had): never raised, as sessions open locally.
package io.branch.referral;

public class BranchError {
}
