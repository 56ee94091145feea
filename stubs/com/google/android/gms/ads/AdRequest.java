// Stand-in for the ad service's request (the ad service is not rebuilt here): the builder takes
// the calls the app makes; nothing is ever requested.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
