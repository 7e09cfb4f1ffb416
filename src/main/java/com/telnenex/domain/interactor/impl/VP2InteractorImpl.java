/*
 * Fetches one page of hottest news by URL through the DataGate singleton and reports the parsed
 * NewsCover list to a VP2FinishListener. Both methods build the URL, convert the byte[] response
 * to a JSONArray, parse it with NewsCoverParser and call the listener. They differ only in whether
 * taskType is echoed back. Unlike the VP1 version, a parse error reports the fixed text
 * "JSONERROR" rather than the raw response.
 */
package com.telnenex.domain.interactor.impl;

import android.content.Context;

import com.telnenex.common.TABLE;
import com.telnenex.common.utils.ByteUtils;
import com.telnenex.data.manager.CallBack;
import com.telnenex.data.manager.DataGate;
import com.telnenex.domain.interactor.in.VP2Interactor;
import com.telnenex.domain.interactor.listener.VP2FinishListener;
import com.telnenex.model.JsonParser.NewsCoverParser;
import com.telnenex.model.entity.NewsCover;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VP2InteractorImpl implements VP2Interactor {

    private VP2FinishListener listener;

    public VP2InteractorImpl(VP2FinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void getNewsesPage(int pageNow,Context context) {
        // The page number is appended as text, so page 3 gives TABLE.NEWS_HOTEST_PAGE followed by
        // "3".
        String url = TABLE.NEWS_HOTEST_PAGE + pageNow;
        DataGate.getInstance(context).getNewsesPage(url,true,new CallBack() {
            @Override
            public void OnSuccess(Object obj) {
                byte[] result = (byte[]) obj;
                String json = ByteUtils.byteToString(result);
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    List<NewsCover> newsCovers = NewsCoverParser.parserJson(jsonArray);
                    listener.onGetNewsesPageSuccess(newsCovers);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A listener can match this fixed "JSONERROR" text to tell a parse error from
                    // a server message.
                    listener.onGetNewsesPageFailed("JSONERROR");
                }
            }

            @Override
            public void OnFailed(Object obj) {
                String serverMessage = (String) obj;
                listener.onGetNewsesPageFailed(serverMessage);
            }
        });
    }

    /**
     * Same request as the two-argument version; the captured taskType is returned on both the
     * success and failure paths.
     */
    @Override
    public void getNewsesPage(int pageNow, Context context, final int taskType) {
        String url = TABLE.NEWS_HOTEST_PAGE + pageNow;
        DataGate.getInstance(context).getNewsesPage(url,true,new CallBack() {
            @Override
            public void OnSuccess(Object obj) {
                byte[] result = (byte[]) obj;
                String json = ByteUtils.byteToString(result);
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    List<NewsCover> newsCovers = NewsCoverParser.parserJson(jsonArray);
                    listener.onGetNewsesPageSuccessWithType(newsCovers, taskType);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onGetNewsesPageFailedWithType("JSONERROR", taskType);
                }
            }

            @Override
            public void OnFailed(Object obj) {
                String serverMessage = (String) obj;
                listener.onGetNewsesPageFailedWithType(serverMessage, taskType);
            }
        });
    }
}
