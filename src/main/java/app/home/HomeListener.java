/*
 * Callback contract for delivering parsed info objects to a receiver. It has a method for each
 * result type, several of which take a HomeInfo.BodyBean, plus a generic onData and signals for
 * refresh and finish.
 */
package app.home;

import com.lanranor.dkzj.info.CheckInfoV2;
import com.lanranor.dkzj.info.DakaWenInfo;
import com.lanranor.dkzj.info.HomeInfo;
import com.lanranor.dkzj.info.MavinHomeInfo;

public interface HomeListener {
    void onMavinHome(MavinHomeInfo mavinHomeInfo);

    void onCheckInfo(CheckInfoV2 checkInfoV2, String userId);

    void onDakaWen(DakaWenInfo dakaWenInfo);

    void onBody(HomeInfo.BodyBean body);

    void onBodyDetail(HomeInfo.BodyBean body);

    void onBodyUpdated(HomeInfo.BodyBean body);
    void onBodyChecked(HomeInfo.BodyBean body);
    void onBodyRemoved(HomeInfo.BodyBean body);

    void onRefresh2();

    <T> void onData(T data);

    void onFinish();
}
