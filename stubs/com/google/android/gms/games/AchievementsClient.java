// Stand-in for Play Games, whose service can't run here: each player's unlocked achievements, kept
// in memory for the life of the process; the achievements screen's Intent lists them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED = "unlocked";
    private static final Map<String, ArrayList<String>> unlocked = new HashMap<>();
    private final ArrayList<String> mine;

    AchievementsClient(String player) {
        if (!unlocked.containsKey(player)) unlocked.put(player, new ArrayList<String>());
        mine = unlocked.get(player);
    }

    public void unlock(String id) {
        if (!mine.contains(id)) mine.add(id);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS).putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<>(mine)));
    }
}
