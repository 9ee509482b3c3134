/*
 * Buys items on the shop screens by clicking their buttons, then checks the cash spent, the rate
 * or click amount each item raises, the next price, and the labels and layouts that show them.
 * Tests that must not be held back by the 10000 cash cap raise it with HIGH_CAP or start above it,
 * and one test keeps every figure exact past the int range.
 */
package com.elratix.tycoon.farmertycoon;

import static com.elratix.tycoon.farmertycoon.FragmentOverview.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Spending cash on the Crops, Farmers, Sellers, Storage, Tools and Upgrades screens.
 */
public class ShopTest extends GameTest {
    /** A cash cap above the cash the tests start with, so Overview's tick keeps selling. */
    static final String HIGH_CAP = "1000000000";

    @Test
    public void theNextCropDoublesTheCropValue() {
        start(C_CASH, "100000", C_CURRENTMAXCASH, HIGH_CAP);

        // The first crop upgrade costs all 100000, doubles the crop value from 1 to 2, and sets
        // the next price to 10000000, shown as 10Mio.
        click(R.id.current_crop_button);
        assertEquals("0", saved(C_CASH));
        assertEquals("2", saved(C_CURRENTCROPVALUE));
        assertEquals("10000000", saved(FragmentCrops.C_CROPCOST));
        assertEquals("Carrot", text(R.id.current_crop_textview));
        assertEquals("10Mio", text(R.id.current_crop_cost));
        // Buying the crop reveals the next crop's row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crop2_layout).getVisibility());
        assertEquals("2", text(R.id.ValuePerAcre));
    }

    @Test
    public void farmersProduceTheSumOfTheirTiersAndUnlockTheNextTier() {
        start(C_CASH, "1000000", C_CURRENTMAXCASH, HIGH_CAP);

        // Worker 1 costs 1000, its price triples to 3000, and each one adds 2 produce per tick.
        click(R.id.worker1_Button);
        assertEquals("999000", saved(C_CASH));
        assertEquals("3000", saved(FragmentFarmers.C_WORKER1COST));
        assertEquals("1", saved(FragmentFarmers.C_WORKER1COUNT));
        assertEquals("2", saved(C_PRODUCEINCREASE));
        assertEquals("2", text(R.id.CropsIPS));
        // Tier 2 stays hidden until it is unlocked.
        assertEquals(View.GONE, activity.findViewById(R.id.worker2_layout).getVisibility());

        // The unlock costs 10000, and the next unlock costs 200000.
        click(R.id.new_worker);
        assertEquals("989000", saved(C_CASH));
        assertEquals("200000", saved(FragmentFarmers.C_ADDWORKERCOST));
        assertEquals("200k", text(R.id.Add_worker_Cost));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.worker2_layout).getVisibility());

        // A tier-2 farmer costs 100000 and adds 200, so the rate is the sum 2 + 200 = 202.
        click(R.id.worker2_button);
        assertEquals("889000", saved(C_CASH));
        assertEquals("202", saved(C_PRODUCEINCREASE));
        assertEquals("202", text(R.id.CropsIPS));
    }

    @Test
    public void sellersSellTheSumOfTheirTiersAndUnlockTheNextTier() {
        start(C_CASH, "1000000", C_CURRENTMAXCASH, HIGH_CAP);

        // Sellers follow the farmers' prices, and their rate is the produce sold per tick.
        click(R.id.seller1_Button);
        assertEquals("999000", saved(C_CASH));
        assertEquals("3000", saved(FragmentSellers.C_SELLER1COST));
        assertEquals("2", saved(C_CASHINCREASE));
        assertEquals("2", text(R.id.CashIPS));

        click(R.id.new_seller);
        assertEquals("989000", saved(C_CASH));
        assertEquals("200000", saved(FragmentSellers.C_ADDSELLERCOST));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seller2_layout).getVisibility());

        click(R.id.seller2_button);
        assertEquals("889000", saved(C_CASH));
        assertEquals("202", saved(C_CASHINCREASE));
        assertEquals("202", text(R.id.CashIPS));
    }

    @Test
    public void theFourthAndFifthSellersCostWhatTheirLabelsSay() {
        // With C_CURRENTSELLER at 4, both tier rows can be bought, and their two costs together
        // equal the whole start cash of 100100000000000.
        start(FragmentSellers.C_CURRENTSELLER, "4", C_CASH, "100100000000000");

        assertEquals("100Tr", text(R.id.seller4_Cost));
        assertEquals("100Qa", text(R.id.seller5_Cost));
        click(R.id.seller4_button);
        click(R.id.seller5_button);
        assertEquals("0", saved(C_CASH));
    }

    @Test
    public void purchasesKeepLargeAmountsWhole() {
        // Above the int range and float's precision; the cash stays over the cash cap, so the tick leaves it.
        start(C_CASH, "100000000000000007", FragmentFarmers.C_WORKER5PRODUCEINCREASE, "1500000001", C_CLICKPRODUCE, "20000001");

        click(R.id.current_crop_button);
        click(R.id.worker1_Button);
        // 1500000003 is the seeded 1500000001 plus worker 1's 2.
        assertEquals("1500000003", saved(C_PRODUCEINCREASE));
        click(R.id.new_worker);
        click(R.id.worker4_button);
        click(R.id.worker5_button);
        // Tiers 4 and 5 together add 3002000004 − 1500000003 = 1502000001.
        assertEquals("3002000004", saved(C_PRODUCEINCREASE));
        // The cash, still above 99 × 10^15, shows as 99P.
        assertEquals("99P", text(R.id.CASHFRAGMENTFARMERS));
        click(R.id.current_cropstorage_button);
        click(R.id.current_moneystorage_button);
        click(R.id.current_croptool_button);
        // The crop tool adds 10 to the click: 20000001 + 10.
        assertEquals("20000011", saved(C_CLICKPRODUCE));
        click(R.id.current_sellingtool_button);
        click(R.id.upgrade3_Button);
        // The third upgrade doubles the rate: 2 × 3002000004.
        assertEquals("6004000008", saved(C_PRODUCEINCREASE));
        click(R.id.upgrade1_Button);
        // The first upgrade doubles the click: 2 × 20000011.
        assertEquals("40000022", saved(C_CLICKPRODUCE));
        // All purchases together cost 100100000329000, subtracted from 100000000000000007 with the
        // trailing 7 kept, which a double could not hold.
        assertEquals("99899899999671007", saved(C_CASH));
    }

    @Test
    public void pastTheLastTierTheUnlocksAndTheCropStorageSellNothing() {
        // Crop storage, sellers and farmers all sit at level 4, where these buttons buy nothing.
        start(C_CASH, "1000000000000", FragmentStorage.C_CURRENTCROPSTORAGE, "4",
                FragmentSellers.C_CURRENTSELLER, "4", FragmentFarmers.C_CURRENTFARMER, "4");

        click(R.id.current_cropstorage_button);
        click(R.id.new_seller);
        click(R.id.new_worker);
        assertEquals("1000000000000", saved(C_CASH));
        assertEquals("4", saved(FragmentStorage.C_CURRENTCROPSTORAGE));
        assertEquals("4", saved(FragmentSellers.C_CURRENTSELLER));
        assertEquals("4", saved(FragmentFarmers.C_CURRENTFARMER));
    }

    @Test
    public void afterAResetTheStorageToolsAndUnlockCanBeBoughtAgain() {
        start(C_CASH, "100000");
        click(R.id.Reset);
        // Earned again since the reset.
        prefs().edit().putString(C_CASH, "100000").commit();

        // The shop reads the cash from the save, so writing it directly gives the reset game cash
        // to spend.
        click(R.id.current_cropstorage_button);
        click(R.id.current_croptool_button);
        click(R.id.current_sellingtool_button);
        click(R.id.new_worker);
        click(R.id.current_moneystorage_button);
        // After a reset the prices are the starting ones: 8000 + 1000 + 1000 + 10000 + 8000 =
        // 28000 spent of 100000.
        assertEquals("72000", saved(C_CASH));
        assertEquals("1", saved(FragmentStorage.C_CURRENTCROPSTORAGE));
        assertEquals("1", saved(FragmentStorage.C_CURRENTCASHSTORAGE));
        assertEquals("1", saved(FragmentTools.C_CURRENTCROPTOOL));
        assertEquals("1", saved(FragmentFarmers.C_CURRENTFARMER));
    }

    @Test
    public void storageUpgradesRaiseTheCaps() {
        start(C_CASH, "16000", C_CURRENTMAXCASH, HIGH_CAP);

        // Crop storage costs 8000 and raises the crop cap from 10000 to 100000.
        click(R.id.current_cropstorage_button);
        assertEquals("8000", saved(C_CASH));
        assertEquals("100000", saved(C_CURRENTMAXCROPS));
        assertEquals("Big Barn", text(R.id.current_cropstorage_textview));
        assertEquals("100k", text(R.id.ProduceMax));

        // Money storage also costs 8000 and sets the cash cap to 100000, replacing the higher
        // HIGH_CAP seeded at start; each listed screen's cap label follows.
        click(R.id.current_moneystorage_button);
        assertEquals("0", saved(C_CASH));
        assertEquals("100000", saved(C_CURRENTMAXCASH));
        assertEquals("Safe", text(R.id.current_moneystorage_textview));
        for (int id : new int[]{R.id.CASHMAX, R.id.CASHMAXFRAGMENTCROPS, R.id.CASHMAXFRAGMENTFARMERS,
                R.id.CASHMAXFRAGMENTSELLERS, R.id.CASHMAXFRAGMENTSTORAGE, R.id.CASHMAXFRAGMENTTOOLS,
                R.id.CASHMAXFRAGMENTUPGRADES, R.id.CASHMAXFRAGMENTBOOST, R.id.CASHMAXFRAGMENTRESET}) {
            assertEquals("100k", text(id));
        }
    }

    @Test
    public void toolsAddToTheClicks() {
        start(C_CASH, "2000");

        // The crop tool costs 1000 and adds 10 to the produce per click; the next one costs 25000.
        click(R.id.current_croptool_button);
        assertEquals("1000", saved(C_CASH));
        assertEquals("30", saved(C_CLICKPRODUCE));
        assertEquals("Walking Harvester", text(R.id.current_croptool_textview));
        assertEquals("25k", text(R.id.current_croptool_cost));
        assertEquals("+30 per click", text(R.id.ClickCrops));

        // The selling tool does the same for the produce sold per click.
        click(R.id.current_sellingtool_button);
        assertEquals("0", saved(C_CASH));
        assertEquals("30", saved(C_CLICKCASH));
        assertEquals("25000", saved(FragmentTools.C_CURRENTCASHTOOLCOST));
        assertEquals("Truck", text(R.id.current_sellingtool_textview));
        assertEquals("+$30 x 1 per click", text(R.id.ClickCash));
    }

    @Test
    public void anUpgradeIsBoughtOnceAndStaysBought() {
        // The seeded tier-1 rates of 2 and 4 make the doubling of each rate visible.
        start(C_CASH, "500000", C_CURRENTMAXCASH, HIGH_CAP,
                FragmentFarmers.C_WORKER1PRODUCEINCREASE, "2", FragmentSellers.C_SELLER1CASHINCREASE, "4");

        click(R.id.upgrade1_Button);
        click(R.id.upgrade2_Button);
        click(R.id.upgrade3_Button);
        click(R.id.upgrade4_Button);
        // The four upgrades cost 400000 together, and each doubles one of the four values.
        assertEquals("100000", saved(C_CASH));
        assertEquals("40", saved(C_CLICKPRODUCE));
        assertEquals("40", saved(C_CLICKCASH));
        assertEquals("4", saved(C_PRODUCEINCREASE));
        assertEquals("8", saved(C_CASHINCREASE));
        // A bought upgrade's button turns green.
        assertEquals(R.drawable.green_button, shadowOf(activity.findViewById(R.id.upgrade1_Button).getBackground()).getCreatedFromResId());

        // Clicking again doubles nothing.
        click(R.id.upgrade1_Button);
        assertEquals("40", saved(C_CLICKPRODUCE));

        // The bought state survives a restart: the button is still green, and a click changes
        // neither the click nor the cash.
        recreate();
        assertEquals(R.drawable.green_button, shadowOf(activity.findViewById(R.id.upgrade1_Button).getBackground()).getCreatedFromResId());
        click(R.id.upgrade1_Button);
        assertEquals("40", saved(C_CLICKPRODUCE));
        assertEquals("100000", saved(C_CASH));
    }

    @Test
    public void withTooLittleCashNoPurchaseChangesTheSave() {
        // 999 is below the 1000 that the cheapest items here cost.
        start(C_CASH, "999");
        Map<String, ?> before = new HashMap<>(prefs().getAll());

        for (int id : new int[]{R.id.current_crop_button, R.id.worker1_Button, R.id.new_worker,
                R.id.seller1_Button, R.id.new_seller, R.id.current_cropstorage_button,
                R.id.current_moneystorage_button, R.id.current_croptool_button,
                R.id.current_sellingtool_button, R.id.upgrade1_Button, R.id.upgrade2_Button,
                R.id.upgrade3_Button, R.id.upgrade4_Button}) {
            click(id);
        }
        Map<String, ?> after = new HashMap<>(prefs().getAll());
        // Overview's Timer writes C_DATE each tick, so it is left out of the comparison.
        before.remove(C_DATE);
        after.remove(C_DATE);
        assertEquals(before, after);
    }
}
