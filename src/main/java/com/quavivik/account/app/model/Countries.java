package com.quavivik.account.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The phone number country list, as the "data" array of its JSON.
 */
public class Countries implements Serializable {

    @SerializedName("data")
    private List<Country> countries;

    public List<Country> getCountries() {
        return countries;
    }
}
