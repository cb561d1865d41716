/*
 * The two kinds of leaderboard a score can belong to.
 */
package com.cybetix.play.services

enum class LeaderBoardType {
    RIDDLES,
    POINTS
}
