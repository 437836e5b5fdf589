/*
 * Declares the publishing calls for tasks, posts, family-circle entries and task records, plus a
 * readiness check for result delivery.
 */
package app.publish;

import java.util.Map;

public interface PublishService {
    //发布任务
    void publishTask(Map params);

    //发布帖子
    void publishPost(String requestUrl, String type);

    //发布家庭圈
    void publishFamily(String requestUrl);

    //提交任务记录
    void completeTask(String requestUrl, Map params);

    //回调是否可用
    boolean isReady();
}
