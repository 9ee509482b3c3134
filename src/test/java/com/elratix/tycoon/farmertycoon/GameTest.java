package com.elratix.tycoon.farmertycoon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game through MainActivity as a user would: start it, click, read labels and the save.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void clearSharedState() {
        // Both outlive a test: EventBus.getDefault() and the games stand-in are static.
        EventBus.getDefault().removeAllStickyEvents();
        Games.Achievements.unlocked.clear();
    }

    @After
    public void destroy() {
        // Destroying cancels Overview's and Boost's Timers.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Starts the game. With key/value pairs, a first launch seeds the save, the pairs are written
     * over it, and the game is started again on that save.
     */
    MainActivity start(String... keyValues) {
        if (keyValues.length > 0) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            EventBus.getDefault().removeAllStickyEvents();
            SharedPreferences.Editor editor = prefs().edit();
            for (int i = 0; i < keyValues.length; i += 2) editor.putString(keyValues[i], keyValues[i + 1]);
            editor.commit();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    void recreate() {
        controller.recreate();
        activity = controller.get();
    }

    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(FragmentOverview.APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    String saved(String key) {
        return prefs().getString(key, null);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Waits for Overview's Timer to end a tick (its last write is C_DATE), then runs what the tick
     * handed to the main thread.
     */
    void waitForTick() throws InterruptedException {
        waitForChange(FragmentOverview.C_DATE);
    }

    /**
     * Waits until a Timer's tick changes what the key holds, then runs what it handed to the main
     * thread.
     */
    void waitForChange(String key) throws InterruptedException {
        String last = String.valueOf(saved(key));
        long end = System.currentTimeMillis() + 5000;
        while (last.equals(String.valueOf(saved(key)))) {
            assertTrue("no change of " + key + " within 5 s", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // The tick hands its labels to the main thread just after its write.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
