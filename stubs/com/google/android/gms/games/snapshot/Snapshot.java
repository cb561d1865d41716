/* Stand-in for Google Play Games Services (Snapshot): an opened saved game. */
package com.google.android.gms.games.snapshot;

public interface Snapshot {

    SnapshotMetadata getMetadata();

    SnapshotContents getSnapshotContents();
}
