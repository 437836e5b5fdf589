/*
 * Single-method interface that implementers use to load photos for a tid and a type.
 */
package com.lanranor.dkzj.ui.datahealth.present;

public interface PhotoSource {
    void loadPhotos(int tid, int type);
}
