// Stand-in for the PickTime date dialog library (com.codbking.widget): the confirm listener.
package com.codbking.widget;

import java.util.Date;

/**
 * Hears the date the user confirmed in a DatePickDialog.
 */
public interface OnSureLisener {

    void onSure(Date date);
}
