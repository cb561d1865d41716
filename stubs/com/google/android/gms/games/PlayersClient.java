/* Stand-in for Google Play Games Services (PlayersClient): the current player is the local player. */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(Player.LOCAL);
    }
}
