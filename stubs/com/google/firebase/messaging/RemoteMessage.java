/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (not served here): a message's data and
 * headers, as its sender builds them. A built message has no notification part.
 */
package com.google.firebase.messaging;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String mTo;
    private final Map<String, String> mData;
    private final long mSentTime;

    private RemoteMessage(Builder builder) {
        mTo = builder.mTo;
        mData = new HashMap<String, String>(builder.mData);
        // The sent time is the moment build() runs in this stub, not a time that a server
        // recorded.
        mSentTime = System.currentTimeMillis();
    }

    /**
     * Gives null here, as do getMessageId, getMessageType and getCollapseKey below, and getTtl
     * gives 0. In Firebase, a message that FCM delivers carries its sender and these headers.
     */
    public String getFrom() {
        return null;
    }

    public String getTo() {
        return mTo;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public String getMessageId() {
        return null;
    }

    public String getMessageType() {
        return null;
    }

    public String getCollapseKey() {
        return null;
    }

    public int getTtl() {
        return 0;
    }

    public long getSentTime() {
        return mSentTime;
    }

    public Notification getNotification() {
        return null;
    }

    public static class Builder {
        private final String mTo;
        private final Map<String, String> mData = new HashMap<String, String>();

        public Builder(String to) {
            mTo = to;
        }

        public Builder addData(String key, String value) {
            mData.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }

    /** The notification part, which only the console sends; a built message has none. */
    public static class Notification {
        public String getTitle() {
            return null;
        }

        public String getBody() {
            return null;
        }

        public String getTitleLocalizationKey() {
            return null;
        }

        public String[] getTitleLocalizationArgs() {
            return null;
        }

        public String getBodyLocalizationKey() {
            return null;
        }

        public String[] getBodyLocalizationArgs() {
            return null;
        }

        public String getIcon() {
            return null;
        }

        public String getSound() {
            return null;
        }

        public String getTag() {
            return null;
        }

        public String getColor() {
            return null;
        }

        public String getClickAction() {
            return null;
        }

        public Uri getLink() {
            return null;
        }
    }
}
