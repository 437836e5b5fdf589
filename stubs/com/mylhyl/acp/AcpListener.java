// Stand-in for the Acp runtime-permission library (com.mylhyl.acp): the result listener.
package com.mylhyl.acp;

import java.util.List;

/**
 * Hears the outcome of {@link Acp#request}.
 */
public interface AcpListener {

    /**
     * All requested permissions are held.
     */
    void onGranted();

    /**
     * The given permissions are not held.
     */
    void onDenied(List<String> permissions);
}
