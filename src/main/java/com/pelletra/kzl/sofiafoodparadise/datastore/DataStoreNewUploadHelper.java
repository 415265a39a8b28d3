/*
 * Contract for adding, checking and removing cuisine ids in a new-upload list.
 */
package com.pelletra.kzl.sofiafoodparadise.datastore;

public interface DataStoreNewUploadHelper {
    public void setNewUpload(int id);

    public boolean isMatchNewUpload(int id);

    public void deleteNewUpload(int id);
}
