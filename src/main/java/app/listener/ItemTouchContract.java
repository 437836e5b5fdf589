package app.listener;

/**
 * What a list adapter offers to drag-and-swipe handling.
 */
public interface ItemTouchContract {

    interface ItemTouchAdapter {
        /**
         * Gets the adapter positions of the row before and after the move.
         */
        void onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }
}
