// Stand-in for the Audience Network SDK's Ad: an ad unit that can be loaded.
package com.facebook.ads;

public interface Ad {

    void loadAd();
}
