/*
 * Base for presenters that keep a view, a context, an optional loading dialog, a refresh layout
 * and a page counter starting at 1; subclasses supply loadData, and onDestroyView clears the view,
 * so later code must handle a null view.
 */
package presenter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;

public abstract class BasePresenter<T extends LoadView> {

    // 上下文
    protected Context context;
    // T: view层
    protected T view;
    //加载数据的进度条
    protected LoadingDialog progressController;
    protected SwipeRefreshLayout refreshLayout;
    // 页数
    protected int page = 1;

    public BasePresenter(T view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void setProgressController(LoadingDialog progressController) {
        this.progressController = progressController;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public abstract void loadData();

    /**
     * Logs the view's simple class name, then drops the reference; a second call does nothing
     * because view is already null.
     */
    public void onDestroyView() {
        if (view != null) {
            LogUtil.logError("onDestoryView",view.getClass().getSimpleName());
            view = null;
        }
    }

    /**
     * Stores any int unchecked, including zero or negative values.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
