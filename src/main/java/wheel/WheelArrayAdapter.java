package wheel;

import com.lvfq.pickerview.adapter.WheelAdapter;

import java.util.List;

/**
 * Wheel adapter over a list of items.
 */
public class WheelArrayAdapter<T> implements WheelAdapter<T> {

    private final List<T> items;

    public WheelArrayAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int indexOf(T item) {
        return items.indexOf(item);
    }
}
