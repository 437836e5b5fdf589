/*
 * Mirrors the full sina listener: a click that selects sinaLiteCheckBox clears sinaCheckBox, so no
 * click leaves both sina variants ticked.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SinaLiteDeselectListener implements ActionListener {
    private final SdkIntegrationFrame frame;
    SinaLiteDeselectListener(SdkIntegrationFrame frame) {
        this.frame=frame;
    }
    public void actionPerformed(ActionEvent e) {
        if (frame.sinaLiteCheckBox.isSelected()) {
        	frame.sinaCheckBox.setSelected(false);
        }
    }
}
