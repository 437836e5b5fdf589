/*
 * Mirrors the full weixin listener: a click that selects weixinLiteCheckBox clears weixinCheckBox,
 * so no click leaves both weixin variants ticked together.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WeixinLiteDeselectListener implements ActionListener {
    private final SdkIntegrationFrame frame;
    WeixinLiteDeselectListener(SdkIntegrationFrame frame) {
        this.frame=frame;
    }
    public void actionPerformed(ActionEvent e) {
        if (frame.weixinLiteCheckBox.isSelected()) {
        	frame.weixinCheckBox.setSelected(false);
        }
    }
}
