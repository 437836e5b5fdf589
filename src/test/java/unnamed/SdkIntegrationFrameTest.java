/*
 * Builds a fake SDK tree of empty files in a temporary folder, then, on the Swing event thread,
 * shows SdkIntegrationFrame and checks that both path fields are on screen. It then ticks QQ full,
 * QQ lite and WeChat, fills in the two paths and sends a click event to ok. Back on the test
 * thread, it checks the final state of the QQ boxes and which files reached the result folder. The
 * common libs and res, and the libs and src of the ticked platforms, merge into one libs/res/src
 * tree; files of unticked platforms stay out. The window is disposed on the event thread at the
 * end.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Drives the real window: ticks platforms, sets the SDK and output folders, clicks ok and reads what was copied.
 */
public class SdkIntegrationFrameTest {

    /**
     * Only the file's presence matters, since the assertions check only isFile and exists; missing
     * parent folders are created first.
     */
    private static void touch(File root, String path) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        new FileOutputStream(f).close();
    }

    /** Whether the component is in the container's tree and on the screen, as a user sees the window. */
    private static boolean shownIn(Container container, Component wanted) {
        for (Component c : container.getComponents()) {
            // For the wanted component the answer is isShowing(); any other container is searched
            // recursively. A wanted component that is not showing makes this branch false, and the
            // loop goes on.
            if (c == wanted ? c.isShowing() : c instanceof Container && shownIn((Container) c, wanted)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void copiesTheTickedPlatformsIntoOneResultFolder() throws Exception {
        final File sdk = Files.createTempDirectory("sdk").toFile();
        final File out = Files.createTempDirectory("out").toFile();
        touch(sdk, "main/libs/umeng_social_api.jar");
        touch(sdk, "shareboard/res/layout/board.xml");
        touch(sdk, "platforms/QQ完整版/libs/qq_full.jar");
        touch(sdk, "platforms/QQ精简版/libs/qq_lite.jar");
        touch(sdk, "platforms/微信完整版/src/WXEntryActivity.java");
        touch(sdk, "platforms/新浪完整版/libs/sina.jar");

        // A one-element array, because the lambda can capture only effectively final locals, while
        // the frame must be created inside invokeAndWait on the event thread.
        final SdkIntegrationFrame[] holder = new SdkIntegrationFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            SdkIntegrationFrame tool = new SdkIntegrationFrame();
            holder[0] = tool;
            tool.show();
            assertTrue(shownIn(tool.frame.getContentPane(), tool.sdkPathArea));
            assertTrue(shownIn(tool.frame.getContentPane(), tool.outputPathArea));
            tool.qqCheckBox.doClick();
            // ticking the lite box clears the full one
            tool.qqLiteCheckBox.doClick();
            tool.weixinCheckBox.doClick();
            tool.sdkPathArea.setText(sdk.getPath());
            tool.outputPathArea.setText(out.getPath());
            // Sends a MOUSE_CLICKED event at (5, 5) with a click count of one. Unlike doClick,
            // which fires ActionEvents, this reaches the button's mouse listeners.
            tool.okButton.dispatchEvent(new MouseEvent(tool.okButton, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, 5, 5, 1, false));
        });
        // Read after invokeAndWait has returned, once every step above has run on the event
        // thread.
        SdkIntegrationFrame tool = holder[0];
        assertFalse(tool.qqCheckBox.isSelected());
        assertTrue(tool.qqLiteCheckBox.isSelected());

        // For example, platforms/QQ精简版/libs/qq_lite.jar is expected at result/libs/qq_lite.jar,
        // and main/libs and shareboard/res are flattened the same way.
        File result = new File(out, "umeng_integratetool_result");
        assertTrue(new File(result, "libs/umeng_social_api.jar").isFile());
        assertTrue(new File(result, "res/layout/board.xml").isFile());
        assertTrue(new File(result, "libs/qq_lite.jar").isFile());
        assertTrue(new File(result, "src/WXEntryActivity.java").isFile());
        // The full QQ jar being absent shows that ticking the lite box unticked the full one
        // before ok was clicked.
        assertFalse(new File(result, "libs/qq_full.jar").exists());
        assertFalse(new File(result, "libs/sina.jar").exists());
        // Disposed on the event thread, as the frame was created there.
        SwingUtilities.invokeAndWait(() -> tool.frame.dispose());
    }
}
