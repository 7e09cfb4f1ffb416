/*
 * Keeps a single news list page, tied to one Context, built from a RecyclerView inside PullRefresh
 * and fed by VP1PresenterImpl. Pulling down asks getNewsesPage2 for page 1 as a head task, and
 * pulling up asks for mCurrentPage as a foot task. The presenter answers through the VP2View
 * methods, which filter through the adapter's checkRepeat, close the matching pull state and add
 * the covers at the top or the bottom. InitPage runs the first load through getNewsesPage, and
 * tapping the no-network layout calls InitPage again.
 */
package com.telnenex.onionnews.ui.delegate;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telnenex.model.entity.NewsCover;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.mvp.presenter.impl.VP1PresenterImpl;
import com.telnenex.onionnews.mvp.presenter.in.VP1Presenter;
import com.telnenex.onionnews.mvp.view.VP2View;
import com.telnenex.onionnews.ui.adapter.NewsCoverAdapter;
import com.telnenex.onionnews.ui.widget.pullrefresh.PullRefresh;
import com.telnenex.onionnews.ui.widget.pullrefresh.SimpleFooterHolder;
import com.telnenex.onionnews.ui.widget.pullrefresh.SimpleHeaderHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 使用RecyclerView和PullRefresh展示新闻列表
 */
public class ViewPage1new extends BaseViewPage implements VP2View {

    /**
     * Replaced whenever getInstance receives a different Context.
     */
    private static ViewPage1new instance;
    private Context mContext;
    private View mViewPage1new;
    private static Object lock = new Object();
    private VP1Presenter mPresenter;
    private RelativeLayout mRelaNoNet;//联网失败页面
    private LinearLayout mLinearPro;//加载中页面
    private RecyclerView mRecyclerView;
    private PullRefresh mPullRefresh;
    private LinearLayoutManager mLinearLayoutManager;
    private NewsCoverAdapter mAdapter;
    /**
     * The next page for pull-up. It starts at 1 with each instance and advances after each
     * non-empty load of older news and after every AddDataToAdapter call.
     */
    private int mCurrentPage = 1;
    /**
     * Passed to the presenter and handed back in the result callbacks, so each result can tell
     * which end of the list it belongs to.
     */
    public static final int TASK_TYPE_HEAD = 1;
    public static final int TASK_TYPE_FOOT = 2;

    /**
     * Private so that only getInstance creates pages; the adapter starts with an empty list.
     */
    private ViewPage1new(Context cxt) {
        super();
        this.mContext = cxt;
        mPresenter = new VP1PresenterImpl(this);
        mViewPage1new = View.inflate(mContext, R.layout.viewpage2, null);
        mRelaNoNet = (RelativeLayout)mViewPage1new.findViewById(R.id.viewpage2_rela_nonet);
        mLinearPro = (LinearLayout)mViewPage1new.findViewById(R.id.viewpager_progress_linear);
        mRecyclerView = (RecyclerView)mViewPage1new.findViewById(R.id.viewpager2_recyclerview);
        mPullRefresh = (PullRefresh)mViewPage1new.findViewById(R.id.pullrefresh);
        View header = mViewPage1new.findViewById(R.id.header);
        View footer = mViewPage1new.findViewById(R.id.footer);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mAdapter = new NewsCoverAdapter(mContext,new ArrayList<NewsCover>());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        PullRefresh.CallBack callBack = new PullRefresh.CallBack() {
            @Override
            public boolean CanPullDown() {
                //可以下拉的条件,当第一个item完全显示的时候
                int firstComp = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                // On an empty list the layout manager reports RecyclerView.NO_POSITION (-1), so
                // pulling down is refused until items exist.
                return firstComp == 0;
            }

            @Override
            public boolean CanPullUp() {
                //可以上拉的条件,当最后一个item完全显示的时候
                int las = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                // With 20 items, pulling up is allowed only when index 19 is completely visible.
                // An empty list gives -1 == -1, so pulling up is allowed there.
                return las == mAdapter.getItemCount()-1;
            }
        };
        PullRefresh.Task task = new PullRefresh.Task() {
            @Override
            public void HeaderTask() {
                // A refresh always requests page 1, and the new items go on top.
                mPresenter.getNewsesPage2(1,mContext,TASK_TYPE_HEAD);
            }

            @Override
            public void FooterTask() {
                mPresenter.getNewsesPage2(mCurrentPage,mContext,TASK_TYPE_FOOT);
            }
        };
        //组装PullRefresh.......
        mPullRefresh.UseAll(callBack,header,mRecyclerView,footer,
                new SimpleHeaderHolder(mContext),
                new SimpleFooterHolder(mContext),task);
        // Runs after inflation, since it attaches a listener to mRelaNoNet.
        init();
    }
    private void init(){
        mRelaNoNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitPage();
            }
        });
    }
    /**
     * The Context is compared by reference. A different Context discards the old instance and
     * inflates fresh views.
     */
    public static ViewPage1new getInstance(Context cxt){
        //如果上下文竟然变了,立马置为空
        if(instance != null && instance.mContext != cxt){
            // Dropping the reference makes the next check build a new page with freshly inflated
            // views.
            instance = null;
        }
        if(instance == null){
            synchronized (lock){
                if (instance == null){
                    instance = new ViewPage1new(cxt);
                }
            }
        }
        return instance;
    }
    @Override
    public View getView() {
        if(mViewPage1new == null){
            mViewPage1new = View.inflate(mContext, R.layout.viewpage2, null);
        }
        return mViewPage1new;
    }

    @Override
    public void InitPage() {
        // The first load goes through getNewsesPage, not the page-2 call the pulls use, and is
        // tagged as a foot task.
        mPresenter.getNewsesPage(1,mContext,TASK_TYPE_FOOT);
    }

    @Override
    public void AddDataToAdapter(List<NewsCover> newsCovers) {
        // Inserts at the top, yet still advances the page counter.
        mAdapter.addDataToHeader(newsCovers);
        mCurrentPage++;
    }

    @Override
    public void toast(String msg) {
        // A cache miss fails with a null message, and a toast without text throws.
        if (msg != null) {
            Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setLinearProVis(int vis) {
        mLinearPro.setVisibility(vis);
    }

    @Override
    public void setRelaNoNetVis(int vis) {
        mRelaNoNet.setVisibility(vis);
    }

    @Override
    public void setPullRefreshVis(int vis) {
        mPullRefresh.setVisibility(vis);
    }

    @Override
    public void onGetNewsesPageSuccessWithType(List<NewsCover> newsCovers, int taskType) {
        // For example, a foot load of page 2 whose covers are all filtered out leaves an empty
        // list. The page shows the no-more toast, and mCurrentPage stays at 2, so the next pull-up
        // asks for page 2 again.
        List<NewsCover> list = mAdapter.checkRepeat(newsCovers);
        if(taskType ==  TASK_TYPE_HEAD){
            //头部加载成功
            mPullRefresh.headerEndSuccess();
            mAdapter.addDataToHeader(list);
        }else {
            //脚部加载成功
            mPullRefresh.footerEndSuccess();
            mAdapter.addDataToFooter(list);
        }
        if(list.size() == 0){
            //没有更多新闻了
            toast("没有更多新闻了~");
        }else if(taskType != TASK_TYPE_HEAD){
            // A header refresh asks for page 1, so only loads of older news move the counter.
            mCurrentPage++;
        }

    }

    @Override
    public void onGetNewsesPageFailedWithType(String s, int taskType) {
        // Each branch must close its own pull state, otherwise that header or footer stays in
        // loading. A null message is skipped by toast.
        if(taskType ==  TASK_TYPE_HEAD){
            mPullRefresh.headerEndFailed();
            toast(s);
        }else {
            mPullRefresh.footerEndFailed();
            toast(s);
        }
    }

}
