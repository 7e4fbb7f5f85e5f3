/*
 * Replacement for Firebase Dynamic Links (not served here): a long link is built here from its
 * parameters, under the domain prefix: link (the deep link), apn and amv (the Android app and
 * its minimum version), st, sd and si (the social tags).
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public final class DynamicLink {
    private final Uri mUri;

    DynamicLink(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    public static final class Builder {
        private final FirebaseDynamicLinks mLinks;
        private String mDomainUriPrefix;
        private Uri mLink;
        private Uri mLongLink;
        private AndroidParameters mAndroidParameters;
        private SocialMetaTagParameters mSocialParameters;

        Builder(FirebaseDynamicLinks links) {
            mLinks = links;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            mDomainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setLink(Uri link) {
            mLink = link;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            mLongLink = longLink;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            mAndroidParameters = androidParameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialParameters) {
            mSocialParameters = socialParameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            Uri.Builder uri = Uri.parse(mDomainUriPrefix).buildUpon()
                    .appendQueryParameter("link", mLink.toString());
            // apn is always this app's package name here; Firebase's AndroidParameters builder can
            // name another package.
            if (mAndroidParameters != null) {
                uri.appendQueryParameter("apn", mLinks.getPackageName())
                        .appendQueryParameter("amv", String.valueOf(mAndroidParameters.mMinimumVersion));
            }
            if (mSocialParameters != null) {
                uri.appendQueryParameter("st", mSocialParameters.mTitle)
                        .appendQueryParameter("sd", mSocialParameters.mDescription)
                        .appendQueryParameter("si", String.valueOf(mSocialParameters.mImageUrl));
            }
            return new DynamicLink(uri.build());
        }

        /** The long link given, or else the one built from the parameters, made short. */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            Uri longLink = (mLongLink != null) ? mLongLink : buildDynamicLink().getUri();
            // Shortened in this process with no server call, unlike Firebase, which asks its link
            // service; the short code exists only in this instance's map.
            return mLinks.shorten(mDomainUriPrefix, longLink, suffix);
        }
    }

    public static final class AndroidParameters {
        final int mMinimumVersion;

        AndroidParameters(int minimumVersion) {
            mMinimumVersion = minimumVersion;
        }

        public static final class Builder {
            private int mMinimumVersion = 0;

            public Builder setMinimumVersion(int minimumVersion) {
                mMinimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(mMinimumVersion);
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final String mTitle;
        final String mDescription;
        final Uri mImageUrl;

        SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            mTitle = title;
            mDescription = description;
            mImageUrl = imageUrl;
        }

        public static final class Builder {
            private String mTitle;
            private String mDescription;
            private Uri mImageUrl;

            public Builder setTitle(String title) {
                mTitle = title;
                return this;
            }

            public Builder setDescription(String description) {
                mDescription = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                mImageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(mTitle, mDescription, mImageUrl);
            }
        }
    }
}
