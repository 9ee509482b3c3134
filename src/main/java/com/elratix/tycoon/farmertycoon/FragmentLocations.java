/*
 * A fragment that shows the player's cash and cash cap on the locations screen, read from the
 * shared "mysettings" preferences in onActivityCreated. If no cap is stored yet, a cap of 1000 is
 * seeded first. The static format shortens both values using k, M, G, T, P and E suffixes. This
 * fragment does not register for bus events, so the labels are set only once per
 * onActivityCreated.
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

public class FragmentLocations extends Fragment {

    /**
     * These key names match the other fragments, so this screen reads the same stored cash and
     * cap.
     */
    public static final String APP_PREFERENCES = "mysettings";
    public static final String C_CASH = "C_CASH";
    public static final String C_CURRENTMAXCROPS = "C_CURRENTMAXCROPS";
    public static final String C_CURRENTMAXCASH = "C_CURRENTMAXCASH";

    public TextView CashFragmentLocations;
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
        View view = inflater.inflate(R.layout.fragment_locations, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The label is found through the activity, after this fragment's layout has been created.
        CashFragmentLocations = (TextView) getActivity().findViewById(R.id.CASHFRAGMENTLOCATIONS);
        preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();
        String s = (preferences.getString(C_CASH, ""));
        ccash = new BigInteger(s);
        CashFragmentLocations.setText("" +format(Long.parseLong(String.valueOf(ccash))));

        editor = preferences.edit();
        // The cap is seeded only when the key is absent, so a value saved by another screen is
        // kept.
        if(preferences.getString(C_CURRENTMAXCASH,"").equals("")){
            editor.putString(C_CURRENTMAXCASH,"1000");
            editor.apply();
        }
        CashMax = (TextView) getActivity().findViewById(R.id.CASHMAXFRAGMENTLOCATIONS);
        // After the seeding above the key holds a number, so this parse has a value to read.
        cmaxcash = Long.valueOf(preferences.getString(C_CURRENTMAXCASH,""));
        CashMax.setText("" +format(Long.parseLong(String.valueOf(cmaxcash))));
    }

    /**
     * Unlike the crop and property screens, this table uses the M, G and T suffixes for millions,
     * billions and trillions.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();
    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Example: 2500000 uses the 1000000 entry, 2500000 / 100000 = 25, shown as "2.5M". Values
     * under 1000 are printed as they are.
     */
    public static String format(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // Any value reaching here is at least 1000, so a floor entry always exists.
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // This holds the displayed number times ten. Below 100 a nonzero last digit becomes the
        // single decimal.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

}
