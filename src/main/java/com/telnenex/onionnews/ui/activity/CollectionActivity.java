/*
 * Shows the signed-in user's collected news in a vertical RecyclerView. onCreate builds the
 * presenter, finds the views, then fills the list once. The adapter receives the presenter so item
 * actions go through it. The list is read from the local Sugar database and is not reloaded while
 * the screen stays open.
 */
package com.telnenex.onionnews.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.telnenex.data.account.AccountManager;
import com.telnenex.onionnews.Database.SugarQuery;
import com.telnenex.onionnews.Database.models.CollectionNews;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.mvp.presenter.impl.CollectionActivityPresenterImpl;
import com.telnenex.onionnews.mvp.presenter.in.CollectionActivityPresenter;
import com.telnenex.onionnews.mvp.view.CollectionActivityView;
import com.telnenex.onionnews.ui.adapter.CollectionItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏界面:列出当前登录用户的收藏新闻
 */
public class CollectionActivity extends BaseActivity implements CollectionActivityView {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private CollectionActivityPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // The presenter must exist before init, because init hands it to the adapter.
        presenter = new CollectionActivityPresenterImpl(this);
        initView();
        init();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.collection_recyclerview);
    }

    private void init() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // Using the toolbar as the action bar makes its back arrow send android.R.id.home, which
        // BaseActivity handles by finishing.
        setSupportActionBar(toolbar);
        // 未登录时没有可显示的收藏
        List<CollectionNews> collectionNewses = new ArrayList<>();
        AccountManager accountManager = AccountManager.getInstance(this);
        if (accountManager.isLogined()) {
            // Queries CollectionNews rows whose userId column matches the signed-in account's id,
            // so each account sees only its own collection.
            collectionNewses = SugarQuery.Query(CollectionNews.class, new String[]{"userId"}, accountManager.getUserId());
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter takes the list as is; an empty list gives an empty screen.
        recyclerView.setAdapter(new CollectionItemAdapter(collectionNewses, this, presenter));
    }
}
