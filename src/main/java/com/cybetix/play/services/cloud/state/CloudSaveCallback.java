/*
 * Contract a game implements to supply save data and metadata and to receive save and load
 * results.
 */
package com.cybetix.play.services.cloud.state;

public interface CloudSaveCallback {

    int getGuessedRiddlesCount();

    long getInstallTime();

    String getDescritpion();

    byte[] getDataToSave();

    void afterSaveGame(String messageToUser);

    void afterLoadGame(String messageToUser, byte[] data);
}
