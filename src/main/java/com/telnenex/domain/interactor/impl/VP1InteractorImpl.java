/*
 * Fetches lists of news covers through the DataGate singleton and reports them to a single
 * VP2FinishListener. Each request takes the same path: DataGate answers on a CallBack, and on
 * success the byte[] becomes a string, then a JSONArray, then a NewsCover list via
 * NewsCoverParser, which is handed to the listener. A JSON parse error or a DataGate failure goes
 * to the matching failure method instead. The two paged methods pass their taskType through
 * unchanged, so the listener can tell which request an answer belongs to.
 */
package com.telnenex.domain.interactor.impl;

import android.content.Context;

import com.telnenex.common.TABLE;
import com.telnenex.common.utils.ByteUtils;
import com.telnenex.data.manager.CallBack;
import com.telnenex.data.manager.DataGate;
import com.telnenex.domain.interactor.in.VP1Interactor;
import com.telnenex.domain.interactor.listener.VP2FinishListener;
import com.telnenex.model.JsonParser.NewsCoverParser;
import com.telnenex.model.entity.NewsCover;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VP1InteractorImpl implements VP1Interactor {

    /**
     * Every callback from every request made by this instance goes to this one listener; only the
     * constructor assigns it.
     */
    private VP2FinishListener listener;

    public VP1InteractorImpl(VP2FinishListener listener) {
        this.listener = listener;
    }

    /**
     * Asks DataGate for newer data for currentPage; taskType is final so the anonymous CallBack
     * can capture it and hand it back later.
     */
    @Override
    public void requestNewsData(int currentPage, Context context, final int taskType) {
        DataGate.getInstance(context).getNewData(currentPage, true, new CallBack() {
            @Override
            public void OnSuccess(Object obj) {
                // DataGate must deliver a byte[] here; any other type makes this cast throw
                // ClassCastException, which the JSONException catch does not handle.
                byte[] result = (byte[]) obj;
                String json = ByteUtils.byteToString(result);
                try {
                    // The body must be a JSON array; an object or plain text throws JSONException
                    // and is routed to the failure callback.
                    JSONArray jsonArray = new JSONArray(json);
                    List<NewsCover> newsCovers = NewsCoverParser.parserJson(jsonArray);
                    listener.onGetNewsesPageSuccessWithType(newsCovers, taskType);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The failure message is the raw response text, so the listener sees what
                    // failed to parse.
                    listener.onGetNewsesPageFailedWithType(json, taskType);
                }
            }

            @Override
            public void OnFailed(Object obj) {
                // On failure DataGate must pass a String, which is forwarded as the message.
                String serverMessage = (String) obj;
                listener.onGetNewsesPageFailedWithType(serverMessage, taskType);
            }
        });
    }


    /**
     * Same flow as requestNewsData, but it asks DataGate for older data through getOldData.
     */
    @Override
    public void requestMoreData(int currentPage, Context context, final int taskType) {
        DataGate.getInstance(context).getOldData(currentPage, true, new CallBack() {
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
                    listener.onGetNewsesPageFailedWithType(json, taskType);
                }
            }

            @Override
            public void OnFailed(Object obj) {
                String serverMessage = (String) obj;
                listener.onGetNewsesPageFailedWithType(serverMessage,taskType);
            }
        });
    }

    /**
     * Loads the initial data set for TABLE.DATA_CLASS_NEW and reports through the listener methods
     * without taskType.
     */
    @Override
    public void getNewsesPage(int currentPage,Context context) {
        DataGate.getInstance(context).getInitLanuchData(TABLE.DATA_CLASS_NEW,true,new CallBack() {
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
                    listener.onGetNewsesPageFailed(json);
                }
            }

            @Override
            public void OnFailed(Object obj) {
                String serverMessage = (String) obj;
                listener.onGetNewsesPageFailed(serverMessage);
            }
        });
    }
}
