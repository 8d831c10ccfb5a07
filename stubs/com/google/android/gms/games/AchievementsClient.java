package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Play Games' achievements: unlock records the achievement for the player, and load
 * lists the ones unlocked, each in state Achievement.STATE_UNLOCKED.
 */
public class AchievementsClient {

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private static final Map<String, Set<String>> UNLOCKED = new HashMap<>();

    private final Set<String> unlocked;

    AchievementsClient(String playerId) {
        synchronized (UNLOCKED) {
            unlocked = UNLOCKED.computeIfAbsent(playerId, id -> new LinkedHashSet<>());
        }
    }

    public void unlock(String achievementId) {
        synchronized (UNLOCKED) {
            unlocked.add(achievementId);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    /**
     * Lists only the unlocked achievements held in this process, and ignores forceReload. Play
     * Games' load returns all of the game's achievements, locked ones included.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        List<Achievement> achievements = new ArrayList<>();
        synchronized (UNLOCKED) {
            for (String id : unlocked) {
                achievements.add(new Achievement(id, Achievement.STATE_UNLOCKED));
            }
        }
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(achievements)));
    }
}
