// Stand-in for the Branch deep-link SDK (its server can't be had): a session's link metadata is the
// opening Uri's query parameters (e.g. ?jsondata=...), none for a plain launch. Without a network
// the session fails, as the SDK's does when its server can't be reached.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

public class Branch {
    public interface BranchUniversalReferralInitListener {
        void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error);
    }

    private static Branch instance;

    public static Branch getAutoInstance(Context context) {
        if (instance == null) instance = new Branch();
        return instance;
    }

    public static Branch getInstance() {
        return instance;
    }

    public boolean initSession(BranchUniversalReferralInitListener callback, Uri data, Activity activity) {
        NetworkInfo network = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            callback.onInitFinished(null, null, new BranchError());
            return false;
        }
        BranchUniversalObject buo = new BranchUniversalObject();
        if (data != null) {
            for (String name : data.getQueryParameterNames()) {
                buo.getContentMetadata().addCustomMetadata(name, data.getQueryParameter(name));
            }
        }
        callback.onInitFinished(buo, new LinkProperties(), null);
        return true;
    }
}
