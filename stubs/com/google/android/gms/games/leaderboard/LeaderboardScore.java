// Stand-in for Play Games, whose service can't run here: one player's score on a board.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final long rawScore;
    private final long rank;
    private final String scoreTag;

    public LeaderboardScore(long rawScore, long rank, String scoreTag) {
        this.rawScore = rawScore;
        this.rank = rank;
        this.scoreTag = scoreTag;
    }

    public long getRank() {
        return rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getScoreTag() {
        return scoreTag;
    }
}
