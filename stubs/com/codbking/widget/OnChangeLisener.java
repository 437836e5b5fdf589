// Stand-in for the PickTime date dialog library (com.codbking.widget): the change listener.
package com.codbking.widget;

import java.util.Date;

/**
 * Hears each date the user turns to in a DatePickDialog.
 */
public interface OnChangeLisener {

    void onChanged(Date date);
}
