// Stand-in for Firebase Dynamic Links' DynamicLink (not served): the short link is the domain prefix
// + "/" + a stable base-36 hash of the long link (prefix/?link=..&apn=..&st=..&sd=..).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {

    public static class Builder {
        private final Uri.Builder longLink = new Uri.Builder();
        private String domainUriPrefix;

        Builder() {}

        public Builder setLink(Uri link) {
            longLink.appendQueryParameter("link", link.toString());
            return this;
        }

        public Builder setDomainUriPrefix(String prefix) {
            domainUriPrefix = prefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters params) {
            longLink.appendQueryParameter("apn", params.packageName);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters params) {
            if (params.title != null) longLink.appendQueryParameter("st", params.title);
            if (params.description != null) longLink.appendQueryParameter("sd", params.description);
            return this;
        }

        /**
         * Firebase asks its service for the short link; this stub builds it locally and returns an
         * already completed task, so no request is made and it cannot fail.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            String full = domainUriPrefix + "/" + longLink.build().toString();
            final Uri shortLink = Uri.parse(domainUriPrefix + "/" + Integer.toString(full.hashCode() & 0x7fffffff, 36));
            final Uri preview = shortLink.buildUpon().appendQueryParameter("d", "1").build();
            return Tasks.forResult(new ShortDynamicLink() {
                public Uri getShortLink() { return shortLink; }

                public Uri getPreviewLink() { return preview; }
            });
        }
    }

    public static class AndroidParameters {
        final String packageName;

        AndroidParameters(String packageName) { this.packageName = packageName; }

        public static class Builder {
            private final String packageName;

            public Builder(String packageName) { this.packageName = packageName; }

            public AndroidParameters build() { return new AndroidParameters(packageName); }
        }
    }

    public static class SocialMetaTagParameters {
        final String title, description;

        SocialMetaTagParameters(String title, String description) {
            this.title = title;
            this.description = description;
        }

        public static class Builder {
            private String title, description;

            public Builder setTitle(String title) { this.title = title; return this; }

            public Builder setDescription(String description) { this.description = description; return this; }

            public SocialMetaTagParameters build() { return new SocialMetaTagParameters(title, description); }
        }
    }
}
