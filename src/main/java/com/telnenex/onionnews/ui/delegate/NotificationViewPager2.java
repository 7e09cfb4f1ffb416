/*
 * Page listing like notifications. It implements NVP2_View, so NVP2_PresenterImpl can choose among
 * four panes: retry text, spinner, empty notice and content list. The constructor inflates the
 * layout, looks up the widgets, sets the retry taps, adapter and pull-down header, then creates
 * the presenter. InitPage leaves only the spinner visible and starts the presenter's initial load.
 * A pull-down calls presenter.headRefresh, and headTaskSuccess closes the header again.
 */
package com.telnenex.onionnews.ui.delegate;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.onionnews.Database.models.NotificationDianzan;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.ui.adapter.NotificationZanAdapter;
import com.telnenex.onionnews.ui.delegate.litemvp.Presenter.NVP2_PresenterImpl;
import com.telnenex.onionnews.ui.delegate.litemvp.view.NVP2_View;
import com.telnenex.onionnews.ui.widget.pullrefresh.PullRefresh;
import com.telnenex.onionnews.ui.widget.pullrefresh.SimpleHeaderHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的赞
 */

public class NotificationViewPager2 extends BaseViewPage implements NVP2_View{
    /**
     * Built at the end of the constructor; used by InitPage and by the header task.
     */
    private NVP2_PresenterImpl mPresenter;

    private Context activityContext;
    private View mView;


    //控件区域
    private RelativeLayout mRelaTextProgressRoot;  //出错时显示的点击重试区域
    private TextView mRelaTextProgressRootElem_tv_showtext;


    private RelativeLayout mRelaProgressbarRoot;   //正在请求数据时显示的view

    private LinearLayout mLinearBackgroundNozanRoot;  //没有点赞data时显示的view

    private LinearLayout mLinearContentRoot;  //获取到的点赞data不为空时，显示的view

    private PullRefresh mLinearContentRootElem_pullRefresh;
    private RecyclerView mLinearContentRootElem_recyclerView;

    private NotificationZanAdapter mAdapter;

    private LinearLayoutManager mLinearLayoutManager;


    /**
     * The order matters: widgets are found first, then init wires them, and only then is the
     * presenter created.
     */
    public NotificationViewPager2(Context activityContext)
    {
        this.activityContext = activityContext;
        this.mView = LayoutInflater.from(activityContext).inflate(R.layout.notification_viewpager2,null);
        initView();
        init();
        mPresenter = new NVP2_PresenterImpl(this);
    }
    private void init()
    {
        // Both the retry area and the empty notice restart the full load through InitPage.
        mRelaTextProgressRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitPage();
            }
        });
        mLinearBackgroundNozanRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitPage();
            }
        });

        //初始化recyclerview
        mAdapter = new NotificationZanAdapter(activityContext,new ArrayList<NotificationDianzan>());
        // The adapter begins empty and is filled through enterData from the success callbacks.
        mLinearLayoutManager = new LinearLayoutManager(activityContext);
        mLinearContentRootElem_recyclerView.setLayoutManager(mLinearLayoutManager);
        mLinearContentRootElem_recyclerView.setAdapter(mAdapter);

        //下拉刷新控件
        View header = mView.findViewById(R.id.header);
        // Returns true only when position 0 is completely visible. If position 5 is the first
        // fully visible item, the header stays put and the list scrolls; an empty list gives
        // NO_POSITION (-1), so pulling is refused.
        PullRefresh.CallBack callBack = new PullRefresh.CallBack() {
            @Override
            public boolean CanPullDown() {
                //主要是判断RecyclerView可否继续下拉
                //如果当前可见Childview的position为0则说明该RecyclerView已经不可以下拉了，因为第一个Item已近置顶了，可以用PullRefresh下拉了
                int fitstcomp = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();

                return fitstcomp == 0;
            }

            @Override
            public boolean CanPullUp() {
                // Pulling up is disabled, which is why FooterTask is empty.
                return false;
            }
        };

        PullRefresh.Task task = new PullRefresh.Task() {
            @Override
            public void HeaderTask() {
                // Starts the presenter's header refresh; the header closes once headTaskSuccess is
                // called.
                mPresenter.headRefresh(activityContext);
            }

            @Override
            public void FooterTask() {

            }
        };
        // Registers the callback, header view, list, header holder and task with PullRefresh.
        mLinearContentRootElem_pullRefresh.UseHeader(callBack,header, mLinearContentRootElem_recyclerView,new SimpleHeaderHolder(activityContext),task);
    }


    /**
     * 初始化View
     */
    private void initView()
    {
        mRelaTextProgressRoot = (RelativeLayout) mView.findViewById(R.id.notification_text_progress_rela_root);
        mRelaTextProgressRootElem_tv_showtext = (TextView) mView.findViewById(R.id.notification_text_progress_rela_root_tv_showtext);

        mRelaProgressbarRoot = (RelativeLayout) mView.findViewById(R.id.notification_progressbar_rela_root);
        mLinearBackgroundNozanRoot = (LinearLayout) mView.findViewById(R.id.notification_background_nozan_linear_root);
        mLinearContentRoot = (LinearLayout) mView.findViewById(R.id.notification_content_linear_root);
        mLinearContentRootElem_pullRefresh = (PullRefresh) mView.findViewById(R.id.pullrefresh);
        mLinearContentRootElem_recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerview);
    }


    @Override
    public void InitPage() {
        // Clears all panes before showing the spinner, leaving one visible pane.
        hideAll();
        show(R.id.notification_progressbar_rela_root);
        mPresenter.initRefresh(activityContext);
    }

    @Override
    public void hideAll() {
        mLinearContentRoot.setVisibility(View.GONE);
        mRelaProgressbarRoot.setVisibility(View.GONE);
        mLinearBackgroundNozanRoot.setVisibility(View.GONE);
        mRelaTextProgressRoot.setVisibility(View.GONE);
    }

    @Override
    public void show(int id) {
        // Turns on only the pane for the given id and leaves the others as they are, so hideAll
        // must come first to show one pane. Any other id produces a toast with its value.
        switch (id)
        {
            case R.id.notification_background_nozan_linear_root:
                mLinearBackgroundNozanRoot.setVisibility(View.VISIBLE);
                break;
            case R.id.notification_content_linear_root:
                mLinearContentRoot.setVisibility(View.VISIBLE);
                break;
            case R.id.notification_progressbar_rela_root:
                mRelaProgressbarRoot.setVisibility(View.VISIBLE);
                break;
            case R.id.notification_text_progress_rela_root:
                mRelaTextProgressRoot.setVisibility(View.VISIBLE);
                break;
            default:
                toast("不正常的id:"+id);
                break;
        }
    }

    @Override
    public void showText(String text) {
        // Only sets the retry message; showing the retry area is a separate call.
        mRelaTextProgressRootElem_tv_showtext.setText(text);
    }

    @Override
    public void initRefreshSuccessWithData(List<NotificationDianzan> data) {
        // Passes the list to the adapter, then triggers a full redraw; enterData decides whether
        // old items stay.
        mAdapter.enterData(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void headTaskSuccess() {
        // Signals successful completion so PullRefresh can close the header.
        mLinearContentRootElem_pullRefresh.headerEndSuccess();
    }

    @Override
    public void headRefreshSuccessWithData(List<NotificationDianzan> data) {
        // Uses the same adapter path as the initial load.
        mAdapter.enterData(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Short toast on the activity context, used by show for unknown ids.
     */
    public void toast(String msg)
    {
        Toast.makeText(activityContext,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public View getView() {
        return mView;
    }
}
