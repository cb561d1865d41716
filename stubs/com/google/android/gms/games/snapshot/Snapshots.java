/* Stand-in for Google Play Games Services (Snapshots): extras of the saved-games picker's result. */
package com.google.android.gms.games.snapshot;

public interface Snapshots {

    String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";

    String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";
}
