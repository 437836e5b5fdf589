/*
 * Abstract base for ItemViewProvider implementations. It keeps a lazily created list of
 * DataSetObservers and lets subclasses notify them of data changes or invalidation.
 * getDropDownView returns null.
 */
package com.lanranor.dkzj.ui.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class ObservableAdapter implements ItemViewProvider {

    private List<DataSetObserver> observers;

    @Override
    public View getDropDownView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is created on the first registration, so notifying before any observer
        // registers does nothing.
        if (observers == null) {
            observers = new LinkedList<>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            // Unregistering before any registration is ignored; otherwise the first matching
            // observer is removed.
            observers.remove(observer);
        }
    }

    protected void notifyObserversChanged() {
        if (observers != null) {
            for (DataSetObserver observer : observers) {
                observer.onChanged();
            }
        }
    }

    protected void notifyObserversInvalidated() {
        if (observers != null) {
            for (DataSetObserver observer : observers) {
                observer.onInvalidated();
            }
        }
    }
}
