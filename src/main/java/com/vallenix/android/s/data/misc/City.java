/*
 * A city row of the location lists, adding nothing to BaseSection.
 */
package com.vallenix.android.s.data.misc;

public class City extends BaseSection {
}
