/*
 * Checks the Stats screen's cash label and the achievements: MainActivity either opens the
 * achievements screen or signs in again, and an unlock reaches Games.Achievements.unlocked only
 * while the client is connected.
 */
package com.elratix.tycoon.farmertycoon;

import static com.elratix.tycoon.farmertycoon.FragmentOverview.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.Games;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Stats screen and the achievements that the other screens unlock through MainActivity.
 */
public class StatsTest extends GameTest {

    @Test
    public void theCashLabelFollowsTheCash() {
        start();

        // One sow and one harvest give 20 cash, which the Stats screen shows too.
        click(R.id.sowing);
        click(R.id.harvesting);
        assertEquals("20", text(R.id.CASHFRAGMENTSTATS));
    }

    @Test
    public void achievementsOpensTheScreenUntilSignOutAndThenSignsInAgain() {
        start(C_CASH, "5000");

        // While connected, the button starts the achievements intent with REQUEST_ACHIEVEMENTS.
        click(R.id.Achievements);
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_ACHIEVEMENTS, shown.requestCode);

        click(R.id.signout);
        assertFalse(activity.mGoogleApiClient.isConnected());
        // The first farming hire is charged, 5000 − 1000, but its achievement is dropped because
        // the client is disconnected.
        click(R.id.worker1_Button);
        assertEquals("4000", saved(C_CASH));
        assertTrue(Games.Achievements.unlocked.isEmpty());

        // Now the button reconnects and starts nothing.
        click(R.id.Achievements);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(activity.mGoogleApiClient.isConnected());
    }

    @Test
    public void hiresUpgradesToolsAndCashUnlockTheirAchievements() throws InterruptedException {
        // 2000000000 cash under a raised cap; the six purchases cost 20000 in all.
        start(C_CASH, "2000000000", C_CURRENTMAXCASH, "1000000000000");

        for (int id : new int[]{R.id.worker1_Button, R.id.seller1_Button, R.id.current_cropstorage_button,
                R.id.current_moneystorage_button, R.id.current_croptool_button, R.id.current_sellingtool_button}) {
            click(id);
        }
        // The two cash achievements come from Overview's tick, so one tick is awaited; the set
        // must match exactly, with no other unlocks.
        waitForTick();
        assertEquals(new HashSet<>(Arrays.asList(activity.getString(R.string.achievement_first_farming_hire),
                activity.getString(R.string.achievement_first_selling_hire),
                activity.getString(R.string.achievement_crops_storage_upgrade),
                activity.getString(R.string.achievement_cash_storage_upgrade),
                activity.getString(R.string.achievement_first_farm_tools_upgrade),
                activity.getString(R.string.achievement_first_selling_tools_upgrade),
                activity.getString(R.string.achievement_first_million),
                activity.getString(R.string.achievement_first_trillion))), Games.Achievements.unlocked);
    }
}
