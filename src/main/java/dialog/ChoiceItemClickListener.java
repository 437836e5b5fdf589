package dialog;

import android.widget.AdapterView;

/**
 * Called with the position of the item chosen in an ActionSheetDialog.
 */
public interface ChoiceItemClickListener extends AdapterView.OnItemClickListener {
}
