/*
 * Records an enter event; its url pieces are the event category, the given name and "enter".
 */
package com.vallenix.android.common.data;

public class ActivityEnterEvent extends FrogData {
	public ActivityEnterEvent(String name) {
		super(FrogData.CAT_EVENT, name, "enter");
	}
}
