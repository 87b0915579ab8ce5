// Stand-in for Branch's BranchUniversalObject (SDK's server can't be had): the opening link's content.
package io.branch.indexing;

import io.branch.referral.util.ContentMetadata;

import org.json.JSONObject;

public class BranchUniversalObject {
    private final ContentMetadata metadata = new ContentMetadata();

    public ContentMetadata getContentMetadata() {
        return metadata;
    }

    public JSONObject convertToJson() {
        return new JSONObject(metadata.getCustomMetadata());
    }
}
