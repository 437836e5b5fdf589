/*
 * Keeps the full and lite qq boxes exclusive: when a click leaves qqCheckBox selected,
 * qqLiteCheckBox is cleared; unticking changes nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class QqFullDeselectListener implements ActionListener {
    private final SdkIntegrationFrame frame;
    QqFullDeselectListener(SdkIntegrationFrame frame) {
        this.frame=frame;
    }
    public void actionPerformed(ActionEvent e) {
        if (frame.qqCheckBox.isSelected()) {
    		frame.qqLiteCheckBox.setSelected(false);
        }
    }
}
