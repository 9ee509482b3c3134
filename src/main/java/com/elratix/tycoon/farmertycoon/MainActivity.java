package com.elratix.tycoon.farmertycoon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * The start: the twelve screens side by side in one pager, and the Play Games client that the
 * screens unlock achievements through.
 */
public class MainActivity extends FragmentActivity {
    public static final int REQUEST_ACHIEVEMENTS = 5001;

    /**
     * Overview comes first: it seeds the save that the other screens read with empty defaults.
     */
    private static final Class<?>[] SCREENS = {FragmentOverview.class, FragmentCrops.class,
            FragmentFarmers.class, FragmentSellers.class, FragmentStorage.class, FragmentTools.class,
            FragmentUpgrades.class, FragmentBoost.class, FragmentLocations.class,
            FragmentProperties.class, FragmentStats.class, FragmentReset.class};

    GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mGoogleApiClient = new GoogleApiClient.Builder(this).build();

        final String[] titles = getResources().getStringArray(R.array.page_titles);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Every page stays alive: the screens' views, timers and subscribers are set up once.
        pager.setOffscreenPageLimit(SCREENS.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return Fragment.instantiate(MainActivity.this, SCREENS[position].getName());
            }

            @Override
            public int getCount() {
                return SCREENS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    public void AchievementFirstMillion() {
        unlock(R.string.achievement_first_million);
    }

    public void AchievementFirstTrillion() {
        unlock(R.string.achievement_first_trillion);
    }

    public void AchievementFirstFarmingHire() {
        unlock(R.string.achievement_first_farming_hire);
    }

    public void AchievementFirstSellingHire() {
        unlock(R.string.achievement_first_selling_hire);
    }

    public void AchievementCropsStorageUpgrade() {
        unlock(R.string.achievement_crops_storage_upgrade);
    }

    public void AchievementCashStorageUpgrade() {
        unlock(R.string.achievement_cash_storage_upgrade);
    }

    public void AchievementFirstFarmToolsUpgrade() {
        unlock(R.string.achievement_first_farm_tools_upgrade);
    }

    public void AchievementFirstSellingToolsUpgrade() {
        unlock(R.string.achievement_first_selling_tools_upgrade);
    }

    /**
     * Shows the achievements screen; when signed out, signs in again instead.
     */
    public void AchievementDisplay() {
        if (mGoogleApiClient.isConnected()) {
            startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQUEST_ACHIEVEMENTS);
        } else {
            mGoogleApiClient.connect();
        }
    }

    public void SignOut() {
        Games.signOut(mGoogleApiClient);
    }

    /**
     * Unlocks are kept only while signed in. Overview's Timer calls this from its own thread.
     */
    private void unlock(int achievementId) {
        if (mGoogleApiClient.isConnected()) {
            Games.Achievements.unlock(mGoogleApiClient, getString(achievementId));
        }
    }
}
