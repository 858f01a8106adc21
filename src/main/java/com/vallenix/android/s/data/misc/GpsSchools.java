package com.vallenix.android.s.data.misc;

import com.vallenix.android.common.data.BaseData;

/**
 * The city at a location and the schools near it.
 */
public class GpsSchools extends BaseData {
    private City city;
    /**
     * The getter returns this array itself, so changes a caller makes show here.
     */
    private School[] schools;

    public City getCity() {
        return city;
    }

    public School[] getSchools() {
        return schools;
    }
}
