/*
 * Shows the player's cash and cash cap and offers twelve one-time upgrades, each paid for with
 * cash kept in the app's shared preferences. When the host activity is created, the fragment reads
 * the cash, the cash cap and each upgrade's bought flag from preferences. It paints bought
 * upgrades green and attaches one click handler per button. A handler checks the stored cash
 * against a fixed cost and the upgrade's flag, subtracts the cost, doubles or recomputes one
 * income value, saves it with the flag, and posts the new value as a sticky EventBus event. While
 * started, the fragment is registered on the default EventBus and refreshes its cash and cap
 * labels from CashDistribution and MaxCashDistribution events, using format to shorten large
 * numbers.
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

/**
 * Upgrades come in three cost tiers of four: buttons 1 to 4 cost 100000, 5 to 8 cost 100000000 and
 * 9 to 12 cost 100000000000. Within each tier the four buttons have four effects, in the same
 * order each time: double click produce, double click cash, recompute produce increase from
 * workers, and recompute cash increase from sellers.
 */
public class FragmentUpgrades extends Fragment {

    /**
     * The process-wide default bus, so events posted here reach subscribers registered anywhere
     * else in the app, and events posted elsewhere reach this fragment.
     */
    private EventBus bus = EventBus.getDefault();

    /**
     * Label for the current cash, looked up in onActivityCreated and refreshed by CashDistribution
     * events.
     */
    public TextView CashFragmentUpgrades;
    /**
     * Label for the cash cap, set from C_CURRENTMAXCASH at setup and later replaced by
     * MaxCashDistribution events.
     */
    public TextView CashMax;
    // Edit Upgrade Area
    ///////////////////////////////////////////
    public boolean booleanUpgrade1, booleanUpgrade2, booleanUpgrade3, booleanUpgrade4, booleanUpgrade5, booleanUpgrade6, booleanUpgrade7, booleanUpgrade8, booleanUpgrade9, booleanUpgrade10, booleanUpgrade11, booleanUpgrade12;
    ///////////////////////////////////////////////
    public int ClickingPower;
    /**
     * Of these, ccash is the one assigned here: it holds the cash parsed from C_CASH when the view
     * is set up, and it is not refreshed after purchases.
     */
    BigInteger ccash, csecond, cclick, cpowerdelta, ccount;
    /**
     * Every value this screen reads or writes is a string in this preferences file, including
     * numbers and booleans.
     */
    SharedPreferences preferences;
    /**
     * The field is reassigned several times during setup, so the click handlers all write through
     * the last editor obtained there and commit each batch with apply.
     */
    SharedPreferences.Editor editor;
    CountDownTimer countDownTimer;
    public static final String APP_PREFERENCES = "mysettings"; // Name of the app's shared preferences file
    /**
     * Button keys numbered 1 to 12, matching the twelve upgrade buttons.
     */
    public static final String C_UPGRADEBUTTON1 = "C_UPGRADEBUTTON1";
    public static final String C_UPGRADEBUTTON2 = "C_UPGRADEBUTTON2";
    public static final String C_UPGRADEBUTTON3 = "C_UPGRADEBUTTON3";
    public static final String C_UPGRADEBUTTON4 = "C_UPGRADEBUTTON4";
    public static final String C_UPGRADEBUTTON5 = "C_UPGRADEBUTTON5";
    public static final String C_UPGRADEBUTTON6 = "C_UPGRADEBUTTON6";
    public static final String C_UPGRADEBUTTON7 = "C_UPGRADEBUTTON7";
    public static final String C_UPGRADEBUTTON8 = "C_UPGRADEBUTTON8";
    public static final String C_UPGRADEBUTTON9 = "C_UPGRADEBUTTON9";
    public static final String C_UPGRADEBUTTON10 = "C_UPGRADEBUTTON10";
    public static final String C_UPGRADEBUTTON11 = "C_UPGRADEBUTTON11";
    public static final String C_UPGRADEBUTTON12 = "C_UPGRADEBUTTON12";

    public static final String C_UPGRADEVALUE1 = "C_UPGRADEVALUE1";
    /**
     * Cash cap as a decimal string; setup writes "10000" here when the key is absent or empty.
     */
    public static final String C_CURRENTMAXCASH = "C_CURRENTMAXCASH";
    /**
     * Crop amount per click, doubled by upgrades 1, 5 and 9; handlers read "1" when it is absent.
     */
    public static final String C_CLICKPRODUCE = "C_CLICKPRODUCE";
    /**
     * Cash per click, doubled by upgrades 2, 6 and 10; handlers read "1" when it is absent.
     */
    public static final String C_CLICKCASH = "C_CLICKCASH";
    /**
     * Player cash as a decimal string; every purchase reads it, subtracts a cost and writes it
     * back.
     */
    public static final String C_CASH = "C_CASH";
    /**
     * Per-worker produce values; upgrades 3, 7 and 11 sum the keys for workers 1 to 5, each
     * defaulting to "0".
     */
    public static final String C_WORKER1PRODUCEINCREASE = "C_WORKER1PRODUCEINCREASE";
    public static final String C_WORKER2PRODUCEINCREASE = "C_WORKER2PRODUCEINCREASE";
    public static final String C_WORKER3PRODUCEINCREASE = "C_WORKER3PRODUCEINCREASE";
    public static final String C_WORKER4PRODUCEINCREASE = "C_WORKER4PRODUCEINCREASE";
    public static final String C_WORKER5PRODUCEINCREASE = "C_WORKER5PRODUCEINCREASE";
    public static final String C_WORKER6PRODUCEINCREASE = "C_WORKER6PRODUCEINCREASE";
    public static final String C_WORKER7PRODUCEINCREASE = "C_WORKER7PRODUCEINCREASE";
    /**
     * Per-seller cash values; upgrades 4, 8 and 12 sum the keys for sellers 1 to 5, each
     * defaulting to "0".
     */
    public static final String C_SELLER1CASHINCREASE = "C_SELLER1CASHINCREASE";
    public static final String C_SELLER2CASHINCREASE = "C_SELLER2CASHINCREASE";
    public static final String C_SELLER3CASHINCREASE = "C_SELLER3CASHINCREASE";
    public static final String C_SELLER4CASHINCREASE = "C_SELLER4CASHINCREASE";
    public static final String C_SELLER5CASHINCREASE = "C_SELLER5CASHINCREASE";
    public static final String C_SELLER6CASHINCREASE = "C_SELLER6CASHINCREASE";
    public static final String C_SELLER7CASHINCREASE = "C_SELLER7CASHINCREASE";

    /**
     * Bought flags for the twelve upgrades, stored as String.valueOf(boolean), which is "true"
     * once bought.
     */
    public static final String C_BOOLEANUPGRADE1 = "C_BOOLEANUPGRADE1";
    public static final String C_BOOLEANUPGRADE2 = "C_BOOLEANUPGRADE2";
    public static final String C_BOOLEANUPGRADE3 = "C_BOOLEANUPGRADE3";
    public static final String C_BOOLEANUPGRADE4 = "C_BOOLEANUPGRADE4";
    public static final String C_BOOLEANUPGRADE5 = "C_BOOLEANUPGRADE5";
    public static final String C_BOOLEANUPGRADE6 = "C_BOOLEANUPGRADE6";
    public static final String C_BOOLEANUPGRADE7 = "C_BOOLEANUPGRADE7";
    public static final String C_BOOLEANUPGRADE8 = "C_BOOLEANUPGRADE8";
    public static final String C_BOOLEANUPGRADE9 = "C_BOOLEANUPGRADE9";
    public static final String C_BOOLEANUPGRADE10 = "C_BOOLEANUPGRADE10";
    public static final String C_BOOLEANUPGRADE11 = "C_BOOLEANUPGRADE11";
    public static final String C_BOOLEANUPGRADE12 = "C_BOOLEANUPGRADE12";

    public static final String C_BOOLEANUPGRADECASH = "C_BOOLEANUPGRADECASH";
    public static final String C_BOOLEANUPGRADEPRODUCE = "C_BOOLEANUPGRADEPRODUCE";
    /**
     * Written by upgrades 4, 8 and 12 with twice the summed seller values, replacing the previous
     * value.
     */
    public static final String C_CASHINCREASE = "C_CASHINCREASE";
    /**
     * Written by upgrades 3, 7 and 11 with twice the summed worker values, replacing the previous
     * value.
     */
    public static final String C_PRODUCEINCREASE = "C_PRODUCEINCREASE";
    public static final String C_CURRENTMAXCROPS = "C_CURRENTMAXCROPS";
    /**
     * Cash cap parsed from C_CURRENTMAXCASH during setup and used for the initial cap label.
     */
    long cmaxcash;

    /// Number formatting with short suffixes
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();

    static {
        // Keys are successive powers of 1000, so floorEntry finds the largest threshold not above
        // a value; the last one, 10^18, covers everything up to Long.MAX_VALUE (about 9.22 times
        // 10^18).
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "Mio");
        suffixes.put(1_000_000_000L, "Tr");
        suffixes.put(1_000_000_000_000L, "Qa");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Shortens a long to at most three significant digits plus a suffix. Values under 1000 are
     * printed as they are. Larger values show one decimal only when the leading part has one
     * digit. For example, 1234 gives "1.2k", 15000 gives "15k", 1000000 gives "1Mio" and -2500
     * gives "-2.5k".
     */
    public static String format(long value) {
        // Long.MIN_VALUE has no positive counterpart, so negating it would overflow back to
        // itself. It is nudged up by one first, which changes the printed text only far below the
        // displayed precision.
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        // Negative values are formatted by their magnitude with a minus sign in front, so the
        // suffix lookup below only ever sees positive values of 1000 or more.
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // Never null here, because the value is at least 1000 and 1000 is the smallest key.
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Divides by a tenth of the threshold to keep one extra digit. For 1234 with threshold
        // 1000, 1234 / 100 = 12, meaning 1.2; for 987654 it is 9876, meaning 987.6.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is kept only when the leading part is a single digit (truncated under 100) and
        // the tenths digit is not zero. For truncated 12, 1.2 differs from 1, so it is true. For
        // truncated 10, 1.0 equals 1, so "1k" is printed rather than "1.0k".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        // The double branch prints through Double's toString, for example 1.2; the long branch
        // drops the tenths digit, so 9876 prints as 987.
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    ///////////////////////////

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_upgrades, container, false);
    }

    /**
     * Runs after the host activity exists and this fragment's view is in its hierarchy, which is
     * why the views can be found through getActivity().findViewById. The click handlers set up
     * below capture the buttons and the preferences fields.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
//      Getting text from main activity
        CashFragmentUpgrades = getActivity().findViewById(R.id.CASHFRAGMENTUPGRADES);
        // MODE_PRIVATE restricts the file to this app; other screens that use the same file name
        // share these values.
        preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();

        // Setup requires C_CASH to hold a decimal number already: the empty default would make new
        // BigInteger throw NumberFormatException and abort the setup.
        String cashString = preferences.getString(C_CASH, "");
        ccash = new BigInteger(cashString);
        // The BigInteger goes through its decimal text into a long so that format can shorten it,
        // for example 150000 becomes "150k".
        CashFragmentUpgrades.setText("" + format(Long.parseLong(String.valueOf(ccash))));

//    Button Setup Area
///////////////////////////////////////////////////////
        editor = preferences.edit();
        String cmax1 = preferences.getString(C_CURRENTMAXCASH, "");
        // All twelve buttons are resolved up front, so the flag restore below and the click
        // handlers can refer to them.
        Button Upgrade1Button = getActivity().findViewById(R.id.upgrade1_Button);
        Button Upgrade2Button = getActivity().findViewById(R.id.upgrade2_Button);
        Button Upgrade3Button = getActivity().findViewById(R.id.upgrade3_Button);
        Button Upgrade4Button = getActivity().findViewById(R.id.upgrade4_Button);
        Button Upgrade5Button = getActivity().findViewById(R.id.upgrade5_Button);
        Button Upgrade6Button = getActivity().findViewById(R.id.upgrade6_Button);
        Button Upgrade7Button = getActivity().findViewById(R.id.upgrade7_Button);
        Button Upgrade8Button = getActivity().findViewById(R.id.upgrade8_Button);
        Button Upgrade9Button = getActivity().findViewById(R.id.upgrade9_Button);
        Button Upgrade10Button = getActivity().findViewById(R.id.upgrade10_Button);
        Button Upgrade11Button = getActivity().findViewById(R.id.upgrade11_Button);
        Button Upgrade12Button = getActivity().findViewById(R.id.upgrade12_Button);
        // First-run default: with no stored cap, "10000" is written so the parse a few lines down
        // has a number to read.
        if (cmax1.equals("")){
            editor.putString(C_CURRENTMAXCASH, "10000");
            // apply updates the in-memory preferences at once, so the getString on the cap right
            // after this already returns "10000" even before the disk write finishes.
            editor.apply();
        }
        CashMax = getActivity().findViewById(R.id.CASHMAXFRAGMENTUPGRADES);
        // Reads back the cap that the default step above guaranteed to be present.
        cmaxcash = Long.valueOf(preferences.getString(C_CURRENTMAXCASH, ""));
        CashMax.setText("" + format(Long.parseLong(String.valueOf(cmaxcash))));

///Upgrade Buttons Area
        ////////////////////////////////////////////
        editor = preferences.edit();
        // Restores upgrade 1's bought state. A key that has never been written comes back as the
        // empty default and leaves the upgrade unbought with its original background.
        String x1 = preferences.getString(C_BOOLEANUPGRADE1, "");
        if ((x1 == "false") || (x1.isEmpty())) {
            booleanUpgrade1 = false;
        } else {
            // A stored "true" sets the flag, so the click handler refuses a second purchase.
            booleanUpgrade1 = Boolean.parseBoolean(x1);
            // The green background is how the screen shows that an upgrade is bought; it is
            // applied on restore here and again by each successful click.
            Upgrade1Button.setBackgroundResource(R.drawable.green_button);
        }
        ////////////////////////////////////////////
        editor = preferences.edit();
        // Same restore for upgrade 2, whose purchase doubles cash per click.
        String x2 = preferences.getString(C_BOOLEANUPGRADE2, "");
        if ((x2 == "false") || (x2.isEmpty())) {
            booleanUpgrade2 = false;
        } else {
            booleanUpgrade2 = Boolean.parseBoolean(x2);
            Upgrade2Button.setBackgroundResource(R.drawable.green_button);
        }
        ////////////////////////////////////////////
        editor = preferences.edit();
        // Same restore for upgrade 3, whose purchase recomputes the produce increase from the
        // workers.
        String x3 = preferences.getString(C_BOOLEANUPGRADE3, "");
        if ((x3 == "false") || (x3.isEmpty())) {
            booleanUpgrade3 = false;
        } else {
            booleanUpgrade3 = Boolean.parseBoolean(x3);
            Upgrade3Button.setBackgroundResource(R.drawable.green_button);
        }
        ////////////////////////////////////////////
        editor = preferences.edit();
        // Same restore for upgrade 4, whose purchase recomputes the cash increase from the
        // sellers.
        String x4 = preferences.getString(C_BOOLEANUPGRADE4, "");
        if ((x4 == "false") || (x4.isEmpty())) {
            booleanUpgrade4 = false;
        } else {
            booleanUpgrade4 = Boolean.parseBoolean(x4);
            Upgrade4Button.setBackgroundResource(R.drawable.green_button);
        }
        ////////////////////////////////////////////
        editor = preferences.edit();
        // Same restore for upgrade 5, the second click-produce doubling.
        String x5 = preferences.getString(C_BOOLEANUPGRADE5, "");
        if ((x5 == "false") || (x5.isEmpty())) {
            booleanUpgrade5 = false;
        } else {
            booleanUpgrade5 = Boolean.parseBoolean(x5);
            Upgrade5Button.setBackgroundResource(R.drawable.green_button);
        }
        ////////////////////////////////////////////
        editor = preferences.edit();
        // Same restore for upgrade 6, the second click-cash doubling.
        String x6 = preferences.getString(C_BOOLEANUPGRADE6, "");
        if ((x6 == "false") || (x6.isEmpty())) {
            booleanUpgrade6 = false;
        } else {
            booleanUpgrade6 = Boolean.parseBoolean(x6);
            Upgrade6Button.setBackgroundResource(R.drawable.green_button);
        }
        ////////////////////////////////////////////
        editor = preferences.edit();
        x6 = preferences.getString(C_BOOLEANUPGRADE6, "");
        if ((x6 == "false") || (x6.isEmpty())) {
            booleanUpgrade6 = false;
        } else {
            booleanUpgrade6 = Boolean.parseBoolean(x6);
            Upgrade6Button.setBackgroundResource(R.drawable.green_button);
        }
        ////////////////////////////////////////////
        editor = preferences.edit();
        // Same restore for upgrade 7, the second worker-based produce recompute.
        String x7 = preferences.getString(C_BOOLEANUPGRADE7, "");
        if ((x7 == "false") || (x7.isEmpty())) {
            booleanUpgrade7 = false;
        } else {
            booleanUpgrade7 = Boolean.parseBoolean(x7);
            Upgrade7Button.setBackgroundResource(R.drawable.green_button);
        }
        ////////////////////////////////////////////
        editor = preferences.edit();
        // Same restore for upgrade 8, the second seller-based cash recompute.
        String x8 = preferences.getString(C_BOOLEANUPGRADE8, "");
        if ((x8 == "false") || (x8.isEmpty())) {
            booleanUpgrade8 = false;
        } else {
            booleanUpgrade8 = Boolean.parseBoolean(x8);
            Upgrade8Button.setBackgroundResource(R.drawable.green_button);
        }
        ////////////////////////////////////////////
        editor = preferences.edit();
        // Same restore for upgrade 9, the third click-produce doubling.
        String x9 = preferences.getString(C_BOOLEANUPGRADE9, "");
        if ((x9 == "false") || (x9.isEmpty())) {
            booleanUpgrade9 = false;
        } else {
            booleanUpgrade9 = Boolean.parseBoolean(x9);
            Upgrade9Button.setBackgroundResource(R.drawable.green_button);
        }
        ////////////////////////////////////////////
        editor = preferences.edit();
        // Same restore for upgrade 10, the third click-cash doubling.
        String x10 = preferences.getString(C_BOOLEANUPGRADE10, "");
        if ((x10 == "false") || (x10.isEmpty())) {
            booleanUpgrade10 = false;
        } else {
            booleanUpgrade10 = Boolean.parseBoolean(x10);
            Upgrade10Button.setBackgroundResource(R.drawable.green_button);
        }
        ////////////////////////////////////////////
        editor = preferences.edit();
        // Same restore for upgrade 11, the third worker-based produce recompute.
        String x11 = preferences.getString(C_BOOLEANUPGRADE11, "");
        if ((x11 == "false") || (x11.isEmpty())) {
            booleanUpgrade11 = false;
        } else {
            booleanUpgrade11 = Boolean.parseBoolean(x11);
            Upgrade11Button.setBackgroundResource(R.drawable.green_button);
        }
        ////////////////////////////////////////////
        editor = preferences.edit();
        // Same restore for upgrade 12, the third seller-based cash recompute.
        String x12 = preferences.getString(C_BOOLEANUPGRADE12, "");
        if ((x12 == "false") || (x12.isEmpty())) {
            booleanUpgrade12 = false;
        } else {
            booleanUpgrade12 = Boolean.parseBoolean(x12);
            Upgrade12Button.setBackgroundResource(R.drawable.green_button);
        }
        ///////////////////////////////////////////
        Upgrade1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cost is kept as text and parsed with Long.valueOf in the check, the same way
                // as the stored cash.
                String cost = "100000";
                // Cash is re-read from preferences on every click instead of using ccash, so it
                // reflects purchases and updates saved since setup; a missing key reads as "0",
                // which never passes the check.
                String ccash1 = preferences.getString(C_CASH, "0");
                // Buying needs enough cash and an unset flag. With stored cash "250000", 150000 is
                // written back; with "99999", or once the flag is true, the click does nothing.
                if ((Long.valueOf(ccash1) >= Long.valueOf(cost)) && (booleanUpgrade1 == false)) {
/// Cash Spent Area
///////////////////////////////////////////////////////////////////////
                    editor.putString(C_CASH, String.valueOf(Long.valueOf(ccash1) - Long.valueOf(cost)));
                    // Committing the lowered cash before anything else means the deduction is
                    // saved even though the flag is written in a separate apply below.
                    editor.apply();
/// Change Click Produce Area
///////////////////////////////////////////////////////////////////////
                    String cpr = preferences.getString(C_CLICKPRODUCE, "1");
                    // A missing click-produce value reads as "1", so a first purchase sets it to
                    // 2.
                    Long ProduceValue = Long.valueOf(cpr);
                    // Each of upgrades 1, 5 and 9 doubles whatever is stored at that moment: 1
                    // becomes 2, and a later tier turns 2 into 4.
                    Long ProduceValueNew = ProduceValue*2;

                    // Setting the field at once blocks a second purchase in the same session,
                    // before the preference write is read back on the next setup.
                    booleanUpgrade1 = true;
/// Saving Data Area.
/////////////////////////////////////////////////////////////////////////
                    editor.putString(C_BOOLEANUPGRADE1, String.valueOf(booleanUpgrade1));
                    // The flag and the new click value are saved in the same apply.
                    editor.putString(C_CLICKPRODUCE, String.valueOf(ProduceValueNew));
                    // After this save the new value is posted as a sticky ClickCrops event.
                    // EventBus keeps the latest sticky event of each type, so a subscriber that
                    // registers later still receives it.
                    editor.apply();
/// Sending Data Area
///////////////////////////////////////////////////////////////////
                    bus.postSticky(new ClickCrops(String.valueOf(ProduceValueNew)));
////////////////////////////////////////////////////////////
                    Upgrade1Button.setBackgroundResource(R.drawable.green_button);
                }
            }
        });
        /// Button2
        ////////////////////////////////////////////
        Upgrade2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same first-tier cost as upgrade 1.
                String cost = "100000";
                // As in upgrade 1, the stored cash is re-read so that purchases made earlier on
                // this screen count.
                String ccash1 = preferences.getString(C_CASH, "0");
                // Requires 100000 or more cash and upgrade 2 unbought.
                if ((Long.valueOf(ccash1) >= Long.valueOf(cost)) && (booleanUpgrade2 == false)) {
/// Cash Spent Area
///////////////////////////////////////////////////////////////////////
                    editor.putString(C_CASH, String.valueOf(Long.valueOf(ccash1) - Long.valueOf(cost)));
                    // The cash deduction is committed first.
                    editor.apply();
/// Change Cash Area
///////////////////////////////////////////////////////////////////////
                    String ccl = preferences.getString(C_CLICKCASH, "1");
                    // A missing click-cash value reads as "1", so a first purchase sets it to 2.
                    Long CashValue = Long.valueOf(ccl);
                    // Doubling, for example 3 becomes 6; upgrades 6 and 10 double it again.
                    Long CashValueNew = CashValue*2;

                    // Marks upgrade 2 bought for the rest of this session.
                    booleanUpgrade2 = true;
/// Saving Data Area.
/////////////////////////////////////////////////////////////////////////
                    editor.putString(C_BOOLEANUPGRADE2, String.valueOf(booleanUpgrade2));
                    // The doubled value replaces the stored click cash, and the next line commits
                    // it with the flag.
                    editor.putString(C_CLICKCASH, String.valueOf(CashValueNew));
                    // The doubled value is then posted as a sticky ClickCash event and the button
                    // is painted green.
                    editor.apply();
/// Sending Data Area
///////////////////////////////////////////////////////////////////
                    bus.postSticky(new ClickCash(String.valueOf(CashValueNew)));
////////////////////////////////////////////////////////////
                    Upgrade2Button.setBackgroundResource(R.drawable.green_button);
                }
            }
        });
        /// Button3
        ////////////////////////////////////////////
        Upgrade3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First-tier cost for the worker-based produce recompute.
                String cost = "100000";
                String ccash1 = preferences.getString(C_CASH, "0");
                // Requires 100000 or more cash and upgrade 3 unbought.
                if ((Long.valueOf(ccash1) >= Long.valueOf(cost)) && (booleanUpgrade3 == false)) {
/// Cash Spent Area
///////////////////////////////////////////////////////////////////////
                    editor.putString(C_CASH, String.valueOf(Long.valueOf(ccash1) - Long.valueOf(cost)));
                    // Cash is committed before the worker values are read.
                    editor.apply();
/// Change Produce Area
///////////////////////////////////////////////////////////////////////
                    Long w1 = Long.parseLong(preferences.getString(C_WORKER1PRODUCEINCREASE, "0"));
                    // Each missing worker key reads as "0", so a worker with no stored value adds
                    // nothing to the sum.
                    Long w2 = Long.parseLong(preferences.getString(C_WORKER2PRODUCEINCREASE, "0"));
                    Long w3 = Long.parseLong(preferences.getString(C_WORKER3PRODUCEINCREASE, "0"));
                    Long w4 = Long.parseLong(preferences.getString(C_WORKER4PRODUCEINCREASE, "0"));
                    Long w5 = Long.parseLong(preferences.getString(C_WORKER5PRODUCEINCREASE, "0"));
                    // Only the first five worker keys are summed. For example, workers 1 and 2 at
                    // 5 and 3 with the rest absent give 8.
                    Long w6 = w1 + w2 + w3 + w4 + w5;

                    // The result is twice the current sum, 16 in the example above, and it
                    // replaces C_PRODUCEINCREASE instead of adding to it.
                    Long w7 = w6*2;
                    // Marks upgrade 3 bought.
                    booleanUpgrade3 = true;
/// Saving Data Area.
/////////////////////////////////////////////////////////////////////////
                    editor.putString(C_PRODUCEINCREASE, String.valueOf(w7));
                    // The new produce increase (written just above) and this flag are committed
                    // together.
                    editor.putString(C_BOOLEANUPGRADE3, String.valueOf(booleanUpgrade3));
                    editor.apply();

                    // Painted green before the sticky IpSCrops event carries the new produce
                    // increase to its subscribers.
                    Upgrade3Button.setBackgroundResource(R.drawable.green_button);
/// Sending Data Area
///////////////////////////////////////////////////////////////////
                    bus.postSticky(new IpSCrops(String.valueOf(w7)));

////////////////////////////////////////////////////////////
                }
            }
        });

/// Button4
////////////////////////////////////////////
        Upgrade4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First-tier cost for the seller-based cash recompute.
                String cost = "100000";
                String ccash1 = preferences.getString(C_CASH, "0");
                // Requires 100000 or more cash and upgrade 4 unbought.
                if ((Long.valueOf(ccash1) >= Long.valueOf(cost)) && (booleanUpgrade4 == false)) {
/// Cash Spent Area
///////////////////////////////////////////////////////////////////////
                    editor.putString(C_CASH, String.valueOf(Long.valueOf(ccash1) - Long.valueOf(cost)));
                    // Cash is committed before the seller values are read.
                    editor.apply();
/// Change Cash Area
///////////////////////////////////////////////////////////////////////
                    Long m1 = Long.parseLong(preferences.getString(C_SELLER1CASHINCREASE, "0"));
                    // Each missing seller key reads as "0".
                    Long m2 = Long.parseLong(preferences.getString(C_SELLER2CASHINCREASE, "0"));
                    Long m3 = Long.parseLong(preferences.getString(C_SELLER3CASHINCREASE, "0"));
                    Long m4 = Long.parseLong(preferences.getString(C_SELLER4CASHINCREASE, "0"));
                    Long m5 = Long.parseLong(preferences.getString(C_SELLER5CASHINCREASE, "0"));
                    // Only the first five seller keys are summed. For example, sellers at 10, 20
                    // and 5 give 35.
                    Long m6 = m1+m2+m3+m4+m5;
                    // Twice the sum, 70 in that example, which replaces C_CASHINCREASE instead of
                    // adding to it.
                    Long m7 = m6*2;
                    // Marks upgrade 4 bought.
                    booleanUpgrade4 = true;
/// Saving Data Area.
/////////////////////////////////////////////////////////////////////////
                    editor.putString(C_CASHINCREASE, String.valueOf(m7));
                    // The new cash increase (written just above) and the flag are committed
                    // together.
                    editor.putString(C_BOOLEANUPGRADE4, String.valueOf(booleanUpgrade4));
                    editor.apply();

                    // Painted green before the sticky IpSCash event carries the new cash increase
                    // to its subscribers.
                    Upgrade4Button.setBackgroundResource(R.drawable.green_button);
/// Sending Data Area
///////////////////////////////////////////////////////////////////
                    bus.postSticky(new IpSCash(String.valueOf(m7)));

////////////////////////////////////////////////////////////
                }
            }
        });

/////Button5
////////////////////////////////////////////

        Upgrade5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second-tier cost, 100000000, for the second click-produce doubling.
                String cost = "100000000";
                String ccash1 = preferences.getString(C_CASH, "0");
                // Requires 100000000 or more cash and upgrade 5 unbought.
                if ((Long.valueOf(ccash1) >= Long.valueOf(cost)) && (booleanUpgrade5 == false)) {
/// Cash Spent Area
///////////////////////////////////////////////////////////////////////
                    editor.putString(C_CASH, String.valueOf(Long.valueOf(ccash1) - Long.valueOf(cost)));
                    editor.apply();
/// Change Click Produce Area
///////////////////////////////////////////////////////////////////////
                    String cpr = preferences.getString(C_CLICKPRODUCE, "1");
                    Long ProduceValue = Long.valueOf(cpr);
                    // Doubles the stored click produce, for example 2 after upgrade 1 becomes 4.
                    Long ProduceValueNew = ProduceValue*2;

                    booleanUpgrade5 = true;
/// Saving Data Area.
/////////////////////////////////////////////////////////////////////////
                    editor.putString(C_BOOLEANUPGRADE5, String.valueOf(booleanUpgrade5));
                    // Saved together with the flag, then posted as a sticky ClickCrops event like
                    // upgrade 1.
                    editor.putString(C_CLICKPRODUCE, String.valueOf(ProduceValueNew));
                    editor.apply();
/// Sending Data Area
///////////////////////////////////////////////////////////////////
                    bus.postSticky(new ClickCrops(String.valueOf(ProduceValueNew)));
////////////////////////////////////////////////////////////
                    Upgrade5Button.setBackgroundResource(R.drawable.green_button);
                }
            }
        });
        /// Button6
        ////////////////////////////////////////////
        Upgrade6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second-tier cost for the second click-cash doubling.
                String cost = "100000000";
                String ccash1 = preferences.getString(C_CASH, "0");
                // Requires 100000000 or more cash and upgrade 6 unbought.
                if ((Long.valueOf(ccash1) >= Long.valueOf(cost)) && (booleanUpgrade6 == false)) {
/// Cash Spent Area
///////////////////////////////////////////////////////////////////////
                    editor.putString(C_CASH, String.valueOf(Long.valueOf(ccash1) - Long.valueOf(cost)));
                    editor.apply();
/// Change Cash Area
///////////////////////////////////////////////////////////////////////
                    String ccl = preferences.getString(C_CLICKCASH, "1");
                    Long CashValue = Long.valueOf(ccl);
                    // Doubles the stored click cash, for example 2 after upgrade 2 becomes 4.
                    Long CashValueNew = CashValue*2;

                    booleanUpgrade6 = true;
/// Saving Data Area.
/////////////////////////////////////////////////////////////////////////
                    editor.putString(C_BOOLEANUPGRADE6, String.valueOf(booleanUpgrade6));
                    // Saved with the flag, then posted as a sticky ClickCash event.
                    editor.putString(C_CLICKCASH, String.valueOf(CashValueNew));
                    editor.apply();
/// Sending Data Area
///////////////////////////////////////////////////////////////////
                    bus.postSticky(new ClickCash(String.valueOf(CashValueNew)));
////////////////////////////////////////////////////////////
                    Upgrade6Button.setBackgroundResource(R.drawable.green_button);
                }
            }
        });
        /// Button7
        ////////////////////////////////////////////
        Upgrade7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second-tier cost for the second worker-based recompute.
                String cost = "100000000";
                String ccash1 = preferences.getString(C_CASH, "0");
                // Requires 100000000 or more cash and upgrade 7 unbought.
                if ((Long.valueOf(ccash1) >= Long.valueOf(cost)) && (booleanUpgrade7 == false)) {
/// Cash Spent Area
///////////////////////////////////////////////////////////////////////
                    editor.putString(C_CASH, String.valueOf(Long.valueOf(ccash1) - Long.valueOf(cost)));
                    editor.apply();
/// Change Produce Area
///////////////////////////////////////////////////////////////////////
                    Long w1 = Long.parseLong(preferences.getString(C_WORKER1PRODUCEINCREASE, "0"));
                    Long w2 = Long.parseLong(preferences.getString(C_WORKER2PRODUCEINCREASE, "0"));
                    Long w3 = Long.parseLong(preferences.getString(C_WORKER3PRODUCEINCREASE, "0"));
                    Long w4 = Long.parseLong(preferences.getString(C_WORKER4PRODUCEINCREASE, "0"));
                    Long w5 = Long.parseLong(preferences.getString(C_WORKER5PRODUCEINCREASE, "0"));
                    // The same five-worker sum as upgrade 3, taken from the values stored now.
                    Long w6 = w1+w2+w3+w4+w5;
                    // The doubled sum replaces the produce increase, so buying this after upgrade
                    // 3 with unchanged workers writes the same number again.
                    Long w7 = w6*2;
                    booleanUpgrade7 = true;
/// Saving Data Area.
/////////////////////////////////////////////////////////////////////////
                    editor.putString(C_PRODUCEINCREASE, String.valueOf(w7));
                    // Saved with the flag, then posted as a sticky IpSCrops event.
                    editor.putString(C_BOOLEANUPGRADE7, String.valueOf(booleanUpgrade7));
                    editor.apply();

                    Upgrade7Button.setBackgroundResource(R.drawable.green_button);
/// Sending Data Area
///////////////////////////////////////////////////////////////////
                    bus.postSticky(new IpSCrops(String.valueOf(w7)));

////////////////////////////////////////////////////////////
                }
            }
        });

/// Button8
////////////////////////////////////////////
        Upgrade8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second-tier cost for the second seller-based recompute.
                String cost = "100000000";
                String ccash1 = preferences.getString(C_CASH, "0");
                // Requires 100000000 or more cash and upgrade 8 unbought.
                if ((Long.valueOf(ccash1) >= Long.valueOf(cost)) && (booleanUpgrade8 == false)) {
/// Cash Spent Area
///////////////////////////////////////////////////////////////////////
                    editor.putString(C_CASH, String.valueOf(Long.valueOf(ccash1) - Long.valueOf(cost)));
                    editor.apply();
/// Change Cash Area
///////////////////////////////////////////////////////////////////////
                    Long m1 = Long.parseLong(preferences.getString(C_SELLER1CASHINCREASE, "0"));
                    Long m2 = Long.parseLong(preferences.getString(C_SELLER2CASHINCREASE, "0"));
                    Long m3 = Long.parseLong(preferences.getString(C_SELLER3CASHINCREASE, "0"));
                    Long m4 = Long.parseLong(preferences.getString(C_SELLER4CASHINCREASE, "0"));
                    Long m5 = Long.parseLong(preferences.getString(C_SELLER5CASHINCREASE, "0"));
                    // The same five-seller sum as upgrade 4, taken from the values stored now.
                    Long m6 = m1+m2+m3+m4+m5;
                    // The doubled sum replaces the cash increase, so with unchanged sellers the
                    // result matches upgrade 4's.
                    Long m7 = m6*2;
                    booleanUpgrade8 = true;
/// Saving Data Area.
/////////////////////////////////////////////////////////////////////////
                    editor.putString(C_CASHINCREASE, String.valueOf(m7));
                    // Saved with the flag, then posted as a sticky IpSCash event.
                    editor.putString(C_BOOLEANUPGRADE8, String.valueOf(booleanUpgrade8));
                    editor.apply();

                    Upgrade8Button.setBackgroundResource(R.drawable.green_button);
/// Sending Data Area
///////////////////////////////////////////////////////////////////
                    bus.postSticky(new IpSCash(String.valueOf(m7)));

////////////////////////////////////////////////////////////
                }
            }
        });

///Button9
////////////////////////////////////////////
        Upgrade9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Third-tier cost, 100000000000, which exceeds the int range; it is parsed as a
                // long like the cash.
                String cost = "100000000000";
                String ccash1 = preferences.getString(C_CASH, "0");
                // Requires 100000000000 or more cash and upgrade 9 unbought.
                if ((Long.valueOf(ccash1) >= Long.valueOf(cost)) && (booleanUpgrade9 == false)) {
/// Cash Spent Area
///////////////////////////////////////////////////////////////////////
                    editor.putString(C_CASH, String.valueOf(Long.valueOf(ccash1) - Long.valueOf(cost)));
                    editor.apply();
/// Change Click Produce Area
///////////////////////////////////////////////////////////////////////
                    String cpr = preferences.getString(C_CLICKPRODUCE, "1");
                    Long ProduceValue = Long.valueOf(cpr);
                    // Third doubling of click produce: after upgrades 1 and 5 from the default, 4
                    // becomes 8.
                    Long ProduceValueNew = ProduceValue*2;

                    booleanUpgrade9 = true;
/// Saving Data Area.
/////////////////////////////////////////////////////////////////////////
                    editor.putString(C_BOOLEANUPGRADE9, String.valueOf(booleanUpgrade9));
                    // Saved with the flag, then posted as a sticky ClickCrops event.
                    editor.putString(C_CLICKPRODUCE, String.valueOf(ProduceValueNew));
                    editor.apply();
/// Sending Data Area
///////////////////////////////////////////////////////////////////
                    bus.postSticky(new ClickCrops(String.valueOf(ProduceValueNew)));
////////////////////////////////////////////////////////////
                    Upgrade9Button.setBackgroundResource(R.drawable.green_button);
                }

            }
        });
/// Button10
///////////////////////////////////////////
    Upgrade10Button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Third-tier cost for the third click-cash doubling.
            String cost = "100000000000";
            String ccash1 = preferences.getString(C_CASH, "0");
            // Requires 100000000000 or more cash and upgrade 10 unbought.
            if ((Long.valueOf(ccash1) >= Long.valueOf(cost)) && (booleanUpgrade10 == false)) {
/// Cash Spent Area
///////////////////////////////////////////////////////////////////////
                editor.putString(C_CASH, String.valueOf(Long.valueOf(ccash1) - Long.valueOf(cost)));
                editor.apply();
/// Change Cash Area
///////////////////////////////////////////////////////////////////////
                String ccl = preferences.getString(C_CLICKCASH, "1");
                Long CashValue = Long.valueOf(ccl);
                // Third doubling of click cash: after upgrades 2 and 6 from the default, 4 becomes
                // 8.
                Long CashValueNew = CashValue*2;

                booleanUpgrade10 = true;
/// Saving Data Area.
/////////////////////////////////////////////////////////////////////////
                editor.putString(C_BOOLEANUPGRADE10, String.valueOf(booleanUpgrade10));
                // Saved with the flag, then posted as a sticky ClickCash event.
                editor.putString(C_CLICKCASH, String.valueOf(CashValueNew));
                editor.apply();
/// Sending Data Area
///////////////////////////////////////////////////////////////////
                bus.postSticky(new ClickCash(String.valueOf(CashValueNew)));
////////////////////////////////////////////////////////////
                Upgrade10Button.setBackgroundResource(R.drawable.green_button);
            }
        }
    });

/// Button 11
////////////////////////////////////////////
    Upgrade11Button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Third-tier cost for the third worker-based recompute.
            String cost = "100000000000";
            String ccash1 = preferences.getString(C_CASH, "0");
            // Requires 100000000000 or more cash and upgrade 11 unbought.
            if ((Long.valueOf(ccash1) >= Long.valueOf(cost)) && (booleanUpgrade11 == false)) {
/// Cash Spent Area
///////////////////////////////////////////////////////////////////////
                editor.putString(C_CASH, String.valueOf(Long.valueOf(ccash1) - Long.valueOf(cost)));
                editor.apply();
/// Change Produce Area
///////////////////////////////////////////////////////////////////////
                Long w1 = Long.parseLong(preferences.getString(C_WORKER1PRODUCEINCREASE, "0"));
                Long w2 = Long.parseLong(preferences.getString(C_WORKER2PRODUCEINCREASE, "0"));
                Long w3 = Long.parseLong(preferences.getString(C_WORKER3PRODUCEINCREASE, "0"));
                Long w4 = Long.parseLong(preferences.getString(C_WORKER4PRODUCEINCREASE, "0"));
                Long w5 = Long.parseLong(preferences.getString(C_WORKER5PRODUCEINCREASE, "0"));
                // The same five-worker sum, read fresh at the time of the click.
                Long w6 = w1+w2+w3+w4+w5;
                // Twice the sum replaces the produce increase, as in upgrades 3 and 7.
                Long w7 = w6*2;
                booleanUpgrade11 = true;
/// Saving Data Area.
/////////////////////////////////////////////////////////////////////////
                editor.putString(C_PRODUCEINCREASE, String.valueOf(w7));
                // Saved with the flag, then posted as a sticky IpSCrops event.
                editor.putString(C_BOOLEANUPGRADE11, String.valueOf(booleanUpgrade11));
                editor.apply();

                Upgrade11Button.setBackgroundResource(R.drawable.green_button);
/// Sending Data Area
///////////////////////////////////////////////////////////////////
                bus.postSticky(new IpSCrops(String.valueOf(w7)));

////////////////////////////////////////////////////////////
            }
        }
    });
/// Button12
////////////////////////////////////////////
    Upgrade12Button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Third-tier cost for the third seller-based recompute.
            String cost = "100000000000";
            String ccash1 = preferences.getString(C_CASH, "0");
            // Requires 100000000000 or more cash and upgrade 12 unbought.
            if ((Long.valueOf(ccash1) >= Long.valueOf(cost)) && (booleanUpgrade12 == false)) {
/// Cash Spent Area
///////////////////////////////////////////////////////////////////////
                editor.putString(C_CASH, String.valueOf(Long.valueOf(ccash1) - Long.valueOf(cost)));
                editor.apply();
/// Change Cash Area
///////////////////////////////////////////////////////////////////////
                Long m1 = Long.parseLong(preferences.getString(C_SELLER1CASHINCREASE, "0"));
                Long m2 = Long.parseLong(preferences.getString(C_SELLER2CASHINCREASE, "0"));
                Long m3 = Long.parseLong(preferences.getString(C_SELLER3CASHINCREASE, "0"));
                Long m4 = Long.parseLong(preferences.getString(C_SELLER4CASHINCREASE, "0"));
                Long m5 = Long.parseLong(preferences.getString(C_SELLER5CASHINCREASE, "0"));
                // The same five-seller sum, read fresh at the time of the click.
                Long m6 = m1+m2+m3+m4+m5;
                // Twice the sum replaces the cash increase, as in upgrades 4 and 8.
                Long m7 = m6*2;
                booleanUpgrade12 = true;
/// Saving Data Area.
/////////////////////////////////////////////////////////////////////////
                editor.putString(C_CASHINCREASE, String.valueOf(m7));
                // Saved with the flag, then posted as a sticky IpSCash event.
                editor.putString(C_BOOLEANUPGRADE12, String.valueOf(booleanUpgrade12));
                editor.apply();

                Upgrade12Button.setBackgroundResource(R.drawable.green_button);
/// Sending Data Area
///////////////////////////////////////////////////////////////////
                bus.postSticky(new IpSCash(String.valueOf(m7)));

////////////////////////////////////////////////////////////
            }
        }
    });
    }


    /**
     * The subscription is sticky, so the latest CashDistribution posted anywhere is delivered as
     * soon as onStart registers. MAIN mode runs the handler on the UI thread, where setting label
     * text is allowed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CashDistribution event) {
        // CashUp must be a decimal long; it is shortened the same way as the initial cash label.
        CashFragmentUpgrades.setText(format(Long.parseLong(event.CashUp)));
    }

    /**
     * Also sticky and run on the UI thread, for cap updates.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MaxCashDistribution event) {
        // MaxCashUp is shown as it arrives, without passing through format.
        CashMax.setText(event.MaxCashUp);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here happens after onActivityCreated has found the labels, so sticky events
        // replayed on registration have views to update.
        bus.register(this);
    }

    @Override
    public void onStop() {
        // Unregistering in onStop pairs with the registration in onStart, so events are delivered
        // only between the two; each new start replays the latest sticky events.
        bus.unregister(this);
        super.onStop();
    }

}
