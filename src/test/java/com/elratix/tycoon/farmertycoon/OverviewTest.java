/*
 * Drives Overview's buttons, its Timer and Boost's commercial, and checks both the save and the
 * labels, including amounts past the int range and float precision. Tick tests read a baseline
 * after one tick so the next tick's change can be measured whole, and the restart tests recreate
 * the activity on the same save.
 */
package com.elratix.tycoon.farmertycoon;

import static com.elratix.tycoon.farmertycoon.FragmentOverview.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Overview's sowing, harvesting and idle tick, the Boost, Reset, and the save across a restart.
 */
public class OverviewTest extends GameTest {

    @Test
    public void sowingGrowsProduceAndHarvestingSellsIt() {
        start();

        // Each sow adds the click amount of 20, so two sows give 40.
        click(R.id.sowing);
        click(R.id.sowing);
        assertEquals("40", saved(C_PRODUCE));
        assertEquals("40", text(R.id.Produce));

        // A harvest sells 20 produce at the starting crop value of 1: cash 0 + 20, produce 40 −
        // 20.
        click(R.id.harvesting);
        assertEquals("20", saved(C_CASH));
        assertEquals("20", saved(C_PRODUCE));
        assertEquals("20", text(R.id.CASH));
        assertEquals("20", text(R.id.CASHFRAGMENTCROPS));
    }

    @Test
    public void atTheCropCapAndTheCashCapNothingChanges() {
        // Produce sits at the 10000 crop cap, and selling 20 would take cash from 9990 to 10010,
        // past the 10000 cash cap.
        start(C_PRODUCE, "10000", C_CASH, "9990");

        click(R.id.sowing);
        click(R.id.harvesting);
        assertEquals("10000", saved(C_PRODUCE));
        assertEquals("9990", saved(C_CASH));
    }

    @Test
    public void harvestingSellsLargeAmountsWhole() {
        // One harvest sells the click amount, 1000000000 produce at 3 each, for 3000000000 cash,
        // which is past the int range.
        start(C_CLICKCASH, "1000000000", C_CURRENTCROPVALUE, "3", C_PRODUCE, "2000000000", C_CURRENTMAXCASH, "1000000000000");

        click(R.id.harvesting);
        assertEquals("3000000000", saved(C_CASH));
        assertEquals("1000000000", saved(C_PRODUCE));
    }

    @Test
    public void aSaleOverTheCashCapAddsOneWhileCashAndClickStayUnderIt() {
        // Selling 20 produce at 2 would bring 9970 to 10010, past the 10000 cap; the test expects
        // the produce to drop by 20 and the cash to rise by only 1.
        start(C_CASH, "9970", C_CURRENTCROPVALUE, "2", C_PRODUCE, "100");

        click(R.id.harvesting);
        assertEquals("9971", saved(C_CASH));
        assertEquals("80", saved(C_PRODUCE));
    }

    @Test
    public void harvestingTooLittleProduceSellsNothing() {
        // 10 produce is below the 20 that a click sells, so the save stays as it was.
        start(C_PRODUCE, "10");

        click(R.id.harvesting);
        assertEquals("10", saved(C_PRODUCE));
        assertEquals("0", saved(C_CASH));
    }

    @Test
    public void eachTickSellsAndGrowsAndPostsTheCash() throws InterruptedException {
        start(C_PRODUCE, "100", C_CASHINCREASE, "5", C_PRODUCEINCREASE, "3", C_CURRENTCROPVALUE, "2");

        // The start values may already have been changed by a tick, so the changes are measured
        // between two ticks.
        waitForTick();
        long cash = Long.parseLong(saved(C_CASH)), produce = Long.parseLong(saved(C_PRODUCE));
        waitForTick();
        // 5 produce sold at 2 each, 3 grown.
        assertEquals(cash + 10, Long.parseLong(saved(C_CASH)));
        assertEquals(produce - 5 + 3, Long.parseLong(saved(C_PRODUCE)));
        // The tick also posts the new cash to the other screens' labels, Farmers' and Reset's
        // among them.
        assertEquals(saved(C_CASH), text(R.id.CASHFRAGMENTFARMERS));
        assertEquals(saved(C_CASH), text(R.id.CASHFRAGMENTRESET));
    }

    @Test
    public void aTickKeepsLargeAmountsWhole() throws InterruptedException {
        // 20000001 is above 2^24, past which float cannot hold every integer, and 3000000000 is
        // past the int range; both caps are raised so neither limits the tick.
        start(C_PRODUCE, "1000000001", C_CASHINCREASE, "20000001", C_PRODUCEINCREASE, "3000000000",
                C_CURRENTMAXCROPS, "1000000000000", C_CURRENTMAXCASH, "1000000000000");

        waitForTick();
        long cash = Long.parseLong(saved(C_CASH)), produce = Long.parseLong(saved(C_PRODUCE));
        waitForTick();
        assertEquals(cash + 20000001, Long.parseLong(saved(C_CASH)));
        assertEquals(produce - 20000001 + 3000000000L, Long.parseLong(saved(C_PRODUCE)));
    }

    @Test
    public void aRecreatedActivityLeavesNoTimerBehind() throws InterruptedException {
        final List<Throwable> thrown = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread, Timer threads included, are collected here, so a tick
        // from a leftover Overview fails the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            start();
            // Counted before recreating, so returning to the same count shows that the recreate
            // left no extra Timer.
            int timers = timerThreads();
            recreate();
            // An old Overview Timer would tick, and throw, within a second.
            waitForTick();
            waitForTick();
            assertEquals(timers, timerThreads());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(new ArrayList<Throwable>(), thrown);
    }

    /**
     * java.util.Timer names its threads Timer-N, so this counts the live Timers in the whole JVM.
     */
    private static int timerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) count++;
        }
        return count;
    }

    @Test
    public void aCommercialKeepsLargeClicksWholeAndAnotherOneDoesNotDoubleTwice() {
        // 20000001 doubled is 40000002, which float cannot hold exactly; the second watch must
        // leave both values as they are.
        start(C_CLICKCASH, "20000001", C_CLICKPRODUCE, "20000001");

        click(R.id.watchCommercial);
        assertEquals("40000002", saved(C_CLICKCASH));
        assertEquals("40000002", saved(C_CLICKPRODUCE));
        click(R.id.watchCommercial);
        assertEquals("40000002", saved(C_CLICKCASH));
        assertEquals("40000002", saved(C_CLICKPRODUCE));
    }

    @Test
    public void aCommercialDoublesTheClicksForFiveHoursAndExpiryRevertsThem() throws InterruptedException {
        start();
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, and
        // position 7 in MainActivity's SCREENS is FragmentBoost.
        FragmentBoost boost = (FragmentBoost) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":7");
        final boolean[] shown = {false};
        // The InterstitialAd here calls onAdClosed from show(), so this listener records that the
        // click showed the ad.
        boost.mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                shown[0] = true;
            }
        });

        long now = System.currentTimeMillis();
        click(R.id.watchCommercial);
        assertTrue(shown[0]);
        assertEquals("40", saved(C_CLICKCASH));
        assertEquals("40", saved(C_CLICKPRODUCE));
        long end = Long.parseLong(saved(C_CLICKBONUSCLICKEDTIME));
        // 18000000 ms is five hours, so the stored end time must lie five hours after some instant
        // during the click.
        assertTrue(end >= now + 18000000L && end <= System.currentTimeMillis() + 18000000L);
        assertEquals("+40 per click", text(R.id.ClickCrops));

        // Five hours later Boost's Timer reverts the boost.
        prefs().edit().putString(C_CLICKBONUSCLICKEDTIME, String.valueOf(now - 1)).commit();
        // Waits for Boost's Timer to rewrite C_CLICKBONUSCHANGED once it sees the end time in the
        // past.
        waitForChange(C_CLICKBONUSCHANGED);
        assertEquals("20", saved(C_CLICKCASH));
        assertEquals("20", saved(C_CLICKPRODUCE));
        assertEquals("+20 per click", text(R.id.ClickCrops));
    }

    @Test
    public void anExpiredBoostIsRevertedAtStart() {
        // A saved boost whose end time has passed: clicks of 40, each including a bonus of 20.
        start(C_CLICKCASH, "40", C_CLICKPRODUCE, "40", C_CLICKBONUSCASH, "20", C_CLICKBONUSPRODUCE, "20",
                C_CLICKBONUSCLICKED, "true", C_CLICKBONUSCHANGED, "true",
                C_CLICKBONUSCLICKEDTIME, String.valueOf(System.currentTimeMillis() - 1));

        // Reverted during start: 40 − 20 = 20, and the changed flag goes back to false.
        assertEquals("20", saved(C_CLICKCASH));
        assertEquals("20", saved(C_CLICKPRODUCE));
        assertEquals("false", saved(C_CLICKBONUSCHANGED));
    }

    @Test
    public void resetBringsBackTheStartingSave() {
        start(C_CASH, "5000", C_PRODUCE, "300");
        // The worker and the crop tool cost 1000 each, leaving bought state for Reset to undo.
        click(R.id.worker1_Button);
        click(R.id.current_croptool_button);

        click(R.id.Reset);
        assertEquals("0", saved(C_CASH));
        assertEquals("0", saved(C_PRODUCE));
        assertEquals("20", saved(C_CLICKPRODUCE));
        assertEquals("0", saved(C_PRODUCEINCREASE));
        // Reset removes the worker count rather than writing 0.
        assertEquals(null, saved(FragmentFarmers.C_WORKER1COUNT));
        assertEquals("0", text(R.id.CASH));
        assertEquals("0", text(R.id.CASHFRAGMENTTOOLS));
        assertEquals("+20 per click", text(R.id.ClickCrops));
        assertEquals("0", text(R.id.CropsIPS));
        assertEquals("10k", text(R.id.CASHMAX));
    }

    @Test
    public void whatWasEarnedAndBoughtIsThereAfterARestart() {
        start(C_CASH, "9000");
        // One sow, then worker, crop tool and selling tool at 1000 each: 9000 − 3000 = 6000, shown
        // as 6k.
        click(R.id.sowing);
        click(R.id.worker1_Button);
        click(R.id.current_croptool_button);
        click(R.id.current_sellingtool_button);

        recreate();
        assertEquals("6k", text(R.id.CASH));
        // Ticks may grow the 20 sown by the worker's 2 per tick, so only a lower bound is checked.
        assertTrue(Long.parseLong(text(R.id.Produce)) >= 20);
        assertEquals("2", text(R.id.CropsIPS));
        // Both tools raise their click from 20 to 30, and the rebuilt labels show it.
        assertEquals("+30 per click", text(R.id.ClickCrops));
        assertEquals("+$30 x 1 per click", text(R.id.ClickCash));
        assertEquals("1", text(R.id.worker1_Quantity));
        assertEquals("Walking Harvester", text(R.id.current_croptool_textview));
        assertEquals("Truck", text(R.id.current_sellingtool_textview));
    }
}
