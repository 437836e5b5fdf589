/*
 * View contract for the home screen: it receives home info, schedule lists or pages, and notices
 * after a schedule is deleted or topped.
 */
package home.view;

import com.lanranor.dkzj.info_new.home.MavinHomeInfo;
import com.lanranor.dkzj.info_new.home.ScheduleListInfo;

import presenter.LoadView;

public interface HomeView extends LoadView {
    void showHomeInfo(MavinHomeInfo info);
    void showScheduleList(ScheduleListInfo info);
    void showSchedulePage(ScheduleListInfo info, int page);
    void onScheduleDeleted();
    void onScheduleTopped();
}
