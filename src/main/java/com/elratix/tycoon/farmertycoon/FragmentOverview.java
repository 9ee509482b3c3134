/*
 * Shows and updates the farm's core numbers: produce, cash, their caps, per-second and per-click
 * rates, and value per acre. All of them are kept as decimal strings in the "mysettings"
 * SharedPreferences. Setup seeds defaults on first run and ends an expired click booster. It then
 * starts a one-second timer that sells produce for cash, grows produce and posts the new cash as a
 * sticky CashDistribution event. The sowing and harvesting buttons change the same stored values
 * within the caps, and sticky EventBus handlers redraw labels when other screens post new rates or
 * caps. The timer thread and the click handlers share the preferences, editor and cached value
 * fields.
 */
package com.elratix.tycoon.farmertycoon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views are looked up through the activity in onActivityCreated, so every TextView field stays
 * null until that method has run; the timer, buttons and bus handlers all rely on it.
 */
public class FragmentOverview extends Fragment {
    /**
     * animation is the pulse played on a button after an accepted click; shake is played on a
     * button when a click is refused.
     */
    Animation animation, shake;
    /**
     * Reassigned by the timer thread and by the click handlers, but every assignment opens the
     * same "mysettings" file, so all of them see one shared store.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    CountDownTimer countDownTimer;
    Timer timer;
    private EventBus bus = EventBus.getDefault();

    public TextView Produce, Cash, CashClick, CropsClick, CashIPS, CropsIPS, ValuePerAcre, CashMax, ProduceMax;
    /**
     * Sorted by threshold so format can use floorEntry to find the largest unit not above a value;
     * thresholds are powers of 1000 from 1,000 up to 10^18.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();

    static {
        suffixes.put(1000L, "k");
        suffixes.put(1_000_000L, "Mio");
        suffixes.put(1_000_000_000L, "Tr");
        suffixes.put(1_000_000_000_000L, "Qa");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }
    /**
     * Holds whichever per-click amount was parsed last, C_CLICKPRODUCE by sowing or C_CLICKCASH by
     * harvesting; each handler parses its own value before using it.
     */
    public int ClickingPower;
    /**
     * Caps on stored cash and produce. cmaxcash is reread on each tick and on each harvest click,
     * while cmaxcrops is refreshed only during setup and on sowing clicks.
     */
    long cmaxcash, cmaxcrops;
    /**
     * ccash and cproduce hold the last cash and produce values computed here and are what the
     * labels show; csecondcash and csecondproduce hold the per-tick amounts added to them.
     */
    BigInteger cproduce, ccash, csecondcash, csecondproduce;
    /**
     * csecondSell is the produce sold per tick, read from C_CASHINCREASE, and csecondValue the
     * cash earned per unit, read from C_CURRENTCROPVALUE.
     */
    long csecondSell, csecondValue;

    /**
     * Keys in the APP_PREFERENCES file. Numbers are stored as decimal strings and flags as "true"
     * or "false", so every read is followed by a parse.
     */
    public static final String C_COUNT = "C_COUNT", C_PRODUCE = "C_PRODUCE", C_CASH = "C_CASH", C_CLICKCASH = "C_CLICKCASH", C_CLICKPRODUCE = "C_CLICKPRODUCE",
            C_SECOND = "C_SECOND", C_CASHINCREASE = "C_CASHINCREASE", C_PRODUCEINCREASE = "C_PRODUCEINCREASE", C_CURRENTMAXCROPS = "C_CURRENTMAXCROPS",
            C_CURRENTMAXCASH = "C_CURRENTMAXCASH", C_CURRENTCROPVALUE = "C_CURRENTCROPVALUE", APP_PREFERENCES = "mysettings",
            C_DATE = "C_DATE", C_CLICKBONUSPRODUCE = "C_CLICKBONUSPRODUCE", C_CLICKBONUSCASH = "C_CLICKBONUSCASH",
            C_CLICKBONUSCHANGED = "C_CLICKBONUSCHANGED", C_CLICKBONUSCLICKED = "C_CLICKBONUSCLICKED", C_CLICKBONUSCLICKEDTIME = "C_CLICKBONUSCLICKEDTIME",
            C_CLICKBONUSCLICKED2 = "C_CLICKBONUSCLICKED2";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_overview, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Produce = (TextView) getActivity().findViewById(R.id.Produce);
        CashIPS = (TextView) getActivity().findViewById(R.id.CashIPS);
        CropsIPS = (TextView) getActivity().findViewById(R.id.CropsIPS);
        CashClick = (TextView) getActivity().findViewById(R.id.ClickCash);
        CropsClick = (TextView) getActivity().findViewById(R.id.ClickCrops);
        ValuePerAcre = (TextView) getActivity().findViewById(R.id.ValuePerAcre);
        Cash = (TextView) getActivity().findViewById(R.id.CASH);
        animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.button_size);
        ProduceMax = (TextView) getActivity().findViewById(R.id.ProduceMax);
        CashMax = (TextView) getActivity().findViewById(R.id.CASHMAX);
        shake = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.shakeanim);
        preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();
        // An empty C_COUNT means the store has never been seeded, so every key read below is
        // written first.
        String s = preferences.getString(C_COUNT, "");
        if (s.equals("")) {
            // Starting state: 20 produce and 20 cash per click, 10,000 caps for both, crop value
            // 1, and zero for stock, cash and per-second rates.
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
            editor.apply();
        }
        // Long.valueOf throws on non-numeric text, so these reads depend on the seeding above
        // having written plain digits.
        cproduce = BigInteger.valueOf(Long.valueOf(preferences.getString(C_PRODUCE, "1000")));
        Produce.setText("" + FragmentOverview.format(Long.parseLong(String.valueOf(cproduce))));
        cmaxcrops = Long.valueOf(preferences.getString(C_CURRENTMAXCROPS, "10000"));
        ProduceMax.setText("" + FragmentOverview.format(Long.parseLong(String.valueOf(cmaxcrops))));
        ccash = BigInteger.valueOf(Long.valueOf(preferences.getString(C_CASH, "0")));
        Cash.setText("" + FragmentOverview.format(Long.parseLong(String.valueOf(ccash))));
        cmaxcash = Long.valueOf(preferences.getString(C_CURRENTMAXCASH, "10000"));
        CashMax.setText("" + FragmentOverview.format(Long.parseLong(String.valueOf(cmaxcash))));
        CashIPS.setText(FragmentOverview.format(Long.parseLong(preferences.getString(C_CASHINCREASE, "0"))));
        CropsIPS.setText(FragmentOverview.format(Long.parseLong(preferences.getString(C_PRODUCEINCREASE, "0"))));
        // Shows the cash click as amount times crop value, so the seeded state reads "+$20 x 1 per
        // click".
        CashClick.setText("+$" + FragmentOverview.format(Long.parseLong(preferences.getString(C_CLICKCASH, "20"))) + " x " + FragmentOverview.format(Long.parseLong(preferences.getString(C_CURRENTCROPVALUE, "0"))) + " per click");
        CropsClick.setText("+" + FragmentOverview.format(Long.parseLong(preferences.getString(C_CLICKPRODUCE, "20"))) + " per click");
        ValuePerAcre.setText("$" + FragmentOverview.format(Long.parseLong(preferences.getString(C_CURRENTCROPVALUE, "1"))) + " per acre");


        // A booster is active while C_CLICKBONUSCLICKED is "true". Its end time is in
        // C_CLICKBONUSCLICKEDTIME, in milliseconds.
        Boolean CheckForBoosterActive = Boolean.valueOf(preferences.getString(C_CLICKBONUSCLICKED, "false"));

        if (CheckForBoosterActive.equals(true)) {
            long timeCurrent = System.currentTimeMillis();
            // The default is computed after timeCurrent, so a missing end time is never earlier
            // than now, the strict check below fails, and the booster is left as it is.
            long timeBoostEnd = Long.valueOf(preferences.getString(C_CLICKBONUSCLICKEDTIME, String.valueOf(System.currentTimeMillis())));

            if (timeCurrent > timeBoostEnd) {

                Long BoostedClickCash = Long.valueOf(preferences.getString(C_CLICKCASH, "0"));
                Long BoostedClickProduce = Long.valueOf(preferences.getString(C_CLICKPRODUCE, "0"));
                Long BoostClickProduce = Long.valueOf(preferences.getString(C_CLICKBONUSPRODUCE, "0"));
                Long BoostClickCash = Long.valueOf(preferences.getString(C_CLICKBONUSCASH, "0"));
                // Removes the bonus from the boosted click amounts. For example, click cash 50
                // with a bonus of 30 stores 20 again.
                Long RealClickCash = BoostedClickCash - BoostClickCash;
                Long RealClickProduce = BoostedClickProduce - BoostClickProduce;
                editor.putString(C_CLICKCASH, String.valueOf(RealClickCash));
                editor.putString(C_CLICKPRODUCE, String.valueOf(RealClickProduce));
                // Clears the active flags and sets C_CLICKBONUSCLICKED2 to "true" so the booster
                // is recorded as used.
                editor.putString(C_CLICKBONUSCHANGED, "false");
                editor.putString(C_CLICKBONUSCLICKED, "false");
                editor.putString(C_CLICKBONUSCLICKED2, "true");
                editor.apply();
            }

        }


        timer = new Timer();
        // TimerTask runs on the Timer's own thread, first at once and then every 1000 ms. This is
        // why label changes go through runOnUiThread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
                editor = preferences.edit();
                // C_PRODUCEINCREASE and C_CASHINCREASE are parsed as long here, since the worker
                // and seller sums outgrow the int range.
                String cash = preferences.getString(C_CASHINCREASE, "0");
                cmaxcash = Long.valueOf(preferences.getString(C_CURRENTMAXCASH, "0"));
                // The produce sold each tick is the C_CASHINCREASE value; NewProduce is what would
                // remain after that sale.
                long ProduceSoldPerTick = Long.parseLong(cash);
                long CurrentProduce = Long.parseLong(preferences.getString(C_PRODUCE, "0"));
                long NewProduce = Long.parseLong(preferences.getString(C_PRODUCE, "0")) - ProduceSoldPerTick;

                // These checks run on every tick, so the activity methods are called again on each
                // tick while cash stays at or above 1,000,000 or 1,000,000,000.
                if ((Long.valueOf(preferences.getString(C_CASH, "0"))) >= 1000000) {
                    ((MainActivity) getActivity()).AchievementFirstMillion();
                }

                if ((Long.valueOf(preferences.getString(C_CASH, "0"))) >= 1000000000) {
                    ((MainActivity) getActivity()).AchievementFirstTrillion();
                }

                // A sale happens only if cash is not above its cap and the stock covers the sale.
                // For example, produce 20, sell rate 5, crop value 3 and cash 100 give produce 15
                // and cash 115.
                if ((Long.valueOf(preferences.getString(C_CASH, "0"))) <= cmaxcash && CurrentProduce - ProduceSoldPerTick >= 0) {

                    csecondSell = Long.valueOf(preferences.getString(C_CASHINCREASE, "1"));
                    csecondValue = Long.valueOf(preferences.getString(C_CURRENTCROPVALUE, "1"));
                    csecondcash = BigInteger.valueOf(csecondSell * csecondValue);

                    String s = preferences.getString(C_CASH, "");
                    // The sum is done in long arithmetic before wrapping, so BigInteger adds no
                    // range here.
                    ccash = BigInteger.valueOf(Long.parseLong(s) + Long.parseLong(String.valueOf(csecondcash)));

                    editor.putString(C_PRODUCE, String.valueOf(NewProduce));
                    editor.putString(C_CASH, ccash.toString());
                    editor.apply();
                }
                // apply() updates the in-memory preferences at once, so this read already sees the
                // post-sale produce. Growth is checked against the cmaxcrops field, not a fresh
                // read: 15 plus a growth rate of 4 stores 19.
                if (Long.valueOf(preferences.getString(C_PRODUCE, "10000")) <= cmaxcrops) {

                    csecondproduce = new BigInteger(preferences.getString(C_PRODUCEINCREASE, ""));
                    String s = preferences.getString(C_PRODUCE, "");
                    cproduce = BigInteger.valueOf(Long.parseLong(s) + Long.parseLong(String.valueOf(csecondproduce)));

                    preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
                    editor.putString(C_PRODUCE, cproduce.toString());
                    editor.apply();
                }
                preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
                editor = preferences.edit();
                // Records the time of the latest tick in milliseconds under C_DATE.
                editor.putString(C_DATE, String.valueOf(System.currentTimeMillis()));
                editor.apply();
                // cproduce and ccash keep their previous values when a branch above was skipped,
                // so the labels then show the older figures.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Produce.setText("" + FragmentOverview.format(Long.parseLong(String.valueOf(cproduce))));
                        Cash.setText("" + FragmentOverview.format(Long.parseLong(String.valueOf(ccash))));
                        // Sticky posting keeps the latest cash value for any subscriber that
                        // registers later, including this fragment's own handler after onStart.
                        bus.postSticky(new CashDistribution(String.valueOf(ccash)));
                    }

                });


            }
        }, 0, 1000);
        //Button for Sowing
        Button SowingIncrease = (Button) getActivity().findViewById(R.id.sowing);
        // Sowing adds the per-click produce to stored produce while the cached produce is below
        // the cap.
        SowingIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cmaxcrops = Long.valueOf(preferences.getString(C_CURRENTMAXCROPS, "10000"));
                // "\\d+" accepts only unsigned digits, so an empty or negative stored value goes
                // to the branch that resets produce to 1.
                if (preferences.getString(C_PRODUCE, "").matches("\\d+")) {
                    editor = preferences.edit();
                    String s = preferences.getString(C_CLICKPRODUCE, "");

                    ClickingPower = Integer.parseInt(s);
                    long storedProduce = Long.parseLong(preferences.getString(C_PRODUCE, ""));

                    // The cap is checked against the cached cproduce while the sum uses
                    // storedProduce, and a click starting below the cap is added in full: 9,990
                    // plus 20 stores 10,010 against a cap of 10,000.
                    if (ClickingPower >= 1 && Long.valueOf(String.valueOf(cproduce)) < cmaxcrops) {

                        cproduce = BigInteger.valueOf(ClickingPower + storedProduce);
                        Produce.setText("" + FragmentOverview.format(Long.parseLong(String.valueOf(cproduce))));
                        editor.putString(C_PRODUCE, cproduce.toString());
                        editor.apply();
                        SowingIncrease.startAnimation(animation);
                        getCropsIncreaseAnimation();
                        getActivity().findViewById(R.id.sowing).startAnimation(shake);
                    } else if (Long.valueOf(String.valueOf(cproduce)) < cmaxcrops) {
                        cproduce = BigInteger.valueOf(storedProduce + 1);
                        Produce.setText("" + FragmentOverview.format(Long.parseLong(String.valueOf(cproduce))));
                        editor.putString(C_PRODUCE, cproduce.toString());
                        editor.apply();
                        SowingIncrease.startAnimation(animation);
                        getCropsIncreaseAnimation();
                    } else
                        getActivity().findViewById(R.id.sowing).startAnimation(shake);
                } else {
                    // This branch writes through whichever editor the field last held, which is
                    // the one from setup or from the latest tick.
                    cproduce = BigInteger.valueOf(1);
                    Produce.setText("" + FragmentOverview.format(Long.parseLong(String.valueOf(cproduce))));
                    editor.putString(C_PRODUCE, cproduce.toString());
                    editor.apply();
                }
            }
        });
        //Button for Harvesting
        Button CashIncrease = (Button) getActivity().findViewById(R.id.harvesting);
        // Harvesting turns produce into cash at the per-click rate times the crop value, bounded
        // by the cash cap.
        CashIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reopens the store on the UI thread so the reads below see the timer's latest
                // applied values.
                preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
                editor = preferences.edit();
                cmaxcash = Long.valueOf(preferences.getString(C_CURRENTMAXCASH, "10000"));
                // If stored cash is not plain digits, the click does nothing at all.
                if (preferences.getString(C_CASH, "").matches("\\d+")) {
                    editor = preferences.edit();
                    String s = preferences.getString(C_CLICKCASH, "");
                    String cropValue = preferences.getString(C_CURRENTCROPVALUE, "1");
                    ClickingPower = Integer.parseInt(s);
                    Integer CropValue2 = Integer.parseInt(cropValue);
                    long storedCash = Long.parseLong(preferences.getString(C_CASH, ""));
                    // Casting to long before multiplying keeps the product of two ints from
                    // overflowing. For example, cash 100, click 20 and crop value 3 give 160.
                    long difference = storedCash + ((long) ClickingPower * CropValue2);

                    // The outer check allows a result equal to the cap, but the inner check needs
                    // it strictly below. At exactly the cap, only the shake branch below can run,
                    // and only if the cached cash already reached the cap.
                    if (ClickingPower >= 1 && cmaxcash >= difference) {
                        if (!preferences.getString(C_PRODUCE, "").isEmpty()) {
                            Long ProduceCheck = Long.valueOf(preferences.getString(C_PRODUCE, ""));

                            if (ProduceCheck >= ClickingPower && difference < cmaxcash) {
                                ccash = BigInteger.valueOf(difference);
                                Cash.setText("" + FragmentOverview.format(Long.parseLong(String.valueOf(ccash))));
                                // Stock drops by the click amount, not by the cash gained. In the
                                // example above, produce falls by 20 while cash rises by 60.
                                Long ProduceLeft = ProduceCheck - ClickingPower;
                                editor.putString(C_PRODUCE, String.valueOf(ProduceLeft));
                                editor.putString(C_CASH, ccash.toString());
                                editor.apply();
                                Produce.setText(FragmentOverview.format(ProduceLeft));
                                CashIncrease.startAnimation(animation);
                                getCashIncreaseAnimation();
                                bus.postSticky(new CashDistribution(preferences.getString(C_CASH, "")));
                            } else if (Long.valueOf(String.valueOf(ccash)) >= cmaxcash) {
                                getActivity().findViewById(R.id.harvesting).startAnimation(shake);
                            }

                        }

                    } else if (Long.valueOf(String.valueOf(cproduce)) - Long.valueOf(String.valueOf(ClickingPower)) >= 0 && cmaxcash >= Long.valueOf(String.valueOf(ccash)) + ClickingPower) {
                        ccash = BigInteger.valueOf(1 + storedCash);
                        Cash.setText("" + FragmentOverview.format(Long.parseLong(String.valueOf(ccash))));
                        BigInteger ProduceLeft = BigInteger.valueOf(Long.valueOf(String.valueOf(cproduce)) - Long.valueOf(String.valueOf(ClickingPower)));
                        Produce.setText(FragmentOverview.format(Long.parseLong(String.valueOf(ProduceLeft))));
                        editor.putString(C_PRODUCE, String.valueOf(ProduceLeft));
                        editor.putString(C_CASH, ccash.toString());
                        editor.apply();
                        CashIncrease.startAnimation(animation);
                        getCashIncreaseAnimation();
                    } else
                        getActivity().findViewById(R.id.harvesting).startAnimation(shake);

                }
            }
        });

    }

    /**
     * All handlers are sticky and run on the main thread. This one ignores the event's content and
     * rebuilds the label from the stored click cash and crop value.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ClickCash event) {
        CashClick.setText("+$" + FragmentOverview.format(Long.parseLong(preferences.getString(C_CLICKCASH, "20"))) + " x " + FragmentOverview.format(Long.parseLong(preferences.getString(C_CURRENTCROPVALUE, "0"))) + " per click");
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(IpSCash event) {
        // The payload is a numeric string; Long.valueOf throws if it holds anything else.
        CashIPS.setText(FragmentOverview.format(Long.valueOf(event.IpSCash)));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(IpSCrops event) {
        CropsIPS.setText(FragmentOverview.format(Long.valueOf(event.IpSCrops)));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ClickCrops event) {
        CropsClick.setText("+" + FragmentOverview.format(Long.valueOf(event.ClickCrops)) + " per click");
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CashDistribution event) {
        Cash.setText(FragmentOverview.format(Long.valueOf(event.CashUp)));
    }

    /**
     * The acre value and both caps are shown exactly as the event carries them, with no formatting
     * here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AcreValue event) {
        ValuePerAcre.setText(event.AcreValue);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MaxCashDistribution event) {
        CashMax.setText(event.MaxCashUp);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MaxCropsDistribution event) {
        ProduceMax.setText(event.MaxCropsUp);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers the latest sticky event of each subscribed type at once, so labels
        // catch up on changes posted while the fragment was stopped.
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

    /**
     * Shortens a number to at most one decimal place plus a suffix. Values below 1000 are shown as
     * they are, and negatives get a "-" in front of the formatted absolute value.
     */
    public static String format(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // The floor entry is never null here, because values of 1000 or more always meet the 1000
        // threshold.
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // For 1,500 the unit is "k" and 1,500 / 100 gives 15. For 25,000 it gives 250; for 999,999
        // it gives 9,999, which is truncated, not rounded.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only for results below ten units that are not whole: 15 becomes
        // "1.5k", 10 becomes "1Mio", and 250 becomes "25k".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Adds a money-pile image to the layout, moves it along a random path for 300 ms, then removes
     * it.
     */
    public void getCashIncreaseAnimation() {
        // Generate ImageView to add to the layout
        final ImageView t = new ImageView(getActivity().getApplicationContext());
        t.setImageDrawable(t.getResources().getDrawable(R.drawable.moneypile));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        t.setLayoutParams(params);

        // Set the Padding
        t.setPadding(10, 32, 10, 16);
        // Add ImageView to the layout
        final LinearLayout rl = (LinearLayout) getActivity().findViewById(R.id.bigCookie_layout);
        // The image is added at the end of the bigCookie_layout, and the negative Y offsets below
        // move it up from there.
        rl.addView(t);

        Random ran = new Random();

        // nextInt(3) gives 0 to 2, so option is 1 to 3 and always selects one of the three paths
        // below.
        int option = 1 + ran.nextInt(3);

        float fromX = 0;
        float toX = 0;
        float fromY = 0;
        float toY = -16;

        // The paths go up from -400 to -600 and drift 200 right, 200 left, or straight up.
        if (option == 1) {
            fromX = 0;
            toX = 200;
            fromY = -400;
            toY = -600;
        }
        if (option == 2) {
            fromX = 0;
            toX = -200;
            fromY = -400;
            toY = -600;
        }
        if (option == 3) {
            fromX = 0;
            toX = 0;
            fromY = -400;
            toY = -600;
        }

        TranslateAnimation transl = new TranslateAnimation(fromX, toX, fromY, toY);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        transl.setDuration(300);
        alpha.setDuration(300);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(transl);
        set.addAnimation(alpha);
        // The view runs the translation alone; its listener ties the removal of the image to that
        // translation ending.
        t.startAnimation(transl);
        transl.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the view at the end keeps repeated clicks from piling images up in the
                // layout.
                rl.removeView(t);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                animation.cancel();
            }
        });
    }

    /**
     * Same as the cash animation, but with the sack image and a higher path, from -700 to -900.
     */
    public void getCropsIncreaseAnimation() {
        // Generate ImageView to add to the layout
        final ImageView t = new ImageView(getActivity().getApplicationContext());
        t.setImageDrawable(t.getResources().getDrawable(R.drawable.sack6formoving));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        t.setLayoutParams(params);

        // Set the Padding
        t.setPadding(10, 32, 10, 16);
        // Add ImageView to the layout
        final LinearLayout rl = (LinearLayout) getActivity().findViewById(R.id.bigCookie_layout);
        rl.addView(t);

        Random ran = new Random();

        int option = 1 + ran.nextInt(3);

        float fromX = 0;
        float toX = 0;
        float fromY = 0;
        float toY = -16;

        if (option == 1) {
            fromX = 0;
            toX = 200;
            fromY = -700;
            toY = -900;
        }
        if (option == 2) {
            fromX = 0;
            toX = -200;
            fromY = -700;
            toY = -900;
        }
        if (option == 3) {
            fromX = 0;
            toX = 0;
            fromY = -700;
            toY = -900;
        }

        TranslateAnimation transl = new TranslateAnimation(fromX, toX, fromY, toY);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        transl.setDuration(300);
        alpha.setDuration(300);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(transl);
        set.addAnimation(alpha);
        t.startAnimation(transl);
        transl.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl.removeView(t);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                animation.cancel();
            }
        });
    }

    /**
     * Each run adds the per-second cash and produce rates to stored cash and produce, with no
     * check against the caps or the stock.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        AsyncTaskRunner(FragmentActivity activity) {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
                editor = preferences.edit();
                // Any failure in parsing or reading, such as an empty rate, is caught below, and
                // the message becomes the task's result.
                csecondcash = new BigInteger(preferences.getString(C_CASHINCREASE, ""));
                String s = preferences.getString(C_CASH, "");
                ccash = BigInteger.valueOf(Long.parseLong(s) + Long.parseLong(String.valueOf(csecondcash)));
                editor.putString(C_CASH, ccash.toString());
                editor.apply();


                csecondproduce = new BigInteger(preferences.getString(C_PRODUCEINCREASE, ""));
                s = preferences.getString(C_PRODUCE, "");
                cproduce = BigInteger.valueOf(Long.parseLong(s) + Long.parseLong(String.valueOf(csecondproduce)));

                preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
                editor.putString(C_PRODUCE, cproduce.toString());
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
                resp = e.getMessage();
            }
            // Returns null after a successful run, or the exception message after a failure.
            return resp;
        }


        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread with the ccash and cproduce values left by doInBackground.
            Cash.setText("" + FragmentOverview.format(Long.parseLong(String.valueOf(ccash))));
            Produce.setText("" + FragmentOverview.format(Long.parseLong(String.valueOf(cproduce))));
            try {
                // After a one-second pause it starts a new runner, so each run is followed by
                // another.
                Thread.sleep(1000);
                new FragmentOverview.AsyncTaskRunner(getActivity()).execute();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

}
