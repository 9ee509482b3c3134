/*
 * Shows the player's cash and cash cap, and runs a timed boost that doubles the per-click cash and
 * produce values kept as strings in the "mysettings" SharedPreferences. Pressing the commercial
 * button shows an interstitial ad, or shows it once it loads, and starts a five-hour boost.
 * Starting the boost saves the pre-boost values in the bonus keys and the end time in
 * C_CLICKBONUSCLICKEDTIME. A Timer checks once a second whether that end time has passed while
 * C_CLICKBONUSCHANGED is "true", and if so subtracts the saved values to undo the doubling. Every
 * change is posted on the EventBus as sticky ClickCash and ClickCrops events. The fragment
 * subscribes to CashDistribution and MaxCashDistribution to refresh its two labels, and is
 * registered only between onStart and onStop.
 */
package com.elratix.tycoon.farmertycoon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.math.BigInteger;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentBoost extends Fragment {

    InterstitialAd mInterstitialAd;
    Thread thread;
    Handler handler;
    /**
     * Label for the player's cash, set at startup and again on each CashDistribution event.
     */
    public TextView CashFragmentBoost;

    CountDownTimer countDownTimer;
    Timer timer;
    public int ClickingPower;
    BigInteger ccash;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    public TextView CashMax;
    long cmaxcash;
    private EventBus bus = EventBus.getDefault();

    /**
     * Each key below names a String value in this preferences file, so numbers and flags alike are
     * stored as text and parsed on read.
     */
    public static final String APP_PREFERENCES = "mysettings";
    public static final String C_CASH = "C_CASH";
    public static final String C_CURRENTMAXCASH = "C_CURRENTMAXCASH";
    public static final String C_CLICKPRODUCE = "C_CLICKPRODUCE";
    public static final String C_CLICKCASH = "C_CLICKCASH";
    public static final String C_CLICKBONUSCLICKED = "C_CLICKBONUSCLICKED";
    public static final String C_CLICKBONUSCLICKED2 = "C_CLICKBONUSCLICKED2";
    public static final String C_CLICKBONUSCHANGED = "C_CLICKBONUSCHANGED";
    /**
     * Epoch-millisecond time at which the running boost ends; reads treat a missing value as 0.
     */
    public static final String C_CLICKBONUSCLICKEDTIME = "C_CLICKBONUSCLICKEDTIME";
    /**
     * This key and C_CLICKBONUSPRODUCE hold the per-click values from before the boost, so the
     * doubling can be undone by subtraction.
     */
    public static final String C_CLICKBONUSCASH = "C_CLICKBONUSCASH";
    public static final String C_CLICKBONUSPRODUCE = "C_CLICKBONUSPRODUCE";
    public static final String C_CURRENTMAXCROPS = "C_CURRENTMAXCROPS";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_boost, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CashFragmentBoost = (TextView) getActivity().findViewById(R.id.CASHFRAGMENTBOOST);

        preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();
        // A missing cash key reads as zero.
        String cashString = preferences.getString(C_CASH, "0");
        ccash = new BigInteger(cashString);
        CashFragmentBoost.setText(""+format(Long.parseLong(String.valueOf(ccash))));
        editor = preferences.edit();

        timer = new Timer();

        // Ticks every 1000 ms on the Timer's own thread, not the UI thread; a tick acts only once
        // a boost has ended and has not yet been undone.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                if (Long.valueOf(preferences.getString(C_CLICKBONUSCLICKEDTIME, "0")) < System.currentTimeMillis()) {

                    if (Boolean.valueOf(preferences.getString(C_CLICKBONUSCHANGED, "false"))) {

                        preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
                        // Its own editor, so a click's puts on the UI thread never land in it.
                        SharedPreferences.Editor editor = preferences.edit();

                        // Current minus saved pre-boost value undoes the doubling: a click cash of
                        // 20 with 10 saved gives 10 again.
                        Long OldCash = Long.valueOf(preferences.getString(C_CLICKCASH, ""))
                                - Long.valueOf(preferences.getString(C_CLICKBONUSCASH, ""));
                        Long OldCrops = Long.valueOf(preferences.getString(C_CLICKPRODUCE, ""))
                                - Long.valueOf(preferences.getString(C_CLICKBONUSPRODUCE, ""));
                        editor.putString(C_CLICKCASH, String.valueOf(OldCash));
                        editor.putString(C_CLICKPRODUCE, String.valueOf(OldCrops));
                        editor.putString(C_CLICKBONUSCLICKED, "false");
                        editor.putString(C_CLICKBONUSCLICKED2, "true");
                        // Clearing C_CLICKBONUSCHANGED makes later ticks skip this block, so the
                        // undo happens once per boost.
                        editor.putString(C_CLICKBONUSCHANGED, "false");
                        editor.apply();
                        // Sticky posts let a subscriber that registers later still receive the
                        // restored values.
                        bus.postSticky(new ClickCash(String.valueOf(OldCash)));
                        bus.postSticky(new ClickCrops(String.valueOf(OldCrops)));

                    }

                }

            }

        },0, 1000);

        CashMax = (TextView) getActivity().findViewById(R.id.CASHMAXFRAGMENTBOOST);
        // Defaults to 10000 when no cap has been saved.
        cmaxcash = Long.valueOf(preferences.getString(C_CURRENTMAXCASH, "10000"));
        CashMax.setText(""+format(Long.parseLong(String.valueOf(cmaxcash))));

        Button watchCommercial = (Button) getActivity().findViewById(R.id.watchCommercial);

        // The first ad is requested right away so it may be ready by the first button press.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(getActivity().getApplicationContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial();
            }

        });

        watchCommercial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The boost below is applied at once, whether the ad shows now, shows later or
                // never loads.
                if(mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    // Replaces the closing listener set above with one that shows the ad as soon
                    // as it finishes loading.
                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdLoaded() {
                            mInterstitialAd.show();
                        }
                    });
                }

                    preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    // An end time in the past means no boost is running, so the current values are
                    // simply doubled.
                    if (Long.valueOf(preferences.getString(C_CLICKBONUSCLICKEDTIME, "0")) <
                            System.currentTimeMillis()) {

                        // 18,000,000 ms is five hours from now.
                        long timeBoostEnd = System.currentTimeMillis() + 18000000L;
                        long CurrentProduce = Long.valueOf(preferences.getString(C_CLICKPRODUCE, ""));
                        long CurrentCash = Long.valueOf(preferences.getString(C_CLICKCASH, ""));
                        // Example: a click cash of 10 becomes 20, and 10 is saved as
                        // C_CLICKBONUSCASH.
                        long NewProduce = Long.valueOf(preferences.getString(C_CLICKPRODUCE, "")) * 2;
                        long NewCash = Long.valueOf(preferences.getString(C_CLICKCASH, "")) * 2;
                        bus.postSticky(new ClickCash(String.valueOf(NewCash)));
                        bus.postSticky(new ClickCrops(String.valueOf(NewProduce)));
                        editor.putString(C_CLICKBONUSCLICKED, "true");
                        editor.putString(C_CLICKBONUSCLICKED2, "false");
                        editor.putString(C_CLICKBONUSCHANGED, "true");
                        editor.putString(C_CLICKBONUSCLICKEDTIME, String.valueOf(timeBoostEnd));
                        // The pre-boost values are saved so the timer, or a later press, can
                        // subtract them.
                        editor.putString(C_CLICKBONUSCASH, String.valueOf(CurrentCash));
                        editor.putString(C_CLICKBONUSPRODUCE, String.valueOf(CurrentProduce));
                        editor.putString(C_CLICKCASH, String.valueOf(NewCash));
                        editor.putString(C_CLICKPRODUCE, String.valueOf(NewProduce));
                        editor.apply();

                    } else {

                        // A press during a running boost first undoes it and then doubles again
                        // with a fresh end time, so boosts restart rather than stack: 20 with 10
                        // saved becomes 10, then 20 again with 10 saved.
                        preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
                        editor = preferences.edit();

                        Long OldCash = Long.valueOf(preferences.getString(C_CLICKCASH, ""))
                                - Long.valueOf(preferences.getString(C_CLICKBONUSCASH, ""));
                        Long OldCrops = Long.valueOf(preferences.getString(C_CLICKPRODUCE, ""))
                                - Long.valueOf(preferences.getString(C_CLICKBONUSPRODUCE, ""));
                        editor.putString(C_CLICKCASH, String.valueOf(OldCash));
                        editor.putString(C_CLICKPRODUCE, String.valueOf(OldCrops));
                        editor.putString(C_CLICKBONUSCLICKED, "false");
                        editor.putString(C_CLICKBONUSCLICKED2, "true");
                        editor.putString(C_CLICKBONUSCHANGED, "true");
                        editor.apply();


                        long timeBoostEnd = System.currentTimeMillis() + 18000000L;
                        // These reads see the restored values, because apply updates the in-memory
                        // preferences before returning.
                        long CurrentProduce = Long.valueOf(preferences.getString(C_CLICKPRODUCE, ""));
                        long CurrentCash = Long.valueOf(preferences.getString(C_CLICKCASH, ""));
                        long NewProduce = Long.valueOf(preferences.getString(C_CLICKPRODUCE, "")) * 2;
                        long NewCash = Long.valueOf(preferences.getString(C_CLICKCASH, "")) * 2;
                        editor.putString(C_CLICKBONUSCASH, String.valueOf(CurrentCash));
                        editor.putString(C_CLICKBONUSCLICKED, "true");
                        editor.putString(C_CLICKBONUSCLICKED2, "false");
                        editor.putString(C_CLICKBONUSPRODUCE, String.valueOf(CurrentProduce));
                        editor.putString(C_CLICKBONUSCLICKEDTIME, String.valueOf(timeBoostEnd));
                        editor.putString(C_CLICKCASH, String.valueOf(NewCash));
                        editor.putString(C_CLICKPRODUCE, String.valueOf(NewProduce));
                        editor.apply();

                    }
                // Re-posts what is now stored, so both branches end with the sticky events
                // matching the preferences.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bus.postSticky(new ClickCash(preferences.getString(C_CLICKCASH, "")));
                        bus.postSticky(new ClickCrops(preferences.getString(C_CLICKPRODUCE, "")));
                    }
                });
            }
        });
    }

    /**
     * Requests another interstitial for the next press; it is called from the closing listener.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Thresholds for format, each keyed by the smallest value its suffix applies to.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();

    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "Mio");
        suffixes.put(1_000_000_000L, "Tr");
        suffixes.put(1_000_000_000_000L, "Qa");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Shortens a count to at most three digits plus a suffix, keeping one decimal only below ten
     * units.
     */
    public static String format(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // floorEntry picks the largest threshold not above the value: 1,234 uses 1,000 and "k".
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the threshold keeps one extra digit: 1,234 / 100 = 12, and
        // 123,456 / 100 = 1,234.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only under ten units with a nonzero tenth: 12 gives "1.2k", 10 gives
        // "1k", and 1,234 gives "123k".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CashDistribution event) {
        // Runs on the main thread so it can touch the view; the event text must be a decimal long,
        // since it is parsed before formatting.
        CashFragmentBoost.setText(format(Long.parseLong(event.CashUp)));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MaxCashDistribution event) {
        // The cap text is shown as sent, without going through format.
        CashMax.setText(event.MaxCashUp);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky events posted while the fragment was stopped are delivered on register, so the
        // labels catch up each time it starts.
        bus.register(this);
    }

    @Override
    public void onStop() {
        bus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The Timer started in onActivityCreated ends with the views and activity it uses.
        timer.cancel();
        super.onDestroyView();
    }
}
