/*
 * Shows the player's cash and current cash cap, read from the shared preferences file, and lets
 * the player wipe all saved progress. The Reset button clears every stored key, writes starting
 * values, and then broadcasts them as sticky EventBus events so other screens pick up the new
 * state. While the fragment is started, it listens for cash and cap events to keep its two labels
 * current. Every number goes through format, which shortens it with a magnitude suffix.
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

import com.google.android.gms.ads.InterstitialAd;

import java.math.BigInteger;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentReset extends Fragment {
    public TextView CashFragmentReset;
    public int ClickingPower;
    public static final String APP_PREFERENCES = "mysettings";
    public static final String C_CASH = "C_CASH";
    public static final String C_COUNT = "C_COUNT";
    public static final String C_CLICKCASH = "C_CLICKCASH";
    public static final String C_CLICKPRODUCE = "C_CLICKPRODUCE";
    public static final String C_DATE = "C_DATE";
    public static final String C_CASHINCREASE = "C_CASHINCREASE";
    public static final String C_PRODUCEINCREASE = "C_PRODUCEINCREASE";
    public static final String C_PRODUCE = "C_PRODUCE";
    public static final String C_SECOND = "C_SECOND";
    public static final String C_CLICKBONUSCLICKED = "C_CLICKBONUSCLICKED";
    public static final String C_CLICKBONUSCASH = "C_CLICKBONUSCASH";
    public static final String C_CLICKBONUSPRODUCE = "C_CLICKBONUSPRODUCE";
    public static final String C_CLICKBONUSCLICKEDTIME = "C_CLICKBONUSCLICKEDTIME";
    public static final String C_CURRENTMAXCROPS = "C_CURRENTMAXCROPS";
    public static final String C_CURRENTMAXCASH = "C_CURRENTMAXCASH";
    public static final String C_CURRENTCROP = "C_CURRENTCROP";
    public static final String C_CURRENTCROPVALUE = "C_CURRENTCROPVALUE";
    public static final String C_CLICKBONUSCLICKED2 = "C_CLICKBONUSCLICKED2";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private EventBus bus = EventBus.getDefault();
    Thread thread;
    Handler handler;
    CountDownTimer countDownTimer;
    /**
     * Maps thresholds to suffixes; format uses floorEntry to pick the largest threshold not above
     * the value, which depends on the TreeMap keeping its keys sorted.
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
    BigInteger ccash;
    long cmaxcash;

    InterstitialAd mInterstitialAd;
    public TextView CashMax;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CashFragmentReset = (TextView) getActivity().findViewById(R.id.CASHFRAGMENTRESET);

        // Cash is stored as a decimal string; a missing key reads as "0", and the value passes
        // through BigInteger and then Long.parseLong before it is formatted.
        preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        String cash = preferences.getString(C_CASH, "0");
        ccash = new BigInteger(cash);
        CashFragmentReset.setText("" + format(Long.parseLong(String.valueOf(ccash))));

        editor = preferences.edit();
        // On first run the cap key is absent, so a starting cap of 10000 is stored; apply()
        // updates the in-memory preferences at once, so the read below already sees it.
        if(preferences.getString(C_CURRENTMAXCASH, "").equals(""))
        {
            editor.putString(C_CURRENTMAXCASH, "10000");
            editor.apply();
        }
        CashMax = (TextView) getActivity().findViewById(R.id.CASHMAXFRAGMENTRESET);

        cmaxcash = Long.valueOf(preferences.getString(C_CURRENTMAXCASH, ""));

        CashMax.setText("" + format(Long.parseLong(String.valueOf(cmaxcash))));
        Button reset = (Button) getActivity().findViewById(R.id.Reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
                editor = preferences.edit();
                // Clearing first removes every saved key, including ones not rewritten here, such
                // as the date and click-bonus entries; only the keys listed next get starting
                // values.
                editor.clear();
                editor.putString(C_COUNT, "0");
                editor.putString(C_CLICKCASH, "20");
                editor.putString(C_CLICKPRODUCE, "20");
                editor.putString(C_SECOND, "0");

                editor.putString(C_CASH, "0");
                editor.putString(C_CASHINCREASE, "0");
                editor.putString(C_PRODUCE, "0");
                editor.putString(C_PRODUCEINCREASE, "0");

                editor.putString(C_CURRENTMAXCASH, "10000");
                editor.putString(C_CURRENTMAXCROPS, "10000");

                editor.putString(C_CURRENTCROPVALUE, "1");
                editor.putString(C_CURRENTCROP, "0");
                editor.apply();
                // Posting sticky lets subscribers that register later still receive the reset
                // values; the values are read back from preferences, which apply() has already
                // updated in memory.
                bus.postSticky(new ClickCash(preferences.getString(C_CLICKCASH, "20")));
                bus.postSticky(new ClickCrops(preferences.getString(C_CLICKPRODUCE, "20")));
                // The cap events carry text that is already formatted, e.g. 10000 becomes "10k",
                // so receivers display it unchanged.
                bus.postSticky(new MaxCropsDistribution(format(Long.valueOf(preferences.getString(C_CURRENTMAXCROPS, "10000")))));
                bus.postSticky(new MaxCashDistribution(format(Long.valueOf(preferences.getString(C_CURRENTMAXCASH, "10000")))));
                bus.postSticky(new IpSCrops(preferences.getString(C_PRODUCEINCREASE, "0")));
                bus.postSticky(new IpSCash(preferences.getString(C_CASHINCREASE, "0")));
                bus.postSticky(new AcreValue(preferences.getString(C_CURRENTCROPVALUE, "1")));
                bus.postSticky(new CashDistribution(preferences.getString(C_CASH, "0")));
            }
        });
    }
    /**
     * Produces at most one decimal. Trace 1234: the floor key 1000 gives "k", 1234/100 = 12, and
     * 1.2 differs from 1, so the result is "1.2k"; 15000 gives 150, which is not below 100, so
     * "15k"; 1000 gives 10, shown as "1k".
     */
    public static String format(long value) {

        // Long.MIN_VALUE has no positive counterpart and negating it would overflow, so it is
        // first nudged up by one.
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value);
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the threshold keeps one extra digit as the decimal, which is
        // shown only while the leading part is below 10 and that digit is non-zero.
        long truncated = value / (divideBy / 10);
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }



    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CashDistribution event) {
        // The event holds raw cash as a string, so it is parsed and abbreviated here.
        CashFragmentReset.setText(format(Long.parseLong(event.CashUp)));
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MaxCashDistribution event) {
        CashMax.setText(event.MaxCashUp);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers any stored sticky events immediately, so the labels
        // catch up with changes made while the fragment was stopped.
        bus.register(this);
    }

    @Override
    public void onStop() {
        // Unregistering in onStop stops events from reaching the views of a fragment that is no
        // longer visible.
        bus.unregister(this);
        super.onStop();
    }
}
