/*
 * Receives paged news results tagged with a task type, appends more covers to the adapter, and
 * sets the visibility of the refresh list, progress and no-network views.
 */
package com.telnenex.onionnews.mvp.view;

import com.telnenex.model.entity.NewsCover;

import java.util.List;

public interface VP2View {

    void onGetNewsesPageSuccessWithType(List<NewsCover> mNewsCovers, int type);

    void onGetNewsesPageFailedWithType(String msg,int type);

    void AddDataToAdapter(List<NewsCover> mNewsCovers);


    void setPullRefreshVis(int visible);
    void setLinearProVis(int visibility);
    void setRelaNoNetVis(int visibility);

    void toast(String msg);

}
