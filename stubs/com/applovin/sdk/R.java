// Stand-in for the AppLovin ad SDK's R: only the two attr ids that the evronex
// MmitNotificationHandler reads.
package com.applovin.sdk;

public final class R {
    public static final class attr {
        public static int show_timeout = 0x7f040001;
        public static int show_vr_button = 0x7f040002;
    }
}
