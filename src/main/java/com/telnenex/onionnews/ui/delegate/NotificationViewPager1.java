/*
 * Page listing comment notifications. It implements NVP1_View so that NVP1_PresenterImpl can
 * switch between four panes: retry text, spinner, empty notice and content list. The constructor
 * inflates the layout, binds widgets, wires the retry taps and the RecyclerView with pull-down
 * refresh, and creates the presenter last. InitPage shows only the spinner and asks the presenter
 * for an initial load. The other view methods switch panes, set the retry text and hand lists to
 * the adapter. A pull-down runs presenter.headRefresh, and headTaskSuccess closes the header.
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

import com.telnenex.onionnews.Database.models.NotificationPinglun;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.ui.adapter.NotificationPinglunAdapter;
import com.telnenex.onionnews.ui.delegate.litemvp.Presenter.NVP1_PresenterImpl;
import com.telnenex.onionnews.ui.delegate.litemvp.view.NVP1_View;
import com.telnenex.onionnews.ui.widget.pullrefresh.PullRefresh;
import com.telnenex.onionnews.ui.widget.pullrefresh.SimpleHeaderHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论消息
 */

public class NotificationViewPager1 extends BaseViewPage implements NVP1_View {
    /**
     * Created last in the constructor; InitPage and the pull-down task both call into it.
     */
    private NVP1_PresenterImpl mPresenter;
    private Context activityContext;
    private View mView;


    //控件区域
    private RelativeLayout mRelaTextProgressRoot;  //出错时显示的点击重试区域
    private TextView mRelaTextProgressRootElem_tv_showtext;


    private RelativeLayout mRelaProgressbarRoot;   //正在请求数据时显示的view

    private LinearLayout mLinearBackgroundNoPinglunRoot;  //没有评论data时显示的view

    private LinearLayout mLinearContentRoot;  //获取到的评论data不为空时，显示的view

    private PullRefresh mLinearContentRootElem_pullRefresh;
    private RecyclerView mLinearContentRootElem_recyclerView;

    private NotificationPinglunAdapter mAdapter;

    private LinearLayoutManager mLinearLayoutManager;


    /**
     * initView must come before init, because init attaches listeners and the adapter to the
     * widgets it finds.
     */
    public NotificationViewPager1(Context activityContext)
    {
        this.activityContext = activityContext;
        this.mView = LayoutInflater.from(activityContext).inflate(R.layout.notification_viewpager1,null);
        initView();
        init();
        mPresenter = new NVP1_PresenterImpl(this);

    }

    private void init()
    {
        // Tapping the error area or the empty notice reruns InitPage, so the whole page reloads
        // behind the spinner.
        mRelaTextProgressRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitPage();
            }
        });
        mLinearBackgroundNoPinglunRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitPage();
            }
        });

        //初始化recyclerview
        mAdapter = new NotificationPinglunAdapter(activityContext,new ArrayList<NotificationPinglun>());
        // The adapter starts with an empty list; data arrives later through enterData.
        mLinearLayoutManager = new LinearLayoutManager(activityContext);
        mLinearContentRootElem_recyclerView.setLayoutManager(mLinearLayoutManager);
        mLinearContentRootElem_recyclerView.setAdapter(mAdapter);

        //下拉刷新控件
        View header = mView.findViewById(R.id.header);
        // Allows the header to be pulled only when item 0 is fully visible. For example, if the
        // first fully visible item is 3, this returns false and the list scrolls instead; with no
        // items the manager reports NO_POSITION (-1), so pulling is refused.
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
                // Pull-up is turned off for this page, so the footer task has nothing to do.
                return false;
            }
        };

        PullRefresh.Task task = new PullRefresh.Task() {
            @Override
            public void HeaderTask() {
                // The refresh is delegated to the presenter; headTaskSuccess later ends the header
                // animation.
                mPresenter.headRefresh(activityContext);

            }

            @Override
            public void FooterTask() {

            }
        };
        // Links the pull callback, header view, list, header holder and refresh task in one
        // PullRefresh setup.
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
        mLinearBackgroundNoPinglunRoot = (LinearLayout) mView.findViewById(R.id.notification_background_nopinglun_linear_root);
        mLinearContentRoot = (LinearLayout) mView.findViewById(R.id.notification_content_linear_root);
        mLinearContentRootElem_pullRefresh = (PullRefresh) mView.findViewById(R.id.pullrefresh);
        mLinearContentRootElem_recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerview);
    }


    @Override
    public void InitPage() {
        // Hides every pane first, so only the spinner is visible during the load.
        hideAll();
        show(R.id.notification_progressbar_rela_root);
        mPresenter.initRefresh(activityContext);
    }

    @Override
    public void hideAll() {
        mLinearContentRoot.setVisibility(View.GONE);
        mRelaProgressbarRoot.setVisibility(View.GONE);
        mLinearBackgroundNoPinglunRoot.setVisibility(View.GONE);
        mRelaTextProgressRoot.setVisibility(View.GONE);
    }

    @Override
    public void show(int id) {
        // Only makes the matching pane visible and hides none of the others, so callers clear the
        // screen with hideAll first to keep a single pane. An unknown id only shows a toast with
        // its value.
        switch (id)
        {
            case R.id.notification_background_nopinglun_linear_root:
                mLinearBackgroundNoPinglunRoot.setVisibility(View.VISIBLE);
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
        // Sets the message in the retry area; the area still has to be shown through show.
        mRelaTextProgressRootElem_tv_showtext.setText(text);
    }

    @Override
    public void initRefreshSuccessWithData(List<NotificationPinglun> data) {
        // Hands the list to the adapter and redraws the whole list; whether earlier items are kept
        // depends on enterData.
        mAdapter.enterData(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void headTaskSuccess() {
        // Tells PullRefresh that the header task succeeded so the header can close.
        mLinearContentRootElem_pullRefresh.headerEndSuccess();
    }

    @Override
    public void headRefreshSuccessWithData(List<NotificationPinglun> data) {
        // Same path as the initial load: new data goes to the adapter and the whole list is
        // redrawn.
        mAdapter.enterData(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Short toast on the activity context; show uses it for unexpected ids.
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
