/*
 * Carries one boolean, fixed at construction and exposed through isUpdate.
 */
package com.lanranor.dkzj.info_new;

public class ManagePlanEvent {
    private boolean isUpdate;

    public ManagePlanEvent(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

}
