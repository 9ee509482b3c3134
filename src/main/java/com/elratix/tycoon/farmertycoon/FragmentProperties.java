/*
 * A fragment that shows the player's cash and cash cap on the properties screen, read from the
 * shared "mysettings" preferences in onActivityCreated. If no cap is stored, it seeds one of
 * 10000, while the other screens seed 1000. Whichever screen runs first therefore decides the
 * starting cap. The static format shortens both values with k, Mio, Tr, Qa, P and E suffixes.
 */
package com.elratix.tycoon.farmertycoon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class FragmentProperties extends Fragment {

    /**
     * These key names match the other fragments, so all of them share one stored cash and cap.
     */
    public static final String APP_PREFERENCES = "mysettings";
    public static final String C_CASH = "C_CASH";
    public static final String C_CURRENTMAXCROPS = "C_CURRENTMAXCROPS";
    public static final String C_CURRENTMAXCASH = "C_CURRENTMAXCASH";

    public TextView CashFragmentProperties;
    public TextView CashMax;
    CountDownTimer countDownTimer;
    BigInteger ccash;
    long cmaxcash;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public int ClickingPower;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_properties, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CashFragmentProperties = (TextView) getActivity().findViewById(R.id.CASHFRAGMENTPROPERTIES);
        preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();
        String s = (preferences.getString(C_CASH, ""));
        ccash = new BigInteger(s);
        CashFragmentProperties.setText("" +format(Long.parseLong(String.valueOf(ccash))));

        editor = preferences.edit();
        // The cap is written only when absent, so an existing stored cap is never replaced here.
        if(preferences.getString(C_CURRENTMAXCASH,"").equals("")){
            editor.putString(C_CURRENTMAXCASH,"10000");
            editor.apply();
        }
        CashMax = (TextView) getActivity().findViewById(R.id.CASHMAXFRAGMENTPROPERTIES);
        cmaxcash = Long.valueOf(preferences.getString(C_CURRENTMAXCASH,""));
        CashMax.setText("" +format(Long.parseLong(String.valueOf(cmaxcash))));
    }

    /**
     * Thresholds are powers of a thousand and are looked up with floorEntry by format.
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
     * Example: 3400 uses the 1000 entry, 3400 / 100 = 34, shown as "3.4k". 120000 gives 1200,
     * which has no decimal, so it shows "120k".
     */
    public static String format(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // Values of 1000 and above always have a floor entry here.
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // The divisor is a tenth of the threshold, so one digit after the point survives the
        // integer division.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

}
