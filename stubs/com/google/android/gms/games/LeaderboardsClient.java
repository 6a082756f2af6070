// Stand-in for Play Games, whose service can't run here: each board keeps every player's best
// score, in memory for the life of the process.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    /** Board id, then player, then that player's best score. */
    private static final Map<String, Map<String, LeaderboardScore>> boards = new HashMap<>();
    private final String player;

    LeaderboardsClient(String player) {
        this.player = player;
    }

    private static Map<String, LeaderboardScore> board(String leaderboardId) {
        if (!boards.containsKey(leaderboardId)) boards.put(leaderboardId, new HashMap<String, LeaderboardScore>());
        return boards.get(leaderboardId);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId, int timeSpan, int collection) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public void submitScore(String leaderboardId, long score, String scoreTag) {
        LeaderboardScore best = board(leaderboardId).get(player);
        if (best == null || score > best.getRawScore())
            board(leaderboardId).put(player, new LeaderboardScore(score, 0, scoreTag));
    }

    /** The player's best with its rank among all players of the board, or null data before a submit. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        LeaderboardScore best = board(leaderboardId).get(player);
        if (best == null) return Tasks.forResult(new AnnotatedData<LeaderboardScore>(null));
        long rank = 1;
        for (LeaderboardScore other : board(leaderboardId).values())
            if (other.getRawScore() > best.getRawScore()) rank++;
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScore(best.getRawScore(), rank, best.getScoreTag())));
    }
}
