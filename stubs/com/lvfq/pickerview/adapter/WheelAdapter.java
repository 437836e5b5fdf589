// Stand-in for the lvfq pickerview library (com.lvfq.pickerview): the items a WheelView shows.
package com.lvfq.pickerview.adapter;

/**
 * The items of a wheel, by position.
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
