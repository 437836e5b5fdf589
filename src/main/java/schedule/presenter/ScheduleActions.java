package schedule.presenter;

/**
 * 进度相关操作
 */
public interface ScheduleActions {
    /**
     * 加载特定页的进度数据
     */
    void loadSchedules(int page);

    /**
     * 加载首页
     */
    void loadHome();

    /**
     * 删除进度
     */
    void deleteSchedule(int scheduleId);

    /**
     * 置顶进度
     */
    void topSchedule(int scheduleId);
}
