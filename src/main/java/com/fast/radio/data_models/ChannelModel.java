/*
 * A channel as parsed from JSON; favorite is transient, so Gson leaves it false and
 * TotalDataManager sets it.
 */
package com.fast.radio.data_models;

public class ChannelModel {
    public long id;
    public String name;
    public String link;
    public int countryId;
    public transient boolean favorite;

    public int getCountryId() {
        return countryId;
    }
}
