/*
 * Single callback that hands one PhotoListInfo.ListBean item to its receiver.
 */
package app.home;

import com.lanranor.dkzj.info.PhotoListInfo;

public interface PhotoListListener {

    void onPhotoItem(PhotoListInfo.ListBean listBean);
}
