/*
 * Runs the worker-hiring screen of the game. All game state is kept as decimal strings in one
 * SharedPreferences file. onActivityCreated looks up views in the host activity, seeds missing
 * keys, shows saved prices and counts, and wires six buttons: five buy a worker of one tier, and
 * one unlocks the next tier. Each purchase rewrites that tier's price, count and production, sums
 * all five production values and posts the total as a sticky IpSCrops event. Between onStart and
 * onStop the fragment listens on the default EventBus for cash and max-cash updates and shows them
 * through format.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentFarmers extends Fragment {

    /**
     * Name of the private preferences file. Every key below is stored in it as a string and parsed
     * with Long or Integer when read, so a stored value that is not numeric makes the reading code
     * throw.
     */
    public static final String APP_PREFERENCES = "mysettings";
    /**
     * Current cash. It is read with an empty default in onActivityCreated and in the unlock
     * handler, so it must already be stored before either runs.
     */
    public static final String    C_CASH = "C_CASH";
    /**
     * Each tier has three keys: its price, how many were hired, and its production value. On every
     * purchase the buy handlers multiply the price by 3, add 1 to the count and double the
     * production.
     */
    public static final String    C_WORKER1COST = "C_WORKER1COST";
    public static final String    C_WORKER1COUNT = "C_WORKER1COUNT";
    public static final String    C_WORKER1PRODUCEINCREASE = "C_WORKER1PRODUCEINCREASE";

    public static final String    C_WORKER2COST = "C_WORKER2COST";
    public static final String    C_WORKER2COUNT = "C_WORKER2COUNT";
    public static final String    C_WORKER2PRODUCEINCREASE = "C_WORKER2PRODUCEINCREASE";

    public static final String    C_WORKER3COST = "C_WORKER3COST";
    public static final String    C_WORKER3COUNT = "C_WORKER3COUNT";
    public static final String    C_WORKER3PRODUCEINCREASE = "C_WORKER3PRODUCEINCREASE";

    public static final String    C_WORKER4COST = "C_WORKER4COST";
    public static final String    C_WORKER4COUNT = "C_WORKER4COUNT";
    public static final String    C_WORKER4PRODUCEINCREASE = "C_WORKER4PRODUCEINCREASE";

    public static final String    C_WORKER5COST = "C_WORKER5COST";
    public static final String    C_WORKER5COUNT = "C_WORKER5COUNT";
    public static final String    C_WORKER5PRODUCEINCREASE = "C_WORKER5PRODUCEINCREASE";

    /**
     * Number of extra tiers unlocked, from 0 to 4. It is seeded to "0" on first start, and
     * setCurrentFarmers turns it into visible rows.
     */
    public static final String    C_CURRENTFARMER = "C_CURRENTFARMER";

    /**
     * Price of the next tier unlock. It starts at 10000 and is multiplied by 20 per unlock: 10000,
     * 200000, 4000000, then 80000000.
     */
    public static final String    C_ADDWORKERCOST = "C_ADDWORKERCOST";
    /**
     * Sum of the five tiers' production values. It is recomputed after every purchase and sent in
     * IpSCrops.
     */
    public static final String C_PRODUCEINCREASE = "C_PRODUCEINCREASE";
    /**
     * Maximum cash, seeded to 10000 when missing and shown in CashMax at startup.
     */
    public static final String C_CURRENTMAXCASH = "C_CURRENTMAXCASH";
    public static final String C_CURRENTMAXCROPS = "C_CURRENTMAXCROPS";



    /**
     * Assigned in onActivityCreated and used by every handler and by setCurrentFarmers. apply()
     * updates the in-memory values at once, which is why handlers can read back what they just
     * wrote.
     */
    SharedPreferences preferences;
    public TextView CashFragmentFarmers;
    public TextView CashMax;
    public TextView CashAddWorkerType;
    /**
     * One shared editor, reused by all click handlers. Each put is followed by apply() before the
     * values are read back.
     */
    SharedPreferences.Editor editor;
    /**
     * Mirrors C_CURRENTFARMER and decides which tier rows setCurrentFarmers reveals.
     */
    public int CurrentFarmer;
    /**
     * Max cash parsed once at startup. Later updates arrive through MaxCashDistribution and go
     * straight to the view instead.
     */
    long cmaxcash;
    public int ClickingPower;
    /**
     * Cash parsed at startup. It is only used to build the initial cash label.
     */
    BigInteger ccash;
    CountDownTimer countDownTimer;
    /**
     * Default EventBus instance, used both to post IpSCrops and to receive the cash events.
     */
    private EventBus bus = EventBus.getDefault();
    /**
     * Maps each threshold to its display suffix, so that floorEntry in format picks the largest
     * threshold not above the value.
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



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. Views are looked up through the activity in onActivityCreated,
        // which relies on this view being attached to the activity by then.
        View view  = inflater.inflate(R.layout.fragment_farmers, container, false);
        return view;
    }

    /**
     * The order matters here: preferences must be assigned before setCurrentFarmers or any handler
     * runs, C_CASH must already hold a number, and the max-cash key is seeded before it is parsed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CashFragmentFarmers = (TextView) getActivity().findViewById(R.id.CASHFRAGMENTFARMERS);
        CashAddWorkerType = (TextView) getActivity().findViewById(R.id.Add_worker_Cost);
        preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();
        String s = preferences.getString(C_CASH,"");
        // Throws NumberFormatException if C_CASH was never stored, because the default is empty.
        ccash = new BigInteger(s);
        // The cash is converted back to a long for formatting, so the stored value must fit in a
        // long.
        CashFragmentFarmers.setText("" + (format(Long.parseLong(String.valueOf(ccash)))));


        final TextView Worker1_Cost = (TextView) getActivity().findViewById(R.id.worker1_Cost);
        // The defaults shown here (1000, 100000, 10000000, 100000000000, 100000000000000) match
        // the ones the buy handlers use, so a tier never bought shows its first price.
        Worker1_Cost.setText(format(Long.valueOf(preferences.getString(C_WORKER1COST, "1000"))));


        final TextView Worker1_Ips = (TextView) getActivity().findViewById(R.id.worker1_Ips);


        final TextView Worker1_Quantity = (TextView) getActivity().findViewById(R.id.worker1_Quantity);
        Worker1_Quantity.setText(preferences.getString(C_WORKER1COUNT,"0"));

        final TextView Worker2_Cost = (TextView) getActivity().findViewById(R.id.worker2_Cost);
        Worker2_Cost.setText(format(Long.valueOf(preferences.getString(C_WORKER2COST,"100000"))));


        final TextView Worker2_Ips = (TextView) getActivity().findViewById(R.id.worker2_Ips);

        final TextView Worker2_Quantity = (TextView) getActivity().findViewById(R.id.worker2_Quantity);
        Worker2_Quantity.setText(preferences.getString(C_WORKER2COUNT,"0"));

        final TextView Worker3_Cost = (TextView) getActivity().findViewById(R.id.worker3_Cost);
        Worker3_Cost.setText(format(Long.valueOf(preferences.getString(C_WORKER3COST,"10000000"))));


        final TextView Worker3_Ips = (TextView) getActivity().findViewById(R.id.worker3_Ips);

        final TextView Worker3_Quantity = (TextView) getActivity().findViewById(R.id.worker3_Quantity);
        Worker3_Quantity.setText(preferences.getString(C_WORKER3COUNT,"0"));

        final TextView Worker4_Cost = (TextView) getActivity().findViewById(R.id.worker4_Cost);
        Worker4_Cost.setText(format(Long.valueOf(preferences.getString(C_WORKER4COST,"100000000000"))));


        final TextView Worker4_Ips = (TextView) getActivity().findViewById(R.id.worker4_Ips);

        final TextView Worker4_Quantity = (TextView) getActivity().findViewById(R.id.worker4_Quantity);
        Worker4_Quantity.setText(preferences.getString(C_WORKER4COUNT,"0"));

        final TextView Worker5_Cost = (TextView) getActivity().findViewById(R.id.worker5_Cost);
        Worker5_Cost.setText(format(Long.valueOf(preferences.getString(C_WORKER5COST,"100000000000000"))));


        final TextView Worker5_Ips = (TextView) getActivity().findViewById(R.id.worker5_Ips);

        final TextView Worker5_Quantity = (TextView) getActivity().findViewById(R.id.worker5_Quantity);
        Worker5_Quantity.setText(preferences.getString(C_WORKER5COUNT,"0"));

        final TextView Textview_Current_Worker_Cost = (TextView) getActivity().findViewById(R.id.Add_worker_Cost);
        // Add_worker_Cost is the same view as CashAddWorkerType, so the unlock price appears in
        // one label.
        Textview_Current_Worker_Cost.setText(format(Long.valueOf(preferences.getString(C_ADDWORKERCOST,"10000"))));

        // CurrentFarmer still holds its field value here, so only tiers unlocked by that value
        // are revealed; the call after C_CURRENTFARMER is read applies the saved count.
        setCurrentFarmers();

        preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();
        s = preferences.getString(C_CURRENTFARMER,"");
        // On first launch the key is seeded to "0" so that Integer.parseInt below gets a number.
        if (s.equals("")){
            editor.putString(C_CURRENTFARMER, "0");
            s = "0";
            editor.apply();
        }

        // Only now does CurrentFarmer hold the saved count. The second call reveals every tier
        // unlocked in earlier sessions.
        CurrentFarmer = Integer.parseInt(s);
        setCurrentFarmers();

        editor = preferences.edit();
        // Seeds the unlock price when missing. Otherwise it shows the saved price over the default
        // drawn earlier.
        s = preferences.getString(C_ADDWORKERCOST,"");
        if (s.equals("")){
            editor.putString(C_ADDWORKERCOST, "10000");
            editor.apply();
        } else {
            Textview_Current_Worker_Cost.setText(format((Long.valueOf(s))));
        }
        // Only tier 1's production is seeded, to 1. Tiers 2 to 5 take their starting production
        // from the buy handler defaults on first purchase.
        s = preferences.getString(C_WORKER1PRODUCEINCREASE,"");
        if (s.equals("")){
            editor.putString(C_WORKER1PRODUCEINCREASE, "1");
            editor.apply();

        }

        editor = preferences.edit();
        // Seeding here guarantees that the parse of C_CURRENTMAXCASH a few lines down finds a
        // number.
        s = preferences.getString(C_CURRENTMAXCASH,"");
        if (s.equals("")){
            editor.putString(C_CURRENTMAXCASH, "10000");
            editor.apply();

        }

        editor = preferences.edit();
        s = preferences.getString(C_ADDWORKERCOST,"");
        if (s.equals("")){
            editor.putString(C_ADDWORKERCOST, "10000");
            editor.apply();

        } else {
            CashAddWorkerType.setText(format((Long.valueOf(s))));
        }

        CashMax = (TextView) getActivity().findViewById(R.id.CASHMAXFRAGMENTFARMERS);
        // Relies on the seeding above, because the read itself has an empty default.
        cmaxcash = Long.valueOf(preferences.getString(C_CURRENTMAXCASH, ""));
        CashMax.setText("" + (format(Long.parseLong(String.valueOf(cmaxcash)))));





        //////////////////Worker1/////////////////////////////////////


        Button worker1Increase = (Button) getActivity().findViewById(R.id.worker1_Button);
        // Buys one tier-1 worker. For example, with price 1000, cash 5000, count 0 and production
        // 1, the handler stores price 3000, count 1, production 2 and cash 4000. After n purchases
        // the production is 2 to the power n.
        worker1Increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String f = preferences.getString(C_WORKER1COST, "1000");
                String c = preferences.getString(C_CASH, "0");
                String g = preferences.getString(C_WORKER1COUNT, "0");
                String h = preferences.getString(C_WORKER1PRODUCEINCREASE, "1");


                // A purchase happens only when cash covers the price. Otherwise nothing is written
                // and nothing on screen changes.
                if (Long.valueOf(c) >= Long.valueOf(f)) {
                    editor.putString(C_WORKER1COST, String.valueOf(Long.valueOf(f) * 3));
                    editor.putString(C_WORKER1COUNT, String.valueOf(Long.valueOf(g) + (1)));
                    editor.putString(C_WORKER1PRODUCEINCREASE, String.valueOf(Long.valueOf(h) * 2));
                    editor.putString(C_CASH, String.valueOf(Long.valueOf(c) - (Long.valueOf(f))));
                    // Applied before the read-backs below, so the labels show the new values.
                    editor.apply();

                    Worker1_Cost.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER1COST, "0")))));
                    Worker1_Ips.setText("" + (format(Long.valueOf(preferences.getString(C_WORKER1PRODUCEINCREASE, "0")))));
                    Worker1_Quantity.setText("" + (format(Long.valueOf(preferences.getString(C_WORKER1COUNT, "0")))));
                    // The cash label uses the difference computed here rather than a re-read
                    // value. That difference equals what was just stored.
                    CashFragmentFarmers.setText("" + (format(Long.valueOf(c) - (Long.valueOf(f)))));
                    // Tiers never bought have no production key and count as 0. For example, tier
                    // 1 at 2 and tier 2 at 200 give a total of 202.
                    Long p1 = Long.parseLong(preferences.getString(C_WORKER1PRODUCEINCREASE, "0"));
                    Long p2 = Long.parseLong(preferences.getString(C_WORKER2PRODUCEINCREASE, "0"));
                    Long p3 = Long.parseLong(preferences.getString(C_WORKER3PRODUCEINCREASE, "0"));
                    Long p4 = Long.parseLong(preferences.getString(C_WORKER4PRODUCEINCREASE, "0"));
                    Long p5 = Long.parseLong(preferences.getString(C_WORKER5PRODUCEINCREASE, "0"));
                    editor.putString(C_PRODUCEINCREASE, String.valueOf(p1 + p2 + p3 + p4 + p5));
                    editor.apply();



                    // Posted sticky, so a subscriber that registers later still receives the
                    // latest total production.
                    bus.postSticky(new IpSCrops(preferences.getString(C_PRODUCEINCREASE, "1")));

                    ((MainActivity) getActivity()).AchievementFirstFarmingHire();



                }
            }
        });


        //////////////////Worker2/////////////////////////////////////




        Button worker2Increase = (Button) getActivity().findViewById(R.id.worker2_button);
        // Same steps as tier 1, with base price 100000 and starting production 100. The first
        // purchase stores production 200 and price 300000.
        worker2Increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String f = preferences.getString(C_WORKER2COST, "100000");
                String c = preferences.getString(C_CASH, "0");
                String g = preferences.getString(C_WORKER2COUNT, "0");
                // This default is the tier's starting production. It applies only until the first
                // purchase writes the key.
                String h = preferences.getString(C_WORKER2PRODUCEINCREASE, "100");


                if (Long.valueOf(c) >= Long.valueOf(f)) {
                    editor.putString(C_WORKER2COST, String.valueOf(Long.valueOf(f) * 3));
                    editor.putString(C_WORKER2COUNT, String.valueOf(Long.valueOf(g) + (1)));
                    editor.putString(C_WORKER2PRODUCEINCREASE, String.valueOf(Long.valueOf(h) * 2));
                    editor.putString(C_CASH, String.valueOf(Long.valueOf(c) - (Long.valueOf(f))));
                    editor.apply();

                    Worker2_Cost.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER2COST, "0")))));
                    Worker2_Ips.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER2PRODUCEINCREASE, "0")))));
                    Worker2_Quantity.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER2COUNT, "0")))));
                    CashFragmentFarmers.setText("" + (format(Long.valueOf(c) - (Long.valueOf(f)))));
                    Long p1 = Long.parseLong(preferences.getString(C_WORKER1PRODUCEINCREASE, "0"));
                    Long p2 = Long.parseLong(preferences.getString(C_WORKER2PRODUCEINCREASE, "0"));
                    Long p3 = Long.parseLong(preferences.getString(C_WORKER3PRODUCEINCREASE, "0"));
                    Long p4 = Long.parseLong(preferences.getString(C_WORKER4PRODUCEINCREASE, "0"));
                    Long p5 = Long.parseLong(preferences.getString(C_WORKER5PRODUCEINCREASE, "0"));
                    editor.putString(C_PRODUCEINCREASE, String.valueOf(p1 + p2 + p3 + p4 + p5));
                    editor.apply();

                    bus.postSticky(new IpSCrops(preferences.getString(C_PRODUCEINCREASE, "1")));



                }
            }
        });

        //////////////////Worker3/////////////////////////////////////




        Button worker3Increase = (Button) getActivity().findViewById(R.id.worker3_button);
        // Tier 3 follows the same steps, with base price 10000000 and starting production 10000.
        // The first purchase stores production 20000.
        worker3Increase.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                String f = preferences.getString(C_WORKER3COST, "10000000");
                String c = preferences.getString(C_CASH, "0");
                String g = preferences.getString(C_WORKER3COUNT, "0");
                String h = preferences.getString(C_WORKER3PRODUCEINCREASE, "10000");


                if (Long.valueOf(c) >= Long.valueOf(f)) {
                    editor.putString(C_WORKER3COST, String.valueOf(Long.valueOf(f) * 3));
                    editor.putString(C_WORKER3COUNT, String.valueOf(Long.valueOf(g) + (1)));
                    editor.putString(C_WORKER3PRODUCEINCREASE, String.valueOf(Long.valueOf(h) * 2));
                    editor.putString(C_CASH, String.valueOf(Long.valueOf(c) - (Long.valueOf(f))));
                    editor.apply();

                    Worker3_Cost.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER3COST, "0")))));
                    Worker3_Ips.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER3PRODUCEINCREASE, "0")))));
                    Worker3_Quantity.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER3COUNT, "0")))));
                    CashFragmentFarmers.setText("" + (format(Long.valueOf(c) - (Long.valueOf(f)))));
                    Long p1 = Long.parseLong(preferences.getString(C_WORKER1PRODUCEINCREASE, "0"));
                    Long p2 = Long.parseLong(preferences.getString(C_WORKER2PRODUCEINCREASE, "0"));
                    Long p3 = Long.parseLong(preferences.getString(C_WORKER3PRODUCEINCREASE, "0"));
                    Long p4 = Long.parseLong(preferences.getString(C_WORKER4PRODUCEINCREASE, "0"));
                    Long p5 = Long.parseLong(preferences.getString(C_WORKER5PRODUCEINCREASE, "0"));
                    editor.putString(C_PRODUCEINCREASE, String.valueOf(p1 + p2 + p3 + p4 + p5));
                    editor.apply();

                   bus.postSticky(new IpSCrops(preferences.getString(C_PRODUCEINCREASE, "1")));

                }
           }
        });

        //////////////////Worker4/////////////////////////////////////



        Button worker4Increase = (Button) getActivity().findViewById(R.id.worker4_button);
        // Tier 4 follows the same steps, with base price 100000000000 and starting production
        // 1000000.
        worker4Increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String f = preferences.getString(C_WORKER4COST, "100000000000");
                String c = preferences.getString(C_CASH, "0");
                String g = preferences.getString(C_WORKER4COUNT, "0");
                String h = preferences.getString(C_WORKER4PRODUCEINCREASE, "1000000");


                if (Long.valueOf(c) >= Long.valueOf(f)) {
                    editor.putString(C_WORKER4COST, String.valueOf(Long.valueOf(f) * 3));
                    editor.putString(C_WORKER4COUNT, String.valueOf(Long.valueOf(g) + (1)));
                    editor.putString(C_WORKER4PRODUCEINCREASE, String.valueOf(Long.valueOf(h) * 2));
                    editor.putString(C_CASH, String.valueOf(Long.valueOf(c) - (Long.valueOf(f))));
                    editor.apply();

                    Worker4_Cost.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER4COST, "0")))));
                    Worker4_Ips.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER4PRODUCEINCREASE, "0")))));
                    Worker4_Quantity.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER4COUNT, "0")))));
                    CashFragmentFarmers.setText("" + (format(Long.valueOf(c) - (Long.valueOf(f)))));
                    Long p1 = Long.parseLong(preferences.getString(C_WORKER1PRODUCEINCREASE, "0"));
                    Long p2 = Long.parseLong(preferences.getString(C_WORKER2PRODUCEINCREASE, "0"));
                    Long p3 = Long.parseLong(preferences.getString(C_WORKER3PRODUCEINCREASE, "0"));
                    Long p4 = Long.parseLong(preferences.getString(C_WORKER4PRODUCEINCREASE, "0"));
                    Long p5 = Long.parseLong(preferences.getString(C_WORKER5PRODUCEINCREASE, "0"));
                    editor.putString(C_PRODUCEINCREASE, String.valueOf(p1 + p2 + p3 + p4 + p5));
                    editor.apply();

                    bus.postSticky(new IpSCrops(preferences.getString(C_PRODUCEINCREASE, "1")));


                }
            }
        });

        //////////////////Worker5/////////////////////////////////////



        Button worker5Increase = (Button) getActivity().findViewById(R.id.worker5_button);
        // Tier 5 follows the same steps, with base price 100000000000000 and starting production
        // 100000000.
        worker5Increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String f = preferences.getString(C_WORKER5COST, "100000000000000");
                String c = preferences.getString(C_CASH, "0");
                String g = preferences.getString(C_WORKER5COUNT, "0");
                String h = preferences.getString(C_WORKER5PRODUCEINCREASE, "100000000");


                if (Long.valueOf(c) >= Long.valueOf(f)) {
                    editor.putString(C_WORKER5COST, String.valueOf(Long.valueOf(f) * 3));
                    editor.putString(C_WORKER5COUNT, String.valueOf(Long.valueOf(g) + (1)));
                    editor.putString(C_WORKER5PRODUCEINCREASE, String.valueOf(Long.valueOf(h) * 2));
                    editor.putString(C_CASH, String.valueOf(Long.valueOf(c) - (Long.valueOf(f))));
                    editor.apply();

                    Worker5_Cost.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER5COST, "0")))));
                    Worker5_Ips.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER5PRODUCEINCREASE, "0")))));
                    Worker5_Quantity.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER5COUNT, "0")))));
                    CashFragmentFarmers.setText("" + (format(Long.valueOf(c) - (Long.valueOf(f)))));
                    Long p1 = Long.parseLong(preferences.getString(C_WORKER1PRODUCEINCREASE, "0"));
                    Long p2 = Long.parseLong(preferences.getString(C_WORKER2PRODUCEINCREASE, "0"));
                    Long p3 = Long.parseLong(preferences.getString(C_WORKER3PRODUCEINCREASE, "0"));
                    Long p4 = Long.parseLong(preferences.getString(C_WORKER4PRODUCEINCREASE, "0"));
                    Long p5 = Long.parseLong(preferences.getString(C_WORKER5PRODUCEINCREASE, "0"));
                    editor.putString(C_PRODUCEINCREASE, String.valueOf(p1 + p2 + p3 + p4 + p5));
                    editor.apply();
                    bus.postSticky(new IpSCrops(preferences.getString(C_PRODUCEINCREASE, "1")));



                }
            }
        });


        //////////////////////////New Worker///////////////////////////////////////////////////////////////////////////////////
        Button NewWorkerButton = (Button) getActivity().findViewById(R.id.new_worker);



        // Unlocks the next tier. For example, with cash 15000, unlock price 10000 and count 0, it
        // stores count 1, cash 5000 and price 200000, then reveals the tier-2 row.
        NewWorkerButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Reads C_CASH with an empty default, so cash must have been stored before this
                // button is pressed. Past the fourth unlock every tier is shown, so nothing more is
                // sold.
                long cashCheck = Long.parseLong(preferences.getString(C_CASH,""));
                long workerCost = Long.parseLong(preferences.getString(C_ADDWORKERCOST, "10000"));
                // The count is capped below 4 here, so the stored value never goes above 4 through
                // this button.
                if (cashCheck >= (workerCost) && Integer.parseInt(preferences.getString(C_CURRENTFARMER, "0")) < 4) {
                    String s = preferences.getString(C_CURRENTFARMER, "0");
                    CurrentFarmer = Integer.parseInt(s);
                    CurrentFarmer = CurrentFarmer + 1;


                    // CurrentFarmer is reloaded from preferences above, so the stored count stays
                    // the source of truth and the field follows it.
                    editor.putString(C_CURRENTFARMER, String.valueOf(CurrentFarmer));
                    editor.putString(C_CASH, String.valueOf(cashCheck - workerCost));
                    editor.putString(C_ADDWORKERCOST, String.valueOf(workerCost * 20));
                    editor.apply();

                    // The label shows the new price computed locally, which equals the value just
                    // stored.
                    CashAddWorkerType.setText("" + (format(workerCost * 20)));
                    setCurrentFarmers();


                }
            }
        });
    }













    /**
     * Shows worker rows according to CurrentFarmer: count 1 shows tier 2, up to count 4 for tier
     * 5. Rows are only made visible here, never hidden, so the initially hidden state comes from
     * the layout. Needs preferences to be assigned first.
     */
    public void setCurrentFarmers() {


        // Rows and labels are looked up again on every call, so this works from both
        // onActivityCreated and the unlock handler.
        LinearLayout View_Worker2 = (LinearLayout) getActivity().findViewById(R.id.worker2_layout);
        LinearLayout View_Worker3 = (LinearLayout) getActivity().findViewById(R.id.worker3_layout);
        LinearLayout View_Worker4 = (LinearLayout) getActivity().findViewById(R.id.worker4_layout);
        LinearLayout View_Worker5 = (LinearLayout) getActivity().findViewById(R.id.worker5_layout);

        TextView Worker1_Ips = (TextView) getActivity().findViewById(R.id.worker1_Ips);
        TextView Worker2_Ips = (TextView) getActivity().findViewById(R.id.worker2_Ips);
        TextView Worker3_Ips = (TextView) getActivity().findViewById(R.id.worker3_Ips);
        TextView Worker4_Ips = (TextView) getActivity().findViewById(R.id.worker4_Ips);
        TextView Worker5_Ips = (TextView) getActivity().findViewById(R.id.worker5_Ips);

        // Tier 1 is always shown, so its production label is refreshed on every call.
        Worker1_Ips.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER1PRODUCEINCREASE, "0")))));





            // The checks are cumulative: a count of 3, for instance, passes the first three and
            // shows tiers 2, 3 and 4 with their production.
            if (CurrentFarmer >= 1) {
                Worker2_Ips.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER2PRODUCEINCREASE, "0")))));
                View_Worker2.setVisibility(View.VISIBLE);
            }
            if (CurrentFarmer >= 2) {
                View_Worker3.setVisibility(View.VISIBLE);
                Worker3_Ips.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER3PRODUCEINCREASE, "0")))));
            }
            if (CurrentFarmer >= 3) {
                View_Worker4.setVisibility(View.VISIBLE);
                Worker4_Ips.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER4PRODUCEINCREASE, "0")))));
            }
            if (CurrentFarmer >= 4) {
                View_Worker5.setVisibility(View.VISIBLE);
                Worker5_Ips.setText("" + (format(Long.parseLong(preferences.getString(C_WORKER5PRODUCEINCREASE, "0")))));
            }
            // Counts of 5 or more, which the unlock button never stores, only keep tier 5 visible,
            // the same as a count of 4.
            if (CurrentFarmer >= 5) {
                View_Worker5.setVisibility(View.VISIBLE);
            }

            if (CurrentFarmer >= 6) {
                View_Worker5.setVisibility(View.VISIBLE);
            }


        }







    /**
     * Registering here delivers any stored sticky cash events at once. The labels exist by now,
     * because onActivityCreated runs before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        bus.register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CashDistribution event){
        // CashUp must be a numeric string that fits in a long, or parsing throws on the main
        // thread.
        CashFragmentFarmers.setText(format(Long.parseLong(event.CashUp)));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MaxCashDistribution event){
        // Max cash from events is shown as received, without going through format.
        CashMax.setText(event.MaxCashUp);
    }




    @Override
    public void onStop() {
        // Unregistering here stops events from reaching the labels while the fragment is stopped.
        // Sticky events posted meanwhile are delivered again on the next onStart.
        bus.unregister(this);
        super.onStop();
    }


    /**
     * Formats a value with one of the suffixes. For example, 1500 becomes "1.5k", 23456 becomes
     * "23k", 2000000 becomes "2Mio" and 999 stays "999".
     */
    public static String format(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        // Negative values are formatted as their magnitude with a leading minus, so -1500 gives
        // "-1.5k".
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // This entry is never null, because the value is at least 1000 here and the smallest key
        // is 1000.
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Integer division truncates rather than rounds, so 1999 gives 19 and shows as "1.9k".
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is kept only for a single-digit integer part that is not whole. For example,
        // 15 gives "1.5", while 20 gives "2" and 234 gives "23".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
}
