/*
 * Immutable value pairing a leaderboard id with a score and its type.
 */
package com.cybetix.play.services

class LeaderBoardScore(val leaderboardId: String, val score: Long, val type: LeaderBoardType)
