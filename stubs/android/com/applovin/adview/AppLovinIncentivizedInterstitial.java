// Stand-in for the AppLovin ad service: it never has an ad ready.
package com.applovin.adview;

import android.content.Context;

public class AppLovinIncentivizedInterstitial {
    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public boolean isAdReadyToDisplay() {
        return false;
    }

    public void show(Context context) {
    }
}
