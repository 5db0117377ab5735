/*
 * Pairs one bulk data string with a list of integer ids to delete. The list starts empty,
 * addIdToArrayList appends to it, and setIdsToDelete replaces the list reference.
 */
package com.lorvitro.models;

import java.util.ArrayList;

public class BulkData {
    private String bulkData;

    public String getBulkData() {
        return bulkData;
    }

    public void setBulkData(String bulkData) {
        this.bulkData = bulkData;
    }

    public ArrayList<Integer> getIdsToDelete() {
        return idsToDelete;
    }

    public void setIdsToDelete(ArrayList<Integer> idsToDelete) {
        this.idsToDelete = idsToDelete;
    }

    /**
     * Appends to whichever list is current; after setIdsToDelete(null) this throws
     * NullPointerException.
     */
    public void addIdToArrayList(int Id) {
        this.idsToDelete.add(Id);
    }

    /**
     * Initialised at declaration, so appending works without a prior setter call.
     */
    private ArrayList<Integer> idsToDelete = new ArrayList<>();
}
