package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games' leaderboards: submitScore keeps the player's best score per board, and
 * a board's intent carries its id and that best score (EXTRA_LEADERBOARD_ID, EXTRA_SCORE).
 */
public class LeaderboardsClient {

    private static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    public static final String EXTRA_SCORE = "score";

    private static final Map<String, Long> BEST = new HashMap<>();

    private final String playerId;

    LeaderboardsClient(String playerId) {
        this.playerId = playerId;
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        synchronized (BEST) {
            Long best = BEST.get(playerId + "/" + leaderboardId);
            if (best != null) {
                intent.putExtra(EXTRA_SCORE, best.longValue());
            }
        }
        return Tasks.forResult(intent);
    }

    /**
     * The best score is kept only in this process's static map, unlike Play Games, which records
     * submitted scores on its servers.
     */
    public void submitScore(String leaderboardId, long score) {
        synchronized (BEST) {
            BEST.merge(playerId + "/" + leaderboardId, score, Math::max);
        }
    }
}
