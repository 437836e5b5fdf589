/*
 * Keeps the full and lite sina boxes exclusive: when a click leaves sinaCheckBox selected,
 * sinaLiteCheckBox is cleared; unticking changes nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SinaFullDeselectListener implements ActionListener {
    private final SdkIntegrationFrame frame;
    SinaFullDeselectListener(SdkIntegrationFrame frame) {
        this.frame=frame;
    }
    public void actionPerformed(ActionEvent e) {
        if (frame.sinaCheckBox.isSelected()) {
        	frame.sinaLiteCheckBox.setSelected(false);
        }
    }
}
