// Stand-in for Branch's LinkProperties (SDK's server can't be had): the app reads none of them.
package io.branch.referral.util;

public class LinkProperties {
}
