/*
 * A province row of the location lists, holding its cities as a settable array.
 */
package com.vallenix.android.s.data.misc;

/**
 * A province with its cities.
 */
public class Province extends BaseSection {
    private City[] cities;

    public City[] getCities() {
        return cities;
    }

    public void setCities(City[] cities) {
        this.cities = cities;
    }
}
