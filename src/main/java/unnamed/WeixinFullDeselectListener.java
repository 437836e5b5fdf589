/*
 * Keeps the full and lite weixin boxes exclusive: when a click leaves weixinCheckBox selected,
 * weixinLiteCheckBox is cleared; unticking it changes nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WeixinFullDeselectListener implements ActionListener {
    private final SdkIntegrationFrame frame;
    WeixinFullDeselectListener(SdkIntegrationFrame frame) {
        this.frame=frame;
    }
    public void actionPerformed(ActionEvent e) {
        if (frame.weixinCheckBox.isSelected()) {
        	frame.weixinLiteCheckBox.setSelected(false);
        }
    }
}
