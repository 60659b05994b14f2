/*
 * Callback the change-city dialog runs when the user accepts the located city.
 */
package com.quasarel.wdt.citychoice;

public interface OnChangeCityClickListener {
	void onChangeCityClick();
}
