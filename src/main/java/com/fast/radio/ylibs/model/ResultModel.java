/*
 * Gson fills ok and data from JSON such as {"ok":true,"data":[…]}; data stays null when the JSON
 * has none.
 */
package com.fast.radio.ylibs.model;

import java.util.ArrayList;

public class ResultModel<T> {
    private boolean ok;
    private ArrayList<T> data;

    public boolean isResultOk() {
        return ok;
    }

    public ArrayList<T> getListModels() {
        return data;
    }
}
