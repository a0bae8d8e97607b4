/*
 * Sets up the app process when it starts: Firebase first, then the ad SDK's global request
 * configuration, then SDK initialization, and finally the one shared interstitial ad manager that
 * other code reaches through the public adsManager field.
 */
package com.melleria.crosswordsheb.kids;

import androidx.multidex.MultiDexApplication;

import com.melleria.crosswordsheb.kids.ads.InterstitialAdsManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MultiDexApplication {
    public InterstitialAdsManager adsManager;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // Ad requests from devices whose IDs are in this list receive test ads, because the
        // configuration below is set globally on MobileAds before any request is made.
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("CD5535F037E67F3BDC5D7B2B12CE1085");
        testDeviceIds.add("EA02EF771D68D33B20ACD65D9142B4E7");
        testDeviceIds.add("EDA69AF0A4F656CA699A4E50E8E41963");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        // The completion listener is empty, so nothing here waits for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Runs last, so the manager's first load request is made after the request configuration
        // above is already set.
        initAdsManager();
    }

    public void initAdsManager() {
        adsManager = new InterstitialAdsManager(this);
    }
}
