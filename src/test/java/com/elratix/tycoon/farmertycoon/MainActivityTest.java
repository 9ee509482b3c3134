/*
 * Checks a first launch on an empty save: the seeded defaults, the pager opening on Overview, and
 * what every screen's labels show from that save.
 */
package com.elratix.tycoon.farmertycoon;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.Test;

public class MainActivityTest extends GameTest {
    /**
     * One cash label per screen, in pager order, twelve in all.
     */
    static final int[] CASH_LABELS = {R.id.CASH, R.id.CASHFRAGMENTCROPS, R.id.CASHFRAGMENTFARMERS,
            R.id.CASHFRAGMENTSELLERS, R.id.CASHFRAGMENTSTORAGE, R.id.CASHFRAGMENTTOOLS,
            R.id.CASHFRAGMENTUPGRADES, R.id.CASHFRAGMENTBOOST, R.id.CASHFRAGMENTLOCATIONS,
            R.id.CASHFRAGMENTPROPERTIES, R.id.CASHFRAGMENTSTATS, R.id.CASHFRAGMENTRESET};

    @Test
    public void firstLaunchSeedsTheSaveAndBuildsTheTwelveScreens() {
        start();

        // Cash starts at zero, each click moves 20, and both caps start at 10000.
        assertEquals("0", saved(FragmentOverview.C_CASH));
        assertEquals("20", saved(FragmentOverview.C_CLICKCASH));
        assertEquals("20", saved(FragmentOverview.C_CLICKPRODUCE));
        assertEquals("10000", saved(FragmentOverview.C_CURRENTMAXCASH));
        assertEquals("10000", saved(FragmentOverview.C_CURRENTMAXCROPS));

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Overview", pager.getAdapter().getPageTitle(0));
        assertEquals("+20 per click", text(R.id.ClickCrops));
        for (int id : CASH_LABELS) assertEquals("0", text(id));
        // The Locations screen shows the 10000 cash cap in short form.
        assertEquals("10k", text(R.id.CASHMAXFRAGMENTLOCATIONS));
    }
}
