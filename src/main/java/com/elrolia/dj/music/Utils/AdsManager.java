/*
 * Creates an interstitial ad with the ad unit id from string resources and starts loading it as
 * soon as an instance is built. The ad is held in a static field, so each new instance or createAd
 * call replaces the ad every caller sees.
 */
package com.elrolia.dj.music.Utils;

import android.content.Context;

import com.elrolia.dj.music.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdsManager {
    public static InterstitialAd mInterstitialAd;
    private Context context;
    public AdsManager(Context context){
        this.context = context;
        createAd();
    }

    public void createAd(){
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.inter_ads_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    public InterstitialAd getmInterstitialAd() {
        return mInterstitialAd;
    }
}
