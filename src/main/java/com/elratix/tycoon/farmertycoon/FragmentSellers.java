/*
 * Shows five tiers of sellers that the player buys with stored cash, plus a button that unlocks
 * the next tier, and keeps every value as a string in one SharedPreferences file.
 * onActivityCreated reads those values, fills the labels, seeds missing defaults and wires the
 * buttons. Each purchase updates storage first, reads it back for the labels, recomputes the total
 * income as the sum of the five per-seller rates and posts it as a sticky IpSCash event. Incoming
 * cash and max-cash events update the labels only between onStart and onStop.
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

/**
 * Holds the labels, the unlock count and the preference handles shared by the click listeners
 * created in onActivityCreated.
 */
public class FragmentSellers extends Fragment {
    public TextView CashFragmentSellers;
    public TextView CashAddSellerType;
    public TextView CashMax;
    /**
     * Count of extra seller tiers unlocked, loaded from C_CURRENTSELLER; the unlock button raises
     * it by one per purchase and stops at 4, which reveals seller 5.
     */
    public int CurrentSeller;

    /**
     * Name of the preferences file; every key below stores its number as a decimal string, so each
     * read must parse it.
     */
    public static final String APP_PREFERENCES = "mysettings";
    /**
     * Cash balance; parsed as a BigInteger at startup but as a long in every click handler, so it
     * must fit in a long there.
     */
    public static final String C_CASH = "C_CASH";
    /**
     * Current price of each tier; when the key is absent the code uses 1000 for tier 1 and a
     * default 100 times larger for each next tier, and every purchase triples it.
     */
    public static final String C_SELLER1COST = "C_SELLER1COST";
    public static final String C_SELLER2COST = "C_SELLER2COST";
    public static final String C_SELLER3COST = "C_SELLER3COST";
    public static final String C_SELLER4COST = "C_SELLER4COST";
    public static final String C_SELLER5COST = "C_SELLER5COST";

    /**
     * Number of each tier bought, shown in the quantity labels and raised by one per purchase.
     */
    public static final String C_SELLER1COUNT = "C_SELLER1COUNT";
    public static final String C_SELLER2COUNT = "C_SELLER2COUNT";
    public static final String C_SELLER3COUNT = "C_SELLER3COUNT";
    public static final String C_SELLER4COUNT = "C_SELLER4COUNT";
    public static final String C_SELLER5COUNT = "C_SELLER5COUNT";

    /**
     * Income rate of each tier; the click handlers start from 1, 100, 10000, 1000000 and 100000000
     * when absent and double the value on each purchase.
     */
    public static final String C_SELLER1CASHINCREASE = "C_SELLER1CASHINCREASE";
    public static final String C_SELLER2CASHINCREASE = "C_SELLER2CASHINCREASE";
    public static final String C_SELLER3CASHINCREASE = "C_SELLER3CASHINCREASE";
    public static final String C_SELLER4CASHINCREASE = "C_SELLER4CASHINCREASE";
    public static final String C_SELLER5CASHINCREASE = "C_SELLER5CASHINCREASE";

    /**
     * Sum of the five tier rates, rewritten after every purchase and sent out in the IpSCash
     * event.
     */
    public static final String C_CASHINCREASE = "C_CASHINCREASE";
    public static final String C_CURRENTSELLER = "C_CURRENTSELLER";
    public static final String C_CURRENTMAXCROPS = "C_CURRENTMAXCROPS";
    public static final String C_BOOLEANUPGRADEPRODUCE = "C_BOOLEANUPGRADEPRODUCE";
    public static final String C_BOOLEANUPGRADECASH = "C_BOOLEANUPGRADECASH";
    /**
     * Maximum cash value; seeded with 10000 on first start if empty, then read into cmaxcash for
     * the label.
     */
    public static final String C_CURRENTMAXCASH = "C_CURRENTMAXCASH";
    public static final String C_CURRENTCROPVALUE = "C_CURRENTCROPVALUE";
    /**
     * Price of unlocking the next tier; seeded with 10000 and multiplied by 20 on each unlock.
     */
    public static final String C_ADDSELLERCOST = "C_ADDSELLERCOST";



    public int ClickingPower;
    SharedPreferences preferences;
    /**
     * One editor is kept and reused for every staged write and apply in this fragment.
     */
    SharedPreferences.Editor editor;
    /**
     * Default EventBus; this fragment is registered on it only between onStart and onStop.
     */
    private EventBus bus = EventBus.getDefault();
    long cmaxcash;
    /**
     * Cash read once at startup; the handlers reread C_CASH from storage instead of using this
     * field.
     */
    BigInteger ccash;
    CountDownTimer countDownTimer;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_sellers, container, false);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, which finds them because by now the fragment's
        // inflated layout is part of the activity's view hierarchy.
        CashFragmentSellers = (TextView) getActivity().findViewById(R.id.CASHFRAGMENTSELLERS);
        CashAddSellerType = (TextView) getActivity().findViewById(R.id.Add_sellerType_Cost);

        preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();

        // The empty default makes new BigInteger throw, so C_CASH must already hold a number
        // before this fragment is first shown.
        String s = preferences.getString(C_CASH,"");
        ccash = new BigInteger(s);

        // начало работы
        CashFragmentSellers.setText(""+format(Long.parseLong(String.valueOf(ccash))));

       TextView Seller1_Cost = (TextView) getActivity().findViewById(R.id.seller1_Cost);
        // With no stored price the default 1000 is formatted, so the label reads "1k".
        Seller1_Cost.setText(format(Long.valueOf(preferences.getString(C_SELLER1COST, "1000"))));
        TextView Seller1_Ips = (TextView) getActivity().findViewById(R.id.seller1_Ips);
       TextView Seller1_Quantity = (TextView) getActivity().findViewById(R.id.seller1_Quantity);
        // The stored count is shown unformatted here, while the click handler later formats it
        // with suffixes.
        Seller1_Quantity.setText(preferences.getString(C_SELLER1COUNT, "0"));

        TextView Seller2_Cost = (TextView) getActivity().findViewById(R.id.seller2_Cost);
        Seller2_Cost.setText(format(Long.valueOf(preferences.getString(C_SELLER2COST,"100000"))));
        TextView Seller2_Ips = (TextView) getActivity().findViewById(R.id.seller2_Ips);
        TextView Seller2_Quantity = (TextView) getActivity().findViewById(R.id.seller2_Quantity);
        Seller2_Quantity.setText(preferences.getString(C_SELLER2COUNT, "0"));

        TextView Seller3_Cost = (TextView) getActivity().findViewById(R.id.seller3_Cost);
        Seller3_Cost.setText(format(Long.valueOf(preferences.getString(C_SELLER3COST,"10000000"))));
        TextView Seller3_Ips = (TextView) getActivity().findViewById(R.id.seller3_Ips);
       TextView Seller3_Quantity = (TextView) getActivity().findViewById(R.id.seller3_Quantity);
        Seller3_Quantity.setText(preferences.getString(C_SELLER3COUNT, "0"));

        TextView Seller4_Cost = (TextView) getActivity().findViewById(R.id.seller4_Cost);
        Seller4_Cost.setText(format(Long.valueOf(preferences.getString(C_SELLER4COST,"100000000000"))));
        TextView Seller4_Ips = (TextView) getActivity().findViewById(R.id.seller4_Ips);
        TextView Seller4_Quantity = (TextView) getActivity().findViewById(R.id.seller4_Quantity);
        Seller4_Quantity.setText(preferences.getString(C_SELLER4COUNT, "0"));

        TextView Seller5_Cost = (TextView) getActivity().findViewById(R.id.seller5_Cost);
        Seller5_Cost.setText(format(Long.valueOf(preferences.getString(C_SELLER5COST,"100000000000000"))));
        TextView Seller5_Ips = (TextView) getActivity().findViewById(R.id.seller5_Ips);
        TextView Seller5_Quantity = (TextView) getActivity().findViewById(R.id.seller5_Quantity);
        Seller5_Quantity.setText(preferences.getString(C_SELLER5COUNT, "0"));

// At this call CurrentSeller still holds its field value, which is 0 for a new fragment, so only
// seller 1's rate is shown. The call after CurrentSeller is loaded is the one that reflects the
// stored unlock count.
setCurrentSellers();


        preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();
        s = preferences.getString(C_CURRENTSELLER,"0");
        // An absent key already yields "0"; this branch covers a stored empty string and writes
        // "0" back so later reads parse.
        if (s.equals("")){
            editor.putString(C_CURRENTSELLER, "0");
            editor.apply();
            s = "0";
        }
        CurrentSeller = Integer.parseInt(s);
        // Runs again now that CurrentSeller holds the stored unlock count, revealing the tiers
        // already unlocked.
        setCurrentSellers();

        editor = preferences.edit();
        s = preferences.getString(C_CURRENTMAXCASH,"");
        // First start only: seeds the max cash so the parse below has a number to read.
        if ( s.equals("")){
            editor.putString(C_CURRENTMAXCASH, "10000");
            editor.apply();}


        editor = preferences.edit();
        s = preferences.getString(C_ADDSELLERCOST,"");
        // On the first start the seed is only stored and the label keeps its layout text; later
        // starts show the stored price, e.g. 200000 as "200k".
        if ( s.equals("")){
            editor.putString(C_ADDSELLERCOST,"10000");
            editor.apply();}
        else
        CashAddSellerType.setText(format(Long.valueOf(s)));

        CashMax = (TextView) getActivity().findViewById(R.id.CASHMAXFRAGMENTSELLERS);
         // Relies on the seed above: the key is either stored from an earlier run or was just
         // written as 10000, and apply updates the in-memory values at once.
         cmaxcash = Long.valueOf(preferences.getString(C_CURRENTMAXCASH, ""));
        CashMax.setText(""+format(Long.parseLong(String.valueOf(cmaxcash))));



        Button seller1Increase = (Button) getActivity().findViewById(R.id.seller1_Button);
        seller1Increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String f = preferences.getString(C_SELLER1COST, "1000");
                String c = preferences.getString(C_CASH, "0");
                String g = preferences.getString(C_SELLER1COUNT, "0");
                String h = preferences.getString(C_SELLER1CASHINCREASE, "1");
                // Both strings must parse as longs; when the balance is below the price nothing is
                // stored or shown.
                if (Long.valueOf(c) >= Long.valueOf(f)) {
                    // All four writes go in one apply. Example: cash 5000, cost 1000, rate 1,
                    // count 0 becomes cash 4000, cost 3000, rate 2, count 1.
                    editor.putString(C_SELLER1COST, String.valueOf(Long.valueOf(f) * 3)); //Increase Cost
                    editor.putString(C_SELLER1COUNT, String.valueOf(Long.valueOf(g) + 1)); //Increase Personal count,
                    editor.putString(C_SELLER1CASHINCREASE,String.valueOf(Long.valueOf(h) * 2)); //Increase by Cash Increase
                    editor.putString(C_CASH,String.valueOf(Long.valueOf(c)-Long.valueOf(f)));
                    editor.apply();
                    //VIEW Increase
                    Seller1_Cost.setText(""+format(Long.parseLong(preferences.getString(C_SELLER1COST, "0"))));
                    Seller1_Ips.setText(""+format(Long.parseLong(preferences.getString(C_SELLER1CASHINCREASE, "0"))));
                    Seller1_Quantity.setText(""+format(Long.parseLong(preferences.getString(C_SELLER1COUNT, "0"))));

                    //VIEW CASH SUBTRACT
                    CashFragmentSellers.setText(""+format(Long.valueOf(c)-Long.valueOf(f)));

                    // Tiers never bought have no stored rate and count as 0 here, unlike the
                    // handlers' starting rates. Example: only seller 1 bought once gives 2 + 0 + 0
                    // + 0 + 0 = 2.
                    Long p1 = Long.parseLong(preferences.getString(C_SELLER1CASHINCREASE,"0"));
                    Long p2 = Long.parseLong(preferences.getString(C_SELLER2CASHINCREASE,"0"));
                    Long p3 = Long.parseLong(preferences.getString(C_SELLER3CASHINCREASE,"0"));
                    Long p4 = Long.parseLong(preferences.getString(C_SELLER4CASHINCREASE,"0"));
                    Long p5 = Long.parseLong(preferences.getString(C_SELLER5CASHINCREASE,"0"));
                    Long p7 = p1+p2+p3+p4+p5;
                    editor.putString(C_CASHINCREASE,String.valueOf(p7));
                    editor.apply();
                    // Sticky, so a subscriber that registers later still receives the latest total
                    // rate.
                    bus.postSticky(new IpSCash(preferences.getString(C_CASHINCREASE, "1")));
                    ((MainActivity) getActivity()).AchievementFirstSellingHire();
                }}
        });
        // Same purchase steps as seller 1, with a base price of 100000 and a starting rate of 100.
        Button seller2Increase = (Button) getActivity().findViewById(R.id.seller2_button);
       seller2Increase.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               String f = preferences.getString(C_SELLER2COST,"100000");
               String c = preferences.getString(C_CASH,"0");
               String g = preferences.getString(C_SELLER2COUNT,"0");
               String h = preferences.getString(C_SELLER2CASHINCREASE,"100");
               if (Long.valueOf(c) >= Long.valueOf(f)) {
                   // Same one-apply update as seller 1: price tripled, count plus one, rate
                   // doubled, price taken from cash.
                   editor.putString(C_SELLER2COST,String.valueOf(Long.valueOf(f) * 3));
                   editor.putString(C_SELLER2COUNT,String.valueOf(Long.valueOf(g) + 1));
                   editor.putString(C_SELLER2CASHINCREASE,String.valueOf(Long.valueOf(h) * 2));
                   editor.putString(C_CASH,String.valueOf(Long.valueOf(c)-Long.valueOf(f)));
                   editor.apply();

                   Seller2_Cost.setText(""+format(Long.parseLong(preferences.getString(C_SELLER2COST,"0"))));
                   Seller2_Ips.setText(""+format(Long.parseLong(preferences.getString(C_SELLER2CASHINCREASE,"0"))));
                   Seller2_Quantity.setText(""+format(Long.parseLong(preferences.getString(C_SELLER2COUNT,"0"))));

                   CashFragmentSellers.setText(""+format(Long.valueOf(c)-Long.valueOf(f)));

                   // The total is again the sum of all five stored rates, so it stays correct
                   // whichever tier was bought.
                   Long p1 = Long.parseLong(preferences.getString(C_SELLER1CASHINCREASE,"0"));
                   Long p2 = Long.parseLong(preferences.getString(C_SELLER2CASHINCREASE,"0"));
                   Long p3 = Long.parseLong(preferences.getString(C_SELLER3CASHINCREASE,"0"));
                   Long p4 = Long.parseLong(preferences.getString(C_SELLER4CASHINCREASE,"0"));
                   Long p5 = Long.parseLong(preferences.getString(C_SELLER5CASHINCREASE,"0"));
                   Long p7 = p1+p2+p3+p4+p5;
                   editor.putString(C_CASHINCREASE,String.valueOf(p7));
                   editor.apply();

                   bus.postSticky(new IpSCash(preferences.getString(C_CASHINCREASE, "1")));
               }}
       });
        // Same purchase steps, with a base price of 10000000 and a starting rate of 10000.
        Button seller3Increase = (Button) getActivity().findViewById(R.id.seller3_button);
        seller3Increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String f =  preferences.getString(C_SELLER3COST,"10000000");
                String c =  preferences.getString(C_CASH,"0");
                String g = preferences.getString(C_SELLER3COUNT,"0");
                String h =  preferences.getString(C_SELLER3CASHINCREASE,"10000");
                if (Long.valueOf(c) >= Long.valueOf(f)){
                    editor.putString(C_SELLER3COST,String.valueOf(Long.valueOf(f)*3));
                    editor.putString(C_SELLER3COUNT,String.valueOf(Long.valueOf(g)+1));
                    editor.putString(C_SELLER3CASHINCREASE,String.valueOf(Long.valueOf(h)*2));
                    editor.putString(C_CASH,String.valueOf(Long.valueOf(c)-Long.valueOf(f)));
                    editor.apply();
                    Seller3_Cost.setText(""+format(Long.parseLong(preferences.getString(C_SELLER3COST, "0"))));
                    Seller3_Ips.setText(""+format(Long.parseLong(preferences.getString(C_SELLER3CASHINCREASE, "0"))));
                    Seller3_Quantity.setText(""+format(Long.parseLong(preferences.getString(C_SELLER3COUNT, "0"))));

                    CashFragmentSellers.setText(""+format(Long.valueOf(c)-Long.valueOf(f)));

                    Long p1 = Long.parseLong(preferences.getString(C_SELLER1CASHINCREASE,"0"));
                    Long p2 = Long.parseLong(preferences.getString(C_SELLER2CASHINCREASE,"0"));
                    Long p3 = Long.parseLong(preferences.getString(C_SELLER3CASHINCREASE,"0"));
                    Long p4 = Long.parseLong(preferences.getString(C_SELLER4CASHINCREASE,"0"));
                    Long p5 = Long.parseLong(preferences.getString(C_SELLER5CASHINCREASE,"0"));
                    Long p7 = p1+p2+p3+p4+p5;
                    editor.putString(C_CASHINCREASE,String.valueOf(p7));
                    editor.apply();

                    bus.postSticky(new IpSCash(preferences.getString(C_CASHINCREASE, "1")));

                }}
        });

        // Same purchase steps, with a base price of 100000000000 and a starting rate of 1000000.
        Button seller4Increase = (Button) getActivity().findViewById(R.id.seller4_button);
        seller4Increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String f =  preferences.getString(C_SELLER4COST,"100000000000");
                String c =  preferences.getString(C_CASH,"0");
                String g = preferences.getString(C_SELLER4COUNT,"0");
                String h =  preferences.getString(C_SELLER4CASHINCREASE,"1000000");
                if (Long.valueOf(c) >= Long.valueOf(f)){
                    editor.putString(C_SELLER4COST,String.valueOf(Long.valueOf(f)*3));
                    editor.putString(C_SELLER4COUNT,String.valueOf(Long.valueOf(g)+1));
                    editor.putString(C_SELLER4CASHINCREASE,String.valueOf(Long.valueOf(h)*2));
                    editor.putString(C_CASH,String.valueOf(Long.valueOf(c)-Long.valueOf(f)));
                    editor.apply();
                    Seller4_Cost.setText(""+format(Long.parseLong(preferences.getString(C_SELLER4COST, "0"))));
                    Seller4_Ips.setText(""+format(Long.parseLong(preferences.getString(C_SELLER4CASHINCREASE, "0"))));
                    Seller4_Quantity.setText(""+format(Long.parseLong(preferences.getString(C_SELLER4COUNT, "0"))));

                    CashFragmentSellers.setText(""+format(Long.valueOf(c)-Long.valueOf(f)));

                    Long p1 = Long.parseLong(preferences.getString(C_SELLER1CASHINCREASE,"0"));
                    Long p2 = Long.parseLong(preferences.getString(C_SELLER2CASHINCREASE,"0"));
                    Long p3 = Long.parseLong(preferences.getString(C_SELLER3CASHINCREASE,"0"));
                    Long p4 = Long.parseLong(preferences.getString(C_SELLER4CASHINCREASE,"0"));
                    Long p5 = Long.parseLong(preferences.getString(C_SELLER5CASHINCREASE,"0"));
                    Long p7 = p1+p2+p3+p4+p5;
                    editor.putString(C_CASHINCREASE,String.valueOf(p7));
                    editor.apply();

                    bus.postSticky(new IpSCash(preferences.getString(C_CASHINCREASE, "1")));
                }}
        });

        // Same purchase steps, with a base price of 100000000000000 and a starting rate of
        // 100000000.
        Button seller5Increase = (Button) getActivity().findViewById(R.id.seller5_button);
        seller5Increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String f =  preferences.getString(C_SELLER5COST,"100000000000000");
                String c =  preferences.getString(C_CASH,"0");
                String g = preferences.getString(C_SELLER5COUNT,"0");
                String h =  preferences.getString(C_SELLER5CASHINCREASE,"100000000");
                if (Long.valueOf(c) >= Long.valueOf(f)){
                    editor.putString(C_SELLER5COST,String.valueOf(Long.valueOf(f)*3));
                    editor.putString(C_SELLER5COUNT,String.valueOf(Long.valueOf(g)+1));
                    editor.putString(C_SELLER5CASHINCREASE,String.valueOf(Long.valueOf(h)*2));
                    editor.putString(C_CASH,String.valueOf(Long.valueOf(c)-Long.valueOf(f)));
                    editor.apply();

                    Seller5_Cost.setText(""+format(Long.parseLong(preferences.getString(C_SELLER5COST, "0"))));
                    Seller5_Ips.setText(""+format(Long.parseLong(preferences.getString(C_SELLER5CASHINCREASE, "0"))));
                    Seller5_Quantity.setText(""+format(Long.parseLong(preferences.getString(C_SELLER5COUNT, "0"))));

                    CashFragmentSellers.setText(""+format(Long.valueOf(c)-Long.valueOf(f)));

                    Long p1 = Long.parseLong(preferences.getString(C_SELLER1CASHINCREASE,"0"));
                    Long p2 = Long.parseLong(preferences.getString(C_SELLER2CASHINCREASE,"0"));
                    Long p3 = Long.parseLong(preferences.getString(C_SELLER3CASHINCREASE,"0"));
                    Long p4 = Long.parseLong(preferences.getString(C_SELLER4CASHINCREASE,"0"));
                    Long p5 = Long.parseLong(preferences.getString(C_SELLER5CASHINCREASE,"0"));
                    Long p7 = p1+p2+p3+p4+p5;
                    editor.putString(C_CASHINCREASE,String.valueOf(p7));
                    editor.apply();

                    bus.postSticky(new IpSCash(preferences.getString(C_CASHINCREASE, "1")));
                }}
        });


        // Unlocks one more seller tier per click, reveals its layout and raises the unlock price.
        Button NewSellerButton = (Button) getActivity().findViewById(R.id.new_seller);
        NewSellerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            // Unlocking the next seller type: the price is multiplied by 20 on each unlock, e.g.
            // 10000 -> 200000 -> 4000000. Like the startup read, C_CASH must already hold a number
            // here. Past the fourth unlock every type is shown, so nothing more is sold.
            long cashCheck = Long.parseLong(preferences.getString(C_CASH,""));
            // Falls back to the same 10000 that onActivityCreated seeds.
            long sellerCost = Long.parseLong(preferences.getString(C_ADDSELLERCOST,"10000"));
                // The limit comes from storage, not the field; at 4 unlocks all five tiers are
                // visible and further clicks do nothing.
                if (cashCheck >= sellerCost && Integer.parseInt(preferences.getString(C_CURRENTSELLER,"0")) < 4){
                    String s = preferences.getString(C_CURRENTSELLER,"0");
                    // Reloads the count from storage before adding one, so the field and the
                    // stored value stay equal.
                    CurrentSeller =  Integer.parseInt(s);
                    CurrentSeller = CurrentSeller + 1;
                    editor.putString(C_CURRENTSELLER,String.valueOf(CurrentSeller));
                    editor.putString(C_CASH,String.valueOf(cashCheck - sellerCost));
                    // Next price is 20 times the one just paid, e.g. 10000 then 200000.
                    editor.putString(C_ADDSELLERCOST,String.valueOf(sellerCost*20));
                    editor.apply();
                    CashAddSellerType.setText(""+format(sellerCost*20));
                        // Shows the newly unlocked tier's layout and its stored rate.
                        setCurrentSellers();
                }}
        });
    }

    /**
     * With CurrentSeller = n, seller layouts 2 through n+1 are made visible and their rates
     * filled in; seller 1 is always shown. The method only makes layouts visible, never hides
     * them. Values of 4 or more all end at seller 5.
     */
    public void setCurrentSellers() {

        // Looked up on every call because setCurrentSellers is called both at startup and after
        // each unlock.
        LinearLayout View_Seller2 =  (LinearLayout) getActivity().findViewById(R.id.seller2_layout);
        LinearLayout View_Seller3 =  (LinearLayout) getActivity().findViewById(R.id.seller3_layout);
        LinearLayout View_Seller4 =  (LinearLayout) getActivity().findViewById(R.id.seller4_layout);
        LinearLayout View_Seller5 =  (LinearLayout) getActivity().findViewById(R.id.seller5_layout);

        TextView Seller1_Ips = (TextView) getActivity().findViewById(R.id.seller1_Ips);
        TextView Seller2_Ips = (TextView) getActivity().findViewById(R.id.seller2_Ips);
        TextView Seller3_Ips = (TextView) getActivity().findViewById(R.id.seller3_Ips);
        TextView Seller4_Ips = (TextView) getActivity().findViewById(R.id.seller4_Ips);
        TextView Seller5_Ips = (TextView) getActivity().findViewById(R.id.seller5_Ips);

        // Seller 1's rate is refreshed on every call, whatever the unlock count.
        Seller1_Ips.setText("" +  format(Long.parseLong(preferences.getString(C_SELLER1CASHINCREASE,"0"))));
        // Each check is cumulative, so with CurrentSeller 2 both the seller 2 and seller 3 layouts
        // are shown.
        if (CurrentSeller >= 1){
            View_Seller2.setVisibility(View.VISIBLE);
            Seller2_Ips.setText("" +  format(Long.parseLong(preferences.getString(C_SELLER2CASHINCREASE,"0"))));
        }
        if (CurrentSeller >= 2){
            View_Seller3.setVisibility(View.VISIBLE);
            Seller3_Ips.setText("" +  format(Long.parseLong(preferences.getString(C_SELLER3CASHINCREASE,"0"))));
        }
        if (CurrentSeller >= 3){
            View_Seller4.setVisibility(View.VISIBLE);
            Seller4_Ips.setText("" +  format(Long.parseLong(preferences.getString(C_SELLER4CASHINCREASE,"0"))));
        }
        if (CurrentSeller >= 4){
            View_Seller5.setVisibility(View.VISIBLE);
            Seller5_Ips.setText("" +  format(Long.parseLong(preferences.getString(C_SELLER5CASHINCREASE,"0"))));
        }
        if (CurrentSeller >= 5){
            View_Seller5.setVisibility(View.VISIBLE);
            Seller5_Ips.setText("" + format(Long.parseLong(preferences.getString(C_SELLER5CASHINCREASE,"0"))));
        }
        if (CurrentSeller >= 6){
            View_Seller5.setVisibility(View.VISIBLE);
            Seller5_Ips.setText("" + format(Long.parseLong(preferences.getString(C_SELLER5CASHINCREASE,"0"))));
        }
    }
    @Override
    public void onStart() {
        // Registering delivers the last sticky CashDistribution and MaxCashDistribution events at
        // once, so the labels catch up on every start.
        super.onStart();bus.register(this);
    }
    /**
     * Runs on the main thread, so it may set the label directly; CashUp must parse as a long.
     */
    @Subscribe(sticky = true , threadMode = ThreadMode.MAIN)
    public void onEvent(CashDistribution event) {
        CashFragmentSellers.setText(format(Long.parseLong(event.CashUp)));}
    /**
     * MaxCashUp is shown as sent, without the suffix formatting used for the other values.
     */
    @Subscribe(sticky = true , threadMode = ThreadMode.MAIN)
    public void onEvent(MaxCashDistribution event){
        CashMax.setText(event.MaxCashUp);}
    @Override
    public void onStop() {bus.unregister(this);super.onStop(); }

    /**
     * Thresholds for the short number form; floorEntry picks the largest threshold not above the
     * value.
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
     * Shortens a value to at most three significant digits with a suffix. Examples: 950 gives
     * "950", 1234 gives "1.2k", 2000 gives "2k", 15000 gives "15k", 999999 gives "999k".
     */
    public static String format(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        // Negatives are formatted by their magnitude with a leading minus, e.g. -1500 gives
        // "-1.5k".
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // The value is at least 1000 here, so an entry always exists; the largest long also falls
        // under the last threshold.
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the threshold keeps one digit after the point. Example: 1234 /
        // 100 = 12, meaning 1.2 thousands.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is kept only when the whole part is a single digit and the tenths digit is not
        // zero: 12 gives 1.2, but 20 gives 2 and 150 gives 15.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        // Integer division drops the tenths when no decimal is wanted, so 150 gives "15k" and 20
        // gives "2k".
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
}
