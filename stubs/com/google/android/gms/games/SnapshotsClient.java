/* Stand-in for Google Play Games Services (SnapshotsClient): saved games kept on this device in SharedPreferences (bytes, description, cover PNG, time). */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SnapshotsClient {

    private static final String DATA = ".data";
    private static final String DESCRIPTION = ".description";
    private static final String COVER_IMAGE = ".coverImage";
    private static final String MODIFIED = ".modified";

    private final SharedPreferences saves;

    SnapshotsClient(Context context) {
        saves = context.getSharedPreferences("com.google.android.gms.games.snapshots", Context.MODE_PRIVATE);
    }

    /**
     * Ignores the title, the add and delete flags and maxSnapshots, and lists every save kept on
     * this device, unlike the real picker.
     */
    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        ArrayList<SnapshotMetadata> saved = new ArrayList<>();
        for (String key : saves.getAll().keySet()) {
            if (key.endsWith(MODIFIED)) {
                saved.add(new SnapshotMetadata(key.substring(0, key.length() - MODIFIED.length()), saves.getLong(key, 0)));
            }
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT")
                .putParcelableArrayListExtra("com.google.android.gms.games.SNAPSHOT_METADATA_LIST", saved));
    }

    /**
     * createIfNotFound is ignored and a conflict is never reported, so a name that was never saved
     * still opens. The real client fails when createIfNotFound is false and can return a conflict.
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        byte[] data = Base64.decode(saves.getString(fileName + DATA, ""), Base64.DEFAULT);
        SnapshotMetadata metadata = new SnapshotMetadata(fileName, saves.getLong(fileName + MODIFIED, 0));
        return Tasks.forResult(new DataOrConflict<Snapshot>(new OpenedSnapshot(metadata, data), null));
    }

    /**
     * The conflict policy is ignored.
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        return open(fileName, createIfNotFound);
    }

    /**
     * Keeps the bytes, description, PNG cover and device-clock time in local SharedPreferences
     * instead of sending them to Google's servers.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        String name = snapshot.getMetadata().getUniqueName();
        long modified = System.currentTimeMillis();
        ByteArrayOutputStream coverImage = new ByteArrayOutputStream();
        if (metadataChange.getCoverImage() != null) {
            metadataChange.getCoverImage().compress(Bitmap.CompressFormat.PNG, 100, coverImage);
        }
        saves.edit()
                .putString(name + DATA, Base64.encodeToString(((OpenedContents) snapshot.getSnapshotContents()).data, Base64.DEFAULT))
                .putString(name + DESCRIPTION, metadataChange.getDescription())
                .putString(name + COVER_IMAGE, Base64.encodeToString(coverImage.toByteArray(), Base64.DEFAULT))
                .putLong(name + MODIFIED, modified)
                .apply();
        return Tasks.forResult(new SnapshotMetadata(name, modified));
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    /**
     * Returns the given snapshot as resolved, without checking conflictId.
     */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        return Tasks.forResult(new DataOrConflict<Snapshot>(snapshot, null));
    }

    public static class DataOrConflict<T> {

        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {

        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }

    private static class OpenedSnapshot implements Snapshot {

        private final SnapshotMetadata metadata;
        private final OpenedContents contents;

        OpenedSnapshot(SnapshotMetadata metadata, byte[] data) {
            this.metadata = metadata;
            this.contents = new OpenedContents(data);
        }

        @Override
        public SnapshotMetadata getMetadata() {
            return metadata;
        }

        @Override
        public SnapshotContents getSnapshotContents() {
            return contents;
        }
    }

    private static class OpenedContents implements SnapshotContents {

        private byte[] data;

        OpenedContents(byte[] data) {
            this.data = data;
        }

        @Override
        public boolean writeBytes(byte[] content) {
            data = content;
            return true;
        }

        @Override
        public byte[] readFully() {
            return data;
        }
    }
}
