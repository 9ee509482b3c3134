package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Play Games (the games service is not rebuilt here): it keeps the achievements
 * unlocked by a connected client, as the service would for the player, and its achievements
 * screen is an intent that no app handles.
 */
public final class Games {
    public static final AchievementsApi Achievements = new AchievementsApi();

    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }

    public static class AchievementsApi {
        public final Set<String> unlocked = Collections.synchronizedSet(new HashSet<String>());

        public void unlock(GoogleApiClient client, String id) {
            if (client.isConnected()) unlocked.add(id);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }
    }
}
