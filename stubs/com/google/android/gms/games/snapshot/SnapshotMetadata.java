/* Stand-in for Google Play Games Services (SnapshotMetadata): name and time of a saved game, Parcelable for the picker's result. */
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A concrete class here; the real SnapshotMetadata is an interface, and this parcel carries only
 * name and timestamp.
 */
public class SnapshotMetadata implements Parcelable {

    public static final Creator<SnapshotMetadata> CREATOR = new Creator<SnapshotMetadata>() {
        @Override
        public SnapshotMetadata createFromParcel(Parcel in) {
            return new SnapshotMetadata(in.readString(), in.readLong());
        }

        @Override
        public SnapshotMetadata[] newArray(int size) {
            return new SnapshotMetadata[size];
        }
    };

    private final String uniqueName;
    private final long lastModifiedTimestamp;

    public SnapshotMetadata(String uniqueName, long lastModifiedTimestamp) {
        this.uniqueName = uniqueName;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueName);
        dest.writeLong(lastModifiedTimestamp);
    }
}
