/*
 * A fragment that shows the player's cash and cash cap and sells the next crop tier. It reads and
 * writes the shared "mysettings" preferences. onActivityCreated loads the saved values and fills
 * the views. Its click listener spends cash, bumps the tier and cost, and posts the new yield on
 * the EventBus. setCurrentPlanters redraws the tier views and rewrites the tier's cost, and format
 * shortens large numbers. Between onStart and onStop the fragment is registered on the default
 * EventBus, so sticky cash and cap events refresh the two labels on the main thread.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentCrops extends Fragment {
    /**
     * Maps each power of a thousand to its display suffix; format picks one with floorEntry, so
     * the table must stay sorted by threshold, which the TreeMap ensures.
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
     * The same preferences file and key names are used by the other fragments, so all screens read
     * and write one shared store.
     */
    public static final String APP_PREFERENCES = "mysettings";
    public static final String C_CASH = "C_CASH";
    public static final String C_CURRENTMAXCROPS = "C_CURRENTMAXCROPS";
    public static final String C_CURRENTCROPVALUE = "C_CURRENTCROPVALUE";
    public static final String C_CURRENTCROP = "C_CURRENTCROP";
    public static final String C_CROPCOST = "C_CROPCOST";
    public static final String C_CURRENTMAXCASH = "C_CURRENTMAXCASH";

    public TextView CashFragmentCrops;
    public TextView CashMax;
    CountDownTimer countDownTimer;
    BigInteger ccash;
    long cmaxcash;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public int ClickingPower;
    /**
     * The number of crop tiers bought, from 0 up; setCurrentPlanters reads this field rather than
     * the preferences.
     */
    public int CurrentCrop;

    private EventBus bus = EventBus.getDefault();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crops, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up through the activity; this works because onActivityCreated runs
        // after onCreateView has put the fragment's layout into the activity.
        CashFragmentCrops = (TextView) getActivity().findViewById(R.id.CASHFRAGMENTCROPS);
        preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();
        String s = (preferences.getString(C_CASH, ""));
        ccash = new BigInteger(s);
        CashFragmentCrops.setText("" + format(Long.parseLong(String.valueOf(ccash))));


        //
        // ACRE AND PLANTER
        //

        final TextView Textview_Current_Crop_Yield = (TextView) getActivity().findViewById(R.id.current_crop_yield);
        final Button currentCropButton = (Button) getActivity().findViewById(R.id.current_crop_button);

        //Unlock all planter you already have
        CurrentCrop = Integer.parseInt(preferences.getString(C_CURRENTCROP, "0"));

        //Display next plant the player can buy
        setCurrentPlanters();

        preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // The yield shown is the stored crop value plus one, and the click handler uses the same
        // offset.
        String PlanterValue = format(Long.valueOf(preferences.getString(C_CURRENTCROPVALUE, "")) + 1);
        Textview_Current_Crop_Yield.setText(PlanterValue);

        editor = preferences.edit();
        // The tier and its starting cost of 100000 are seeded only when no tier key exists yet.
        if (preferences.getString(C_CURRENTCROP, "").equals("")) {
            editor.putString(C_CURRENTCROP, "0");
            editor.putString(C_CROPCOST, "100000");
            editor.apply();
        }
        currentCropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cash and cost are read from preferences on each click, not from ccash, so
                // purchases made on other screens are taken into account.
                long cashCheck = Long.parseLong(preferences.getString(C_CASH, "1"));
                long cropCost = Long.parseLong(preferences.getString(C_CROPCOST, "100000"));
                if (cashCheck >= cropCost) {
                    String s = preferences.getString(C_CURRENTCROP, "1");
                    CurrentCrop = Integer.parseInt(s);
                    CurrentCrop = CurrentCrop + 1;
                    // Example: a stored tier of 0 becomes 1, so the crop value is stored as 2 and
                    // the label shows 3.
                    long CurrentCropValue = CurrentCrop + 1;
                    // The cost grows a hundredfold per purchase, e.g. 100000 becomes 10000000.
                    // setCurrentPlanters then writes its own fixed cost for the tier, and that
                    // later write is the one that stays.
                    long NewCropCost = Long.valueOf(preferences.getString(C_CROPCOST, "100000")) * 100;
                    editor.putString(C_CURRENTCROP, String.valueOf(CurrentCrop));
                    editor.putString(C_CURRENTCROPVALUE, String.valueOf(CurrentCropValue));
                    editor.putString(C_CROPCOST, String.valueOf(NewCropCost));
                    // The cost is taken from the checked cash, so cash never goes below zero
                    // through this path.
                    editor.putString(C_CASH, String.valueOf(cashCheck - cropCost));
                    editor.apply();
                    // Posted as sticky, so a subscriber that registers later still gets the latest
                    // crop value.
                    bus.postSticky(new AcreValue(String.valueOf(CurrentCropValue)));
                    Textview_Current_Crop_Yield.setText(format(Long.valueOf(preferences.getString(C_CURRENTCROPVALUE, "")) + 1));
                    // This redraws the tier name, cost, image and unlocked rows for the new
                    // CurrentCrop.
                    setCurrentPlanters();
                }
            }
        });

        //
        // MAX CASH
        //

        editor = preferences.edit();
        if (preferences.getString(C_CURRENTMAXCASH, "").equals("")) {
            editor.putString(C_CURRENTMAXCASH, "1000");
            editor.apply();
        }
        CashMax = (TextView) getActivity().findViewById(R.id.CASHMAXFRAGMENTCROPS);
        // The cap is seeded with 1000 above, so this read always finds a stored number.
        cmaxcash = Long.valueOf(preferences.getString(C_CURRENTMAXCASH, ""));
        CashMax.setText("" + format(Long.parseLong(String.valueOf(cmaxcash))));
    }

    /**
     * Sets the labels, image and cost for the current tier. The checks are cumulative: each tier
     * at or below CurrentCrop runs in order, so the highest passing block decides the text and
     * cost, and every lower crop row is made visible. For example, at tier 2 rows 2 and 3 are
     * shown, the name is Tomato and the cost is 1000000000. At tier 0 nothing is changed.
     */
    public void setCurrentPlanters() {
        final ImageView CurrentView_Image = (ImageView) getActivity().findViewById(R.id.Current_Image);
        final LinearLayout Crop2_Layout = (LinearLayout) getActivity().findViewById(R.id.crop2_layout);
        final LinearLayout Crop3_Layout = (LinearLayout) getActivity().findViewById(R.id.crop3_layout);
        final LinearLayout Crop4_Layout = (LinearLayout) getActivity().findViewById(R.id.crop4_layout);
        final LinearLayout Crop5_Layout = (LinearLayout) getActivity().findViewById(R.id.crop5_layout);
        TextView Textview_Current_Crop = (TextView) getActivity().findViewById(R.id.current_crop_textview);
        TextView Textview_Current_Crop_Cost = (TextView) getActivity().findViewById(R.id.current_crop_cost);

        if (CurrentCrop >= 1) {
            Textview_Current_Crop.setText("Carrot");
            Textview_Current_Crop_Cost.setText("10Mio");
            CurrentView_Image.setImageResource(R.drawable.carrotwhiteround);
            Crop2_Layout.setVisibility(View.VISIBLE);
            editor.putString(C_CROPCOST, "10000000");
            editor.apply();
        }
        if (CurrentCrop >= 2) {
            Textview_Current_Crop.setText("Tomato");
            Textview_Current_Crop_Cost.setText("1Tr");
            CurrentView_Image.setImageResource(R.drawable.cherrywhiteround);
            Crop3_Layout.setVisibility(View.VISIBLE);
            editor.putString(C_CROPCOST, "1000000000");
            editor.apply();
        }
        if (CurrentCrop >= 3) {
            Textview_Current_Crop.setText("Radish");
            Textview_Current_Crop_Cost.setText("100Tr");
            CurrentView_Image.setImageResource(R.drawable.radishwhiteround);
            Crop4_Layout.setVisibility(View.VISIBLE);
            editor.putString(C_CROPCOST, "100000000000");
            editor.apply();
        }
        // Tier 4 and above share this last block, so the shown cost stays 10Qa and the stored cost
        // stays 10000000000000 for any higher tier.
        if (CurrentCrop >= 4) {
            Textview_Current_Crop.setText("Radish");
            Textview_Current_Crop_Cost.setText("10Qa");
            CurrentView_Image.setImageResource(R.drawable.radishwhiteround);
            Crop5_Layout.setVisibility(View.VISIBLE);
            editor.putString(C_CROPCOST, "10000000000000");
            editor.apply();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here delivers the latest sticky cash and cap events at once. Unregistering
        // in onStop stops updates to a fragment that is not visible.
        bus.register(this);
    }

    /**
     * The cash text in the event must parse as a long, or parseLong throws.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CashDistribution event) {
        CashFragmentCrops.setText(format(Long.parseLong(event.CashUp)));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MaxCashDistribution event) {
        // The cap text is shown as given, without passing through format.
        CashMax.setText(event.MaxCashUp);
    }

    @Override
    public void onStop() {
        bus.unregister(this);
        super.onStop();
    }

    /**
     * Turns a number into a short label with one decimal at most, e.g. 1234567 becomes "1.2Mio",
     * 15000000 becomes "15Mio" and 1000 becomes "1k". Negatives get a leading minus sign.
     * Long.MIN_VALUE is shifted by one first, because negating it overflows.
     */
    public static String format(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // Values of 1000 and above always have a floor entry, so e is never null here.
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Example: 1234567 / (1000000 / 10) = 12, which stands for 1.2 in units of the suffix.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only under 10 units and only when it is not zero, e.g. 12 gives 1.2,
        // but 10 gives "1" and 150 gives "15".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
}
