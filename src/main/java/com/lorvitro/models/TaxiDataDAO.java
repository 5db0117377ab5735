/*
 * Wraps a single string that is set at construction and returned by getData.
 */
package com.lorvitro.models;

public class TaxiDataDAO {

    public TaxiDataDAO(String data){
        this.data = data;
    }

    public String getData() {
        return data;
    }

    String data;
}
