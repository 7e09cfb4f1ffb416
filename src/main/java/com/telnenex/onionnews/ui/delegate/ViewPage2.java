/*
 * Provides a second news list page, tied to one Context, which mirrors ViewPage1new but uses
 * VP2PresenterImpl and only the getNewsesPage calls. Pulling down asks for page 1 as a head task,
 * pulling up asks for mCurrentPage as a foot task, and InitPage uses the two-argument
 * getNewsesPage overload for the first load. Presenter results return through the VP2View methods,
 * which filter with checkRepeat, finish the matching PullRefresh state and place the covers at the
 * top or the bottom. The page counter belongs to each instance, so a new Context restarts it at 1.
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
import com.telnenex.onionnews.mvp.presenter.impl.VP2PresenterImpl;
import com.telnenex.onionnews.mvp.presenter.in.VP2Presenter;
import com.telnenex.onionnews.mvp.view.VP2View;
import com.telnenex.onionnews.ui.adapter.NewsCoverAdapter;
import com.telnenex.onionnews.ui.widget.pullrefresh.PullRefresh;
import com.telnenex.onionnews.ui.widget.pullrefresh.SimpleFooterHolder;
import com.telnenex.onionnews.ui.widget.pullrefresh.SimpleHeaderHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Same layout and pull-refresh wiring as ViewPage1new, but driven by VP2Presenter. The header
 * loads page 1 and the footer the current page number.
 */
public class ViewPage2 extends BaseViewPage implements VP2View {
    private Context mContext;
    private View mViewPage2;
    private RelativeLayout mRelaNoNet;//联网失败页面
    private LinearLayout mLinearPro;//加载中页面
    private RecyclerView mRecyclerView;
    private PullRefresh mPullRefresh;
    private NewsCoverAdapter mNewsCoverAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private VP2Presenter mPresenter;
    private static ViewPage2 instance;
    /**
     * Guards creation in getInstance.
     */
    private static Object lock = new Object();
    /**
     * Separate from ViewPage1new's counter. It starts at 1 with each instance.
     */
    private int mCurrentPage = 1;//标志当前最新的页码
    /**
     * Returned by the presenter with each result so the success and failure handlers can pick the
     * list end and the pull state.
     */
    public static final int TASK_TYPE_HEAD = 1;
    public static final int TASK_TYPE_FOOT = 2;
    /**
     * Private so that getInstance controls creation; all views are inflated and wired here once
     * per instance.
     */
    private ViewPage2(Context cxt){
        super();
        this.mContext = cxt;
        mPresenter = new VP2PresenterImpl(this);
        mViewPage2 = View.inflate(mContext, R.layout.viewpage2,null);
        mRelaNoNet = (RelativeLayout)mViewPage2.findViewById(R.id.viewpage2_rela_nonet);
        mLinearPro = (LinearLayout)mViewPage2.findViewById(R.id.viewpager_progress_linear);
        mRecyclerView = (RecyclerView)mViewPage2.findViewById(R.id.viewpager2_recyclerview);
        mPullRefresh = (PullRefresh)mViewPage2.findViewById(R.id.pullrefresh);
        View header = mViewPage2.findViewById(R.id.header);
        View footer = mViewPage2.findViewById(R.id.footer);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mNewsCoverAdapter = new NewsCoverAdapter(mContext,new ArrayList<NewsCover>());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mNewsCoverAdapter);
        PullRefresh.CallBack callBack = new PullRefresh.CallBack() {
            @Override
            public boolean CanPullDown() {
                //可以下拉的条件,当第一个item完全显示的时候
                int firstComp = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                // Returns false on an empty list, because the layout manager then reports -1.
                return firstComp == 0;
            }

            @Override
            public boolean CanPullUp() {
                //可以上拉的条件,当最后一个item完全显示的时候
                int las = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                // With 10 items, pulling up requires index 9 to be completely visible; an empty
                // list gives -1 == -1, so pulling up is allowed.
                return las == mNewsCoverAdapter.getItemCount()-1;
            }
        };
        PullRefresh.Task task = new PullRefresh.Task() {
            @Override
            public void HeaderTask() {
                // A refresh always asks for page 1, so it never touches the counter.
                mPresenter.getNewsesPage(1,mContext,TASK_TYPE_HEAD);
            }

            @Override
            public void FooterTask() {
                // The page number is read when the pull starts, so a counter change arriving later
                // affects only the next pull.
                mPresenter.getNewsesPage(mCurrentPage,mContext,TASK_TYPE_FOOT);
            }
        };
        //组装PullRefresh.......
        mPullRefresh.UseAll(callBack,header,mRecyclerView,footer,
                new SimpleHeaderHolder(mContext),
                new SimpleFooterHolder(mContext),task);
        // Must run after mRelaNoNet has been found in the inflated layout.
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
     * A different Context, compared by reference, replaces the instance and its views.
     */
    public static ViewPage2 getInstance(Context cxt){
        //如果上下文竟然变了,立马置为空
        if(instance != null && instance.mContext != cxt){
            // Clearing the reference forces a new page with fresh views, and the counter starts
            // again at 1.
            instance = null;
        }
        if(instance == null){
            synchronized (lock){
                if (instance == null){
                    instance = new ViewPage2(cxt);
                }
            }
        }
        return instance;
    }
    @Override
    public View getView() {
        if(mViewPage2 == null){
            mViewPage2 = View.inflate(mContext, R.layout.viewpage2, null);
        }
        return mViewPage2;
    }

    @Override
    public void InitPage() {
        // Unlike the pulls, this call passes no task type.
        mPresenter.getNewsesPage(1,mContext);
    }

    @Override
    public void AddDataToAdapter(List<NewsCover> newsCovers) {
        // Puts the covers at the top and advances the counter. For example, a page at counter 1
        // moves to 2, so the next pull-up asks for page 2.
        mNewsCoverAdapter.addDataToHeader(newsCovers);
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
        // The filtered list decides both what is shown and whether the counter advances.
        List<NewsCover> list = mNewsCoverAdapter.checkRepeat(newsCovers);
        if(taskType ==  TASK_TYPE_HEAD){
            //头部加载成功
            mPullRefresh.headerEndSuccess();
            mNewsCoverAdapter.addDataToHeader(list);
        }else {
            //脚部加载成功
            mPullRefresh.footerEndSuccess();
            mNewsCoverAdapter.addDataToFooter(list);
        }
        if(list.size() == 0){
            //没有更多新闻了
            toast("没有更多新闻了~");
        }else if(taskType != TASK_TYPE_HEAD){
            // Only a non-empty filtered page of older news moves the counter, so the next foot
            // request asks for the following page.
            mCurrentPage++;
        }
    }

    @Override
    public void onGetNewsesPageFailedWithType(String s, int taskType) {
        // Closes only the pull state that started the request. The message goes through toast,
        // which ignores null.
        if(taskType ==  TASK_TYPE_HEAD){
            mPullRefresh.headerEndFailed();
            toast(s);
        }else {
            mPullRefresh.footerEndFailed();
            toast(s);
        }
    }

}
