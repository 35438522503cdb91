/*
 * A FrameLayout base page that stacks a loading view, an error view and a content view, and shows
 * one of them according to the int state. The constructor inflates the loading and error views,
 * then posts a RefreshTask so updateView runs with state 100. startLoad moves the state to 101 and
 * hands a LoadTask to TaskRunner's executor. That task calls the subclass's loadData off the UI
 * thread and posts a ResultRunnable, which writes 102 or 103 into state and calls updateView
 * again. The error view's retry button calls startLoad through RetryClickListener.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.page;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.TaskRunner;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;

/**
 * <p>
 * 加载任务： 有一个状态(state)。 根据初始化状态。显示默认布局。然后开启线程加载数据。开启线程需要有条件。状态为空闲状态100（错误状态102会先重置为100）才能开启线程加载数据。
 * 状态:100空闲状态。
 * 101加载状态。102 错误状态。103 成功状态
 */
public abstract class CommonPager extends FrameLayout {

    public CommonPager(Context context) {
        super(context);
        init();
    }

    /**
     * Package-private so ResultRunnable, in the same package, can store the finished load's code
     * here. startLoad writes it under the pager's lock, and updateView reads it.
     */
    int state;// 标示当前加载状态
    private View errorView;
    private View loadingView;// 加载视图
    private View contentView;// 内容视图

    /**
     * 初始化，加入缺省布局
     */
    private void init() {
        setBackgroundColor(ViewUtils.getColor(R.color.white));
        // Starting idle lets the first startLoad call launch a load.
        state = 100;
        loadingView = createLoadingView();
        errorView = createErrorView();
        if (loadingView != null) {
            // FrameLayout draws later children on top, so the error view covers the loading view,
            // and a content view added on success sits above both.
            addView(loadingView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT));
        }
        if (errorView != null) {
            addView(errorView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT));
        }
        // 当加载完默认布局-调用此方法，根据 state 刷新视图
        scheduleRefresh();
    }

    /**
     * 切换到UI线程刷新视图
     */
    private void scheduleRefresh() {
        // startLoad may run on any thread, so view changes go through RefreshTask instead of
        // calling updateView directly here.
        ViewUtils.post(new RefreshTask(this));
    }


    /**
     * 创建加载视图，进行缺省布局的加载
     * @return 布局
     */
    private View createLoadingView() {
        //进行布局的填充，将layout中的布局进行实例化
        return ViewUtils.inflate(getContext(), R.layout.view_loading);

    }

    /**
     * 错误视图创建 填入事件
     */
    private View createErrorView() {
        View view = ViewUtils.inflate(getContext(), R.layout.view_error);
        // A retry tap calls startLoad, which turns state 102 back into 100 before loading again.
        view.findViewById(R.id.btn_retry)
                .setOnClickListener(new RetryClickListener(this));
        return view;
    }

    /**
     * 在更新完视图以后，更新state的状态的时候，不用每次都createContentView，所以我们应该在这里进行判断
     * 以及刷新
     */
    protected void updateView() {
        // For example, state 101 leaves only the loading view visible, and state 102 leaves only
        // the error view visible. Any content view is hidden in both cases.
        if (loadingView != null) {
            //如果state空闲或加载，就显示布局。
            loadingView
                    .setVisibility(((state == 100 || state == 101) ? View.VISIBLE : View.INVISIBLE));
        }
        if (errorView != null) {
            //加载错误时，显示错误布局
            errorView.setVisibility((state == 102) ? View.VISIBLE : View.INVISIBLE);
        }
        // The null check means createContentView runs at most once per pager. Later successes only
        // make the existing content view visible again.
        if (state == 103 && contentView == null) {
            //请求成功时，
            contentView = createContentView();
            addView(contentView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT));
        }
        if (contentView != null) {
            contentView.setVisibility((state == 103) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 错误状态的时候重新拉取数据，也就是重置状态。所以在这里判断当前状态是否为错误
     */
    protected boolean isErrorState() {
        return state == 102;
    }

    /**
     * 开启线程进行加载数据
     */
    public synchronized void startLoad() {
        // Being synchronized, two quick calls (such as a double tap on retry) cannot both see 100
        // and start two tasks. For example, 102 becomes 100 and then 101, and one task is
        // submitted. From 101 or 103 no task starts, and only a refresh is posted.
        if (isErrorState()) {
            state = 100;
        }
        if (state == 100) {
            state = 101;
            LoadTask loadtask = new LoadTask();
            TaskRunner.init();
            TaskRunner.getExecutor().execute(loadtask);
        }
        scheduleRefresh();
    }

    /**
     * 在后台线程加载数据
     */
    class LoadTask implements Runnable {
        /**
         * Kept as a field so the top-level ResultRunnable can reach the outer pager through the
         * task.
         */
        final CommonPager pager = CommonPager.this;

        @Override
        public void run() {
            // Runs on the executor thread, so loadData must not touch views. The result reaches
            // the views only through the posted ResultRunnable.
            LoadResult loadResult = loadData();// 具体的加载由子类实现
            //切回UI线程更新状态
            ViewUtils.post(new ResultRunnable(this, loadResult));
        }
    }

    /**
     * 枚举 state状态 提取状态量
     */
    public enum LoadResult {
        /**
         * Each value equals a state code, so ResultRunnable can store getValue() straight into
         * state.
         */
        ERROR(102), SUCCEED(103);
        int value;

        private LoadResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 创建内容视图，由子类实现
     */
    public abstract View createContentView();

    /**
     * 加载数据方法，在后台线程中调用，由子类实现
     */
    public abstract LoadResult loadData();

}
