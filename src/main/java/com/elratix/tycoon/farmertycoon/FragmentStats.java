/*
 * Shows the player's cash and cash cap from the shared preferences file and offers buttons that
 * hand achievements and sign-out to the host activity. Only the cash label is kept current,
 * through sticky CashDistribution events received between onStart and onStop. Numbers are
 * shortened with the same suffix formatting used by FragmentReset.
 */
package com.elratix.tycoon.farmertycoon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentStats extends Fragment {
    public TextView CashFragmentStats;
    public int ClickingPower;
    public static final String APP_PREFERENCES = "mysettings";
    public static final String C_CASH = "C_CASH";
    public static final String C_CURRENTMAXCASH = "C_CURRENTMAXCASH";
    public static final String C_CURRENTMAXCROPS = "C_CURRENTMAXCROPS";


    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    CountDownTimer countDownTimer;
    private EventBus bus = EventBus.getDefault();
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
    public TextView CashMax;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stats, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CashFragmentStats = (TextView) getActivity().findViewById(R.id.CASHFRAGMENTSTATS);

        // This fragment reads the same preferences file and keys as FragmentReset, so a reset
        // there changes what it shows.
        preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();
        String cash = preferences.getString(C_CASH, "");
        ccash = new BigInteger(cash);
        CashFragmentStats.setText("" + format(Long.parseLong(String.valueOf(ccash))));
        Button AchievementsButton = (Button) getActivity().findViewById(R.id.Achievements);
        Button SignOutButton = (Button) getActivity().findViewById(R.id.signout);
        // Both click handlers cast the host to MainActivity, so clicks require the fragment to sit
        // inside that activity.
        AchievementsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).AchievementDisplay();
            }
        });
        SignOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).SignOut();
            }
        });
        if (cash.equals(""))
        {
            editor.putString(C_CURRENTMAXCASH, "1000");
            editor.apply();
        }
        CashMax = (TextView) getActivity().findViewById(R.id.CASHMAXFRAGMENTSTATS);
        // The cap is read as a long and shortened like cash, e.g. 1000 shows as "1k".
        cmaxcash = Long.valueOf(preferences.getString(C_CURRENTMAXCASH, ""));

        CashMax.setText("" + format(Long.parseLong(String.valueOf(cmaxcash))));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CashDistribution event) {
        // Only the cash label subscribes; the cap label keeps the value read at creation.
        CashFragmentStats.setText(format(Long.parseLong(event.CashUp)));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here delivers the latest sticky CashDistribution at once, so the label
        // reflects any cash posted while the fragment was stopped.
        bus.register(this);
    }

    @Override
    public void onStop() {
        bus.unregister(this);
        super.onStop();
    }
    /**
     * Same abbreviation as FragmentReset.format: 2500000 floors to 1000000 ("Mio"), and dividing
     * by 100000 gives 25, shown as "2.5Mio".
     */
    public static String format(long value) {

        // Negating Long.MIN_VALUE would overflow, so it is first moved up by one; other negatives
        // are formatted as positives with a leading minus.
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value);
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        long truncated = value / (divideBy / 10);
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

}
