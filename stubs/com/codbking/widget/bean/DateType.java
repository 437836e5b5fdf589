// Stand-in for the PickTime date dialog library (com.codbking.widget): which fields the dialog offers.
package com.codbking.widget.bean;

/**
 * The fields a DatePickDialog lets the user choose.
 */
public enum DateType {
    /** Year, month, day, hour and minute. */
    TYPE_ALL
}
