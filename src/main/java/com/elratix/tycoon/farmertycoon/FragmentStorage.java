/*
 * Shows and upgrades two storage tiers, one limiting crops and one limiting cash, using decimal
 * strings kept in shared preferences. On activity creation it reads cash and both tier levels,
 * paints the screen through setCurrentCropStorage and setCurrentCashStorage, writes missing
 * defaults and wires two upgrade buttons. Each button spends cash, raises its level from 0 up to 4
 * and repaints. Each repaint stores the tier's new limit and next cost and posts a sticky EventBus
 * event with the limit as text. While started, the fragment takes sticky cash and limit events on
 * the main thread; cash amounts are shortened by format with suffixes such as k and Mio.
 */
package com.elratix.tycoon.farmertycoon;

import android.app.Activity;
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
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.math.BigInteger;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentStorage extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    public TextView CashFragmentStorage;
    public int ClickingPower;
    /**
     * Shared by every method and both click listeners; every value under the C_ keys is a decimal
     * string parsed on read.
     */
    SharedPreferences preferences;
    /**
     * Reassigned several times in onActivityCreated; the set methods and the click listeners write
     * through whatever editor the field holds at that moment, each write followed by apply.
     */
    SharedPreferences.Editor editor;
    public TextView CashMax;
    long cmaxcash;
    BigInteger ccash;
    /**
     * setCurrentCashStorage reads this field rather than preferences, so it must hold the current
     * level before that method runs.
     */
    public int CurrentCashStorage;
    /**
     * Overwritten from preferences each time setCurrentCropStorage runs.
     */
    public int CurrentCropStorage;
    private Context mContext;
    private EventBus bus = EventBus.getDefault();
    CountDownTimer countDownTimer;
    public static final String APP_PREFERENCES = "mysettings";
    public static final String C_CASH = "C_CASH";
    public static final String C_CURRENTCASHSTORAGE = "C_CURRENTCASHSTORAGE";
    public static final String C_CURRENTCASHSTORAGECOST = "C_CURRENTCASHSTORAGECOST";

    public static final String C_CURRENTCROPSTORAGE = "C_CURRENTCROPSTORAGE";
    public static final String C_CURRENTCROPSTORAGECOST = "C_CURRENTCROPSTORAGECOST";

    public static final String C_CURRENTMAXCASH = "C_CURRENTMAXCASH";
    public static final String C_CURRENTMAXCROPS = "C_CURRENTMAXCROPS";


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_storage, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cash
        CashFragmentStorage = (TextView) getActivity().findViewById(R.id.CASHFRAGMENTSTORAGE);
        preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();
        String cashString = preferences.getString(C_CASH, "");
        // C_CASH must already hold a decimal integer, since new BigInteger throws
        // NumberFormatException on the empty default.
        ccash = new BigInteger(cashString);
        // The display goes through Long.parseLong, so the stored cash must fit in a long here.
        CashFragmentStorage.setText("" + format(Long.parseLong(String.valueOf(ccash))));
        //Crops
        CashMax = (TextView) getActivity().findViewById(R.id.CASHMAXFRAGMENTSTORAGE);
        final Button IncreaseCropStorage = (Button) getActivity().findViewById(R.id.current_cropstorage_button);
        String cropStorageValue = preferences.getString(C_CURRENTCROPSTORAGE, "0");
        CurrentCropStorage = Integer.parseInt(cropStorageValue);
        // The assignment above is overwritten, because this method reads C_CURRENTCROPSTORAGE
        // again itself.
        setCurrentCropStorage();

        //Cash Storage
        final Button IncreaseCashStorage = (Button) getActivity().findViewById(R.id.current_moneystorage_button);
        String cashStorageValue = preferences.getString(C_CURRENTCASHSTORAGE, "0");
        CurrentCashStorage = Integer.parseInt(cashStorageValue);
        setCurrentCashStorage();
        preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Defaults are written only for absent or empty keys, after both set methods have run;
        // those read levels with a "0" default and, at level 1 or higher, have already stored
        // limits and costs, which these checks then leave unchanged.
        if (preferences.getString(C_CURRENTCROPSTORAGE, "").equals("")) {
            editor.putString(C_CURRENTCROPSTORAGE, "0");
            editor.apply();
        }
        editor = preferences.edit();
        if (preferences.getString(C_CURRENTCROPSTORAGECOST, "").equals("")) {
            editor.putString(C_CURRENTCROPSTORAGECOST, "8000");
            editor.apply();
        }
        editor = preferences.edit();
        if (preferences.getString(C_CURRENTMAXCASH, "").equals("")) {
            editor.putString(C_CURRENTMAXCASH, "1000");
            editor.apply();
        }
        editor = preferences.edit();
        if (preferences.getString(C_CURRENTCASHSTORAGECOST, "").equals("")) {
            editor.putString(C_CURRENTCASHSTORAGECOST, "8000");
            editor.apply();
        }
        // Long.valueOf throws on an empty string, which the default written above prevents. This
        // replaces the CashMax text set by setCurrentCashStorage; at level 1 the stored 100000
        // formats to the same 100k.
        cmaxcash = Long.valueOf(preferences.getString(C_CURRENTMAXCASH, ""));
        CashMax.setText("" + format(Long.parseLong(String.valueOf(cmaxcash))));


        IncreaseCropStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // C_CASH must be present as a number when clicked, because Long.parseLong("")
                // throws. A Reset clears the level and its cost, which then start from level 0.
                long cashCheck = Long.parseLong(preferences.getString(C_CASH, ""));
                // The 8000 default equals the level-0 cost written as a default at start.
                long storageCost = Long.parseLong(preferences.getString(C_CURRENTCROPSTORAGECOST, "8000"));

                // Cash equal to the cost still buys the upgrade, leaving zero. Level 4 is the last.
                if (cashCheck >= storageCost && Integer.parseInt(preferences.getString(C_CURRENTCROPSTORAGE, "0")) < 4) {
                    String cropStorageString = preferences.getString(C_CURRENTCROPSTORAGE, "0");
                    CurrentCropStorage = Integer.parseInt(cropStorageString);
                    CurrentCropStorage = CurrentCropStorage + 1;
                    editor.putString(C_CURRENTCROPSTORAGE, String.valueOf(CurrentCropStorage));
                    // Example: level 0 with cash 10000 and cost 8000 stores level 1 and cash 2000.
                    editor.putString(C_CASH, String.valueOf(cashCheck - storageCost));
                    editor.apply();
                    // apply updates the in-memory preferences at once, so setCurrentCropStorage
                    // reads the new level and stores the next limit and cost, 100000 and 80000 for
                    // level 1.
                    setCurrentCropStorage();
                    ((MainActivity) getActivity()).AchievementCropsStorageUpgrade();
                }

            }
        });

        editor = preferences.edit();
        if (preferences.getString(C_CURRENTCASHSTORAGE, "").equals("")) {
            editor.putString(C_CURRENTCASHSTORAGE, "0");
            editor.apply();
        }
        editor = preferences.edit();
        // setCurrentCropStorage has already stored a limit for level 1 and up, so this 1000 only
        // applies at level 0.
        if (preferences.getString(C_CURRENTMAXCROPS, "").equals("")) {
            editor.putString(C_CURRENTMAXCROPS, "1000");
            editor.apply();
        }
        editor = preferences.edit();
        if (preferences.getString(C_CURRENTMAXCASH, "").equals("")) {
            editor.putString(C_CURRENTMAXCASH, "1000");
            editor.apply();
        }

        IncreaseCashStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long cashCheck = Long.parseLong(preferences.getString(C_CASH, ""));
                long storageCost = Long.parseLong(preferences.getString(C_CURRENTCASHSTORAGECOST, "8000"));

                // The level stored in preferences, not the field, decides here whether level 4 has
                // been reached.
                if (cashCheck >= storageCost && Integer.parseInt(preferences.getString(C_CURRENTCASHSTORAGE, "0")) < 4) {
                    String cashStorageString = preferences.getString(C_CURRENTCASHSTORAGE, "0");
                    CurrentCashStorage = Integer.parseInt(cashStorageString);
                    // The field is raised before setCurrentCashStorage because that method reads
                    // the field, not preferences.
                    CurrentCashStorage = CurrentCashStorage + 1;
                    editor.putString(C_CURRENTCASHSTORAGE, String.valueOf(CurrentCashStorage));
                    editor.putString(C_CASH, String.valueOf(cashCheck - storageCost));
                    editor.apply();
                    setCurrentCashStorage();
                    ((MainActivity) getActivity()).AchievementCashStorageUpgrade();
                }

            }
        });

    }

    /**
     * Each check uses >= with no else, so the blocks run in order up to the stored level and each
     * later block overwrites the texts, image and preferences of the one before. At level 3 three
     * MaxCropsDistribution events are posted and the sticky slot keeps only the last, 1Tr. At
     * level 0 no block runs, the views keep their layout content and nothing is posted.
     */
    public void setCurrentCropStorage() {
        String cropStorageString;
        cropStorageString = preferences.getString(C_CURRENTCROPSTORAGE, "0");
        CurrentCropStorage = Integer.parseInt(cropStorageString);
        final ImageView CurrentView_Image = (ImageView) getActivity().findViewById(R.id.current_image_cropstorage);
        final TextView Textview_Current_Crop = (TextView) getActivity().findViewById(R.id.current_cropstorage_textview);
        final TextView TextView_Current_CropStorageMax = (TextView) getActivity().findViewById(R.id.current_crop_max);
        TextView Textview_Current_Crop_Cost = (TextView) getActivity().findViewById(R.id.current_cropstorage_cost);
        if (CurrentCropStorage >= 1) {
            Textview_Current_Crop.setText("Big Barn");
            TextView_Current_CropStorageMax.setText("10Mio");
            CurrentView_Image.setImageResource(R.drawable.barn2withwhiteround);
            editor.putString(C_CURRENTMAXCROPS, "100000");
            editor.putString(C_CURRENTCROPSTORAGECOST, "80000");//next level cost
            editor.apply();
            bus.postSticky(new MaxCropsDistribution("100k"));
            Textview_Current_Crop_Cost.setText("80k");
        }
        if (CurrentCropStorage >= 2) {
            TextView_Current_CropStorageMax.setText("1Tr");
            Textview_Current_Crop.setText("Small Silo");
            CurrentView_Image.setImageResource(R.drawable.silo1withwhiteround);
            editor.putString(C_CURRENTMAXCROPS, "10000000");
            editor.putString(C_CURRENTCROPSTORAGECOST, "8000000");//next lvl cost
            editor.apply();
            bus.postSticky(new MaxCropsDistribution("10Mio"));
            Textview_Current_Crop_Cost.setText("8Mio");
        }
        if (CurrentCropStorage >= 3) {
            Textview_Current_Crop.setText("Huge Silo");
            TextView_Current_CropStorageMax.setText("1Qa");
            CurrentView_Image.setImageResource(R.drawable.silo2withwhiteround);
            editor.putString(C_CURRENTMAXCROPS, "1000000000");
            editor.putString(C_CURRENTCROPSTORAGECOST, "800000000");//next level cost
            editor.apply();
            bus.postSticky(new MaxCropsDistribution("1Tr"));
            Textview_Current_Crop_Cost.setText("800Mio");
        }
        // This block stores no cost, so the 800000000 from the level-3 block stays; the < 4 check
        // in the click handler keeps it from being spent.
        if (CurrentCropStorage >= 4) {
            Textview_Current_Crop.setText("Big warehouse");
            TextView_Current_CropStorageMax.setText("Maximum");
            CurrentView_Image.setImageResource(R.drawable.bigwarehousewhiteround);
            editor.putString(C_CURRENTMAXCROPS, "1000000000000000000");
            editor.apply();
            bus.postSticky(new MaxCropsDistribution("Unlimited"));
            Textview_Current_Crop_Cost.setText("Final reached");
        }
    }

    /**
     * Uses the same cumulative >= blocks as setCurrentCropStorage, but keyed on the
     * CurrentCashStorage field, and also sets the CashMax text. Its last block stores a next cost
     * of 0.
     */
    public void setCurrentCashStorage() {


        final ImageView CurrentView_ImageCash = (ImageView) getActivity().findViewById(R.id.current_image_moneystorage);
        final TextView Textview_Current_CashStorage = (TextView) getActivity().findViewById(R.id.current_moneystorage_textview);
        final TextView TextView_Current_CashStorageMax = (TextView) getActivity().findViewById(R.id.current_moneystorage_max);
        TextView Textview_Current_Cashstorage_Cost = (TextView) getActivity().findViewById(R.id.current_moneystorage_cost);
        if (CurrentCashStorage >= 1) {
            Textview_Current_CashStorage.setText("Safe");
            TextView_Current_CashStorageMax.setText("10Mio");
            CashMax.setText("100k");
            CurrentView_ImageCash.setImageResource(R.drawable.safewhiteround);
            editor.putString(C_CURRENTMAXCASH, "100000");
            editor.putString(C_CURRENTCASHSTORAGECOST, "80000");// next level price
            editor.apply();
            bus.postSticky(new MaxCashDistribution("100k"));
            Textview_Current_Cashstorage_Cost.setText("80k");
        }
        if (CurrentCashStorage >= 2) {
            Textview_Current_CashStorage.setText("Vault");
            TextView_Current_CashStorageMax.setText("1Tr");
            CashMax.setText("10Mio");
            CurrentView_ImageCash.setImageResource(R.drawable.homevaultwithroundcircle);
            editor.putString(C_CURRENTMAXCASH, "10000000");
            editor.putString(C_CURRENTCASHSTORAGECOST, "8000000");//next level cost
            editor.apply();
            bus.postSticky(new MaxCashDistribution("10Mio"));
            Textview_Current_Cashstorage_Cost.setText("8Mio");
        }
        if (CurrentCashStorage >= 3) {
            Textview_Current_CashStorage.setText("Local Bank");
            TextView_Current_CashStorageMax.setText("1Qa");
            CurrentView_ImageCash.setImageResource(R.drawable.localbankwithroundcircle);
            CashMax.setText("1Tr");
            editor.putString(C_CURRENTMAXCASH, "1000000000");
            editor.putString(C_CURRENTCASHSTORAGECOST, "800000000");//next level cost
            editor.apply();
            bus.postSticky(new MaxCashDistribution("1Tr"));
            Textview_Current_Cashstorage_Cost.setText("800Mio");
        }
        if (CurrentCashStorage >= 4) {
            Textview_Current_CashStorage.setText("Wall Street Bank");
            TextView_Current_CashStorageMax.setText("Unlimited");
            CurrentView_ImageCash.setImageResource(R.drawable.wallstreetbankwithroundcircle);
            CashMax.setText("1Qa");
            editor.putString(C_CURRENTMAXCASH, "1000000000000000000");
            editor.putString(C_CURRENTCASHSTORAGECOST, "0");
            editor.apply();
            bus.postSticky(new MaxCashDistribution("Unlimited"));
            Textview_Current_Cashstorage_Cost.setText("Final Reached");
        }


    }


    @Override
    public void onStart() {
        super.onStart();

        // Registering delivers any sticky CashDistribution and MaxCashDistribution already posted,
        // so CashFragmentStorage and CashMax, found in onActivityCreated, must be set by now.
        bus.register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CashDistribution event) {
        String cashAmount = event.CashUp;

        // CashUp must be a decimal integer within long range, or Long.parseLong throws.
        CashFragmentStorage.setText(format(Long.parseLong(cashAmount)));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MaxCashDistribution event) {
        String MaxCash = event.MaxCashUp;
        // Shown unformatted; the events this class posts already carry short text such as 100k.
        CashMax.setText(MaxCash);
    }

    @Override
    public void onStop() {
        // Pairs with the register call in onStart, so no events reach the views while the fragment
        // is stopped.
        bus.unregister(this);
        super.onStop();
    }

    /**
     * Static and sorted, so floorEntry can pick the largest power of 1000 not above the value.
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
     * Values under 1000 print in full; negatives go through the positive path and get a leading
     * minus.
     */
    public static String format(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        String result;
        // Long.MAX_VALUE has floor key 10^18, giving 92 tenths, so this case returns -9.2E.
        if (value == Long.MIN_VALUE) result = format(Long.MIN_VALUE + 1);
        else if (value < 0) result = "-" + format(-value);
        else if (value < 1000) result = Long.toString(value); //deal with easy case

        else { //Math.abs(value) >= 1000
            Map.Entry<Long, String> e = suffixes.floorEntry(value);
            Long divideBy = e.getKey();
            String suffix = e.getValue();

            // Keeps one decimal digit as an integer: 1500 with key 1000 gives 1500 / 100 = 15, and
            // 123456 gives 1234.
            long truncated = value / (divideBy / 10); //the number part of the output times 10
            // A decimal appears only below ten units and when it is not zero: 15 gives 1.5k, 10
            // gives 1k, and 1234 gives 123k with the digit dropped.
            boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
            result = hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
        }
        return result;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
