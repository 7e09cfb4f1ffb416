/*
 * Loads lists of news covers for a pull-to-refresh feed: the first screen at launch, newer items
 * on refresh and older items on load-more. The context and the ids come from a Bridge that must be
 * attached with setBridge before any request. All three paths share one shape: DataGate returns
 * bytes, they are decoded to a JSON array and parsed by NewsCoverParser, and the list goes to the
 * matching listener success method. Any failure, whether from transport or from parsing, is
 * reported with the code 0.
 */
package com.telnenex.domain.interactor.impl;

import android.content.Context;

import com.telnenex.common.TABLE;
import com.telnenex.common.utils.ByteUtils;
import com.telnenex.data.manager.CallBack;
import com.telnenex.data.manager.DataGate;
import com.telnenex.domain.interactor.in.PullRefreshInteractor;
import com.telnenex.domain.interactor.listener.PullrefreshFinishListener;
import com.telnenex.model.JsonParser.NewsCoverParser;
import com.telnenex.model.entity.NewsCover;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PullRefreshInteractorImpl implements PullRefreshInteractor{
    private PullrefreshFinishListener listener;
    private Bridge bridge;

    public PullRefreshInteractorImpl(PullrefreshFinishListener listener){
        this.listener = listener;
    }

    @Override
    public void initLanuchData() {
        // The launch load is fixed to the TABLE.DATA_CLASS_NEW class and needs no id.
        DataGate.getInstance(bridge.requestContext()).getInitLanuchData(TABLE.DATA_CLASS_NEW, true, new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                byte[] result = (byte[])data;
                String json  = ByteUtils.byteToString(result);
                try {
                    JSONArray jArray = new JSONArray(json);
                    List<NewsCover> newsCoverList = NewsCoverParser.parserJson(jArray);
                    listener.onInitLanuchDataSuccess(newsCoverList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onInitLanuchDataFailed(0);
                }
            }
            @Override
            public void OnFailed(Object error) {
                listener.onInitLanuchDataFailed(0);
            }
        });
    }

    @Override
    public void requestNewsData() {
        // Only the presence of an id is checked. The request itself passes the fixed value 1, not
        // the id.
        String id = bridge.requestNewsId();
        if(id == null){
            listener.onRequestFailed(0);
            return ;
        }
        DataGate.getInstance(bridge.requestContext()).getNewData(1,true,new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                byte[] result = (byte[])data;
                String json  = ByteUtils.byteToString(result);
                try {
                    JSONArray jArray = new JSONArray(json);
                    List<NewsCover> newsCoverList = NewsCoverParser.parserJson(jArray);
                    listener.onRequestSuccess(newsCoverList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onRequestFailed(0);
                }
            }
            @Override
            public void OnFailed(Object error) {
                listener.onRequestFailed(0);
            }
        });
    }

    @Override
    public void requestMoreData() {
        // The same rule applies to load-more: the oldest id must be non-null, yet getOldData
        // receives 1.
        String id = bridge.requestOldestId();
        if(id == null){
            listener.onLoadMoreFailed(0);
            return ;
        }
        DataGate.getInstance(bridge.requestContext()).getOldData(1,true,new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                byte[] result = (byte[])data;
                String json  = ByteUtils.byteToString(result);
                try {
                    JSONArray jArray = new JSONArray(json);
                    List<NewsCover> newsCoverList = NewsCoverParser.parserJson(jArray);
                    listener.onLoadMoreSuccess(newsCoverList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onLoadMoreFailed(0);
                }
            }
            @Override
            public void OnFailed(Object error) {
                listener.onLoadMoreFailed(0);
            }
        });
    }

    /**
     * Returns this for chaining. Every request method dereferences bridge, so it must be set
     * before the first request.
     */
    public PullRefreshInteractor setBridge(Bridge bridge){
        this.bridge = bridge;
        return this;
    }
    /**
     * requestOldestId and requestNewsId only decide whether their requests proceed. requestContext
     * supplies the context for DataGate.getInstance.
     */
    public interface Bridge{
        public String requestOldestId();
        public String requestNewsId();
        public Context requestContext();
    }
}
