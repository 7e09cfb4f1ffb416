/*
 * Drives a notification screen for comment-type entries. Each public refresh first checks login
 * and network, then asks DataGate for the notification JSON and stores every entry of its four
 * arrays locally. It then reads back the current user's NotificationPinglun rows, sorts them and
 * hands them to the view. initRefresh swaps the whole screen to an empty-state or content root,
 * while headRefresh only reports that the pull-down finished and passes on data that is not empty.
 * Check failures, server failures and parse errors are all shown through showError.
 */
package com.telnenex.onionnews.ui.delegate.litemvp.Presenter;

import android.content.Context;

import com.telnenex.common.ECB;
import com.telnenex.common.utils.NetInfo;
import com.telnenex.data.account.AccountManager;
import com.telnenex.data.manager.CallBack;
import com.telnenex.data.manager.DataGate;
import com.telnenex.onionnews.Database.SugarQuery;
import com.telnenex.onionnews.Database.models.NotificationDianzan;
import com.telnenex.onionnews.Database.models.NotificationPinglun;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.ui.delegate.litemvp.view.NVP1_View;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NVP1_PresenterImpl {
    /**
     * Receives every screen change; set only by the constructor and used without a null check.
     */
    private NVP1_View view;
    public NVP1_PresenterImpl(NVP1_View view){
        this.view = view;
    }

    /**
     * 初始化刷新
     */
    public void initRefresh(final Context context){
        // A failed check has already shown its own message, so no query is started.
        if(normalCheck(context)){
            queryNotification(context, new ECB() {
                @Override
                public void onSuccess(Object o) {
                    // The cast matches queryNotification, which passes a list of
                    // NotificationPinglun read back from the local database.
                    List<NotificationPinglun> list = (List<NotificationPinglun>) o;
                    // All top-level roots are hidden before one is shown, so an earlier error
                    // panel does not stay visible.
                    view.hideAll();
                    // A null or empty result shows the empty-state root instead of the content
                    // list.
                    if(list == null || list.size() == 0){
                        view.show(R.id.notification_background_nopinglun_linear_root);
                    }else{
                        view.show(R.id.notification_content_linear_root);
                        view.initRefreshSuccessWithData(list);
                    }
                }

                @Override
                public void onFailed(Object o) {
                    showError((String)o);
                }
            });

        }
    }

    /**
     * Parses the reply, saves it, then reads back from the database, so the callback's list holds
     * all rows stored for this user, not only those in this reply.
     */
    private void queryNotification(final Context context,final ECB ecb){
        DataGate.getInstance(context).queryNotification(new CallBack() {
            @Override
            public void OnSuccess(Object obj) {
                try {
                    // All four getJSONArray calls run before any save, so a reply missing any key
                    // throws JSONException and nothing is stored.
                    JSONObject root = new  JSONObject((String)obj);
                    JSONArray cComment = root.getJSONArray("cComment");
                    JSONArray cReComment = root.getJSONArray("cReComment");
                    JSONArray pComment = root.getJSONArray("pComment");
                    JSONArray pReComment = root.getJSONArray("pReComment");
                    // userId is read once and given to each parser, so every saved row is tagged
                    // with the account that the later query filters on.
                    String userId = AccountManager.getInstance(context).getUserId();
                    for(int i=0;i<cComment.length();i++){
                        NotificationPinglun e = NotificationPinglun.parser(cComment.getJSONObject(i),userId);
                        e.save();
                    }
                    for(int i=0;i<cReComment.length();i++){
                        NotificationPinglun e = NotificationPinglun.parser(cReComment.getJSONObject(i),userId);
                        e.save();
                    }
                    // Like-type entries are saved as well, even though this screen reads back only
                    // comment rows.
                    for(int i=0;i<pComment.length();i++){
                        NotificationDianzan e = NotificationDianzan.parser(pComment.getJSONObject(i),userId);
                        e.save();
                    }
                    for(int i=0;i<pReComment.length();i++){
                        NotificationDianzan e = NotificationDianzan.parser(pReComment.getJSONObject(i),userId);
                        e.save();
                    }
                    /*说明已经全部保存*/
                    try {
                        // Selects stored rows whose userId column equals the current account.
                        List<NotificationPinglun> list = SugarQuery.Query(NotificationPinglun.class,new String[]{"userId"},AccountManager.getInstance(context).getUserId());
                        NotificationPinglun.sort(list);
                        ecb.onSuccess(list);//callback
                    }catch (Exception e){showError(e.getMessage());}
                }catch (JSONException e){
                    showError(e.getMessage());
                }
            }
            @Override
            public void OnFailed(Object obj) {
                // The server's failure text gets a second line asking the user to tap to retry.
                showError(((String)obj)+"\n点击重试");
            }
        });
    }

    /**
     * 显示错误信息,用于错误信息较短的情况
     * @param content 错误信息
     */
    private void showError(String content){
        // Hiding first leaves the text panel as the only visible root.
        view.hideAll();
        view.show(R.id.notification_text_progress_rela_root);
        view.showText(content);
    }

    /**
     * 做些简单的检查,比如账户和网络
     * @return 通过检查返回true,否则false
     */
    private boolean normalCheck(Context context){
        // Login is checked before network, so a logged-out user with no connection sees only the
        // login prompt.
        if(!AccountManager.getInstance(context).isLogined()) {
            showError("请先登录");
            return false;
        }else if(!NetInfo.isNetworkConnected(context)){
            showError("没有网络,清检查你的网络后点击重试");
            return false;
        }
        return true;
    }

    /**
     * 头部刷新
     */
    public void headRefresh(Context context){
        if(normalCheck(context)){
            queryNotification(context, new ECB() {
                @Override
                public void onSuccess(Object o) {
                    List<NotificationPinglun> list = (List<NotificationPinglun>) o;
                    // The pull-down is reported finished after every successful query, even when
                    // there is nothing to add.
                    view.headTaskSuccess();
                    // A null or empty result leaves the currently shown list unchanged.
                    if(list!=null&&list.size()>0)
                        view.headRefreshSuccessWithData(list);
                }

                @Override
                public void onFailed(Object o) {
                    showError((String)o);
                }
            });
        }
    }

}
