/*
 * Receives news-page results from both VP interactors; the WithType variants return the taskType
 * that was given when the request was made.
 */
package com.telnenex.domain.interactor.listener;

import com.telnenex.model.entity.NewsCover;

import java.util.List;

public interface VP2FinishListener {

    void onGetNewsesPageSuccess(List<NewsCover> newsCovers);

    void onGetNewsesPageSuccessWithType(List<NewsCover> newsCovers,int taskType);

    void onGetNewsesPageFailed(String message);

    void onGetNewsesPageFailedWithType(String message,int taskType);

}
