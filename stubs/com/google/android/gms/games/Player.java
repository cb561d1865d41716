/* Stand-in for Google Play Games Services (Player): the one local player on this device. */
package com.google.android.gms.games;

import android.net.Uri;

public class Player {

    static final Player LOCAL = new Player("Player");

    private final String displayName;

    Player(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getIconImageUri() {
        return null;
    }
}
