/*
 * Shows the signed-in account's head image, nickname and submitted articles, and lets an Onion
 * user edit the nickname and head picture. Three state fields, one each for the top bar, the name
 * area and the article list, are changed by clicks and async callbacks. After each change,
 * stateSwitch turns them into view visibility. A new head picture comes from the camera or the
 * gallery through onActivityResult, is compressed and previewed, and is uploaded only when Ok is
 * pressed. Back and Logout return to MainActivity.
 */
package com.telnenex.onionnews.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.rey.material.widget.ProgressView;
import com.telnenex.common.ECB;
import com.telnenex.data.account.AccountManager;
import com.telnenex.data.account.OnionAccount;
import com.telnenex.data.auth.AsyncClient;
import com.telnenex.data.manager.DataGate;
import com.telnenex.model.entity.UArticle;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.asyncTask.UploadImageTask;
import com.telnenex.onionnews.ui.adapter.UArticleAdapter;
import com.telnenex.onionnews.ui.utils.CompressImageHelper;
import com.telnenex.onionnews.ui.utils.FindViewById;
import com.telnenex.onionnews.ui.utils.GetPathFromUri4kitkat;
import com.telnenex.onionnews.ui.widget.ActionSheet;

import java.io.File;
import java.util.List;

/**
 * 账户Activity
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request codes passed to startActivityForResult so that onActivityResult can tell a camera
     * shot from a gallery pick.
     */
    public static final int TAKE_PICTURE_REQUEST_CODE = 1;
    public static final int CHOOSE_PICTURE_REQUEST_CODE = 2;
    private RelativeLayout mRelaBack;//修改资料RelativeLayout 后退
    private RelativeLayout mRelaCancel;//修改资料RelativeLayout 取消
    private RelativeLayout mRelaModify;//修改资料RelativeLayout 修改资料
    private RelativeLayout mRelaOk;//修改资料RelativeLayout 确定
    private TextView mTvName;//昵称 Hint
    private EditText mEtName;
    private SimpleDraweeView mSimCamera;//相机
    private SimpleDraweeView mSimHead;//头像
    private LinearLayout mLinearNoContributeContainer;//没有投稿Hint
    private RecyclerView mRecyclerView;//投稿RecyclerView
    private ProgressView mProWait;//等待Hint


    /**
     * Each enum has one value per visual mode of its screen section; stateSwitch maps each value
     * to visibilities, and onClick checks them to validate clicks.
     */
    enum TOP_VIEW_STATE{
        NORMAL,//正常状态 点击后退/修改资料
        MODIFY//修改状态，点击取消/确定
    };
    enum MID_VIEW_STATE{
        NORMAL,//正常状态，显示image昵称
        MODIFY//修改状态 EditText显示，image拍摄显示
    };
    enum BOTTOM_VIEW_STATE{
        LOADING,//加载ALL
        NULL,//无投稿Hint
        SHOW//recyclerview显示图片
    }
    /**
     * The three states are independent; each click or callback changes some of them and then calls
     * stateSwitch to update the views.
     */
    private TOP_VIEW_STATE mTVS;
    private MID_VIEW_STATE mMVS;
    private BOTTOM_VIEW_STATE mBVS;

    /**
     * 图片地址
     */
    private String mPhotoPath;
    /**
     * Non-null only after a successful compression, and cleared on cancel and once Ok has handed it
     * to the upload. Ok uploads only when it is set.
     */
    private String mCompressPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco is initialized before setContentView inflates the SimpleDraweeView widgets in
        // this layout.
        Fresco.initialize(this);
        setContentView(R.layout.activity_account);
        FindViewById mFind = new FindViewById<AccountActivity,View>(this);
        // initView must run before bindBaseEvent and stateSwitch, which use the found views.
        // initState gives every state a value before the first stateSwitch, since a null state
        // would fall into the else branches and show the edit controls and article list.
        initView(mFind);
        bindBaseEvent();
        initState();
        initEvent();
        stateSwitch();//在这里统一将所有的初始化状态摆好
    }


    @Override
    public void onRestoreInstanceState(Bundle budle){
        //Activity被回收后
        //只取回拍照的图片地址
        mPhotoPath = budle.getString("photoPath");

    }
    @Override
    public void onSaveInstanceState(Bundle bundle){
        //Activity被回收前
        //只保存拍照的图片地址
        bundle.putString("photoPath", mPhotoPath);

    }


    private void initEvent() {
        //显示当前账户的昵称和头像，然后加载该用户的投稿
        showAccount();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The callback result is cast to List<UArticle>. An empty list selects the no-contribution
        // hint and a non-empty one the list; failure also selects the hint, so LOADING is left in
        // every case.
        DataGate.getInstance(this).getUArticle(new ECB() {
            @Override
            public void onSuccess(Object result) {
                List<UArticle> uArticles = (List<UArticle>) result;
                mBVS = uArticles.isEmpty() ? BOTTOM_VIEW_STATE.NULL : BOTTOM_VIEW_STATE.SHOW;
                mRecyclerView.setAdapter(new UArticleAdapter(uArticles));
                stateSwitch();
            }

            @Override
            public void onFailed(Object errorMsg) {
                mBVS = BOTTOM_VIEW_STATE.NULL;
                stateSwitch();
            }
        });
    }

    //显示账户中的头像和昵称
    private void showAccount() {
        // Also called on Cancel to restore the stored head image and nickname over any unsaved
        // preview.
        mSimHead.setImageURI(Uri.parse(AccountManager.getInstance(this).getHeadImg()));
        mTvName.setText(AccountManager.getInstance(this).getNickName());
    }

    private void initState() {
        // All three start in their first state: view mode with the loading spinner.
        mTVS = TOP_VIEW_STATE.NORMAL;
        mMVS = MID_VIEW_STATE.NORMAL;
        mBVS = BOTTOM_VIEW_STATE.LOADING;
    }

    //注意一下各个BOTTOM VIEW的状态
    private void stateSwitch() {
        // Example: after Modify with articles loaded, the states are MODIFY, MODIFY, SHOW. Cancel,
        // Ok, the camera, the name editor and the article list are shown, while Back, Modify, the
        // name text, the hint and the spinner are hidden.
        if(mTVS == TOP_VIEW_STATE.NORMAL){
            mRelaBack.setVisibility(View.VISIBLE);
            mRelaModify.setVisibility(View.VISIBLE);
            mRelaOk.setVisibility(View.GONE);
            mRelaCancel.setVisibility(View.GONE);
        }else{
            mRelaBack.setVisibility(View.GONE);
            mRelaModify.setVisibility(View.GONE);
            mRelaOk.setVisibility(View.VISIBLE);
            mRelaCancel.setVisibility(View.VISIBLE);
        }
        if(mMVS == MID_VIEW_STATE.NORMAL){
            mSimCamera.setVisibility(View.GONE);
            mEtName.setVisibility(View.GONE);
            mTvName.setVisibility(View.VISIBLE);
        }else{
            mSimCamera.setVisibility(View.VISIBLE);
            mEtName.setVisibility(View.VISIBLE);
            mTvName.setVisibility(View.GONE);
        }
        // Exactly one of the hint, the list and the spinner is visible for each of the three
        // states.
        if(mBVS == BOTTOM_VIEW_STATE.LOADING){
            mLinearNoContributeContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mProWait.setVisibility(View.VISIBLE);
        }else if(mBVS == BOTTOM_VIEW_STATE.NULL){
            mLinearNoContributeContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mProWait.setVisibility(View.GONE);
        }else{
            mLinearNoContributeContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mProWait.setVisibility(View.GONE);
        }
    }


    private void bindBaseEvent() {
        //在这里绑定所有View事件
        mRelaBack.setOnClickListener(this);
        mRelaCancel.setOnClickListener(this);
        mRelaModify.setOnClickListener(this);
        mRelaOk.setOnClickListener(this);
        mSimCamera.setOnClickListener(this);
    }

    private void initView(FindViewById finder){
        mRelaBack = finder.fr(R.id.activity_account_rela_back);
        mRelaCancel = finder.fr(R.id.activity_account_rela_cancel);
        mRelaModify = finder.fr(R.id.activity_account_rela_modify);
        mRelaOk = finder.fr(R.id.activity_account_rela_ok);
        mTvName = finder.ft(R.id.activity_account_tv_name);
        mEtName = finder.fe(R.id.activity_account_et_name);
        mSimCamera = (SimpleDraweeView) this.findViewById(R.id.activity_account_img_camera);
        mSimHead = (SimpleDraweeView) this.findViewById(R.id.activity_account_img_head);
        mLinearNoContributeContainer = finder.fl(R.id.activity_account_linear_nocontribute_container);
        mRecyclerView = (RecyclerView) this.findViewById(R.id.activity_account_recyclerview);
        mProWait = (ProgressView) this.findViewById(R.id.activity_account_progressbar);
    }

    public void Logout(View v){
        AccountManager.getInstance(this).logout();//退出的时候将所有的Cookie数据全部删除
        AccountManager.getInstance(this).setAccount(null);
        // The shared client from AsyncClient gets a PersistentCookieStore built for this context,
        // so later requests go through that store.
        AsyncHttpClient client = AsyncClient.getInstance(this).getClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        client.setCookieStore(myCookieStore);
        IntentToMainActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key down is consumed (returns true) and leads to MainActivity; every other key,
        // and a back key up, goes to the default handling.
        boolean flag =true;
        if (keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            IntentToMainActivity();
        }else{
            flag =super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    private void IntentToMainActivity(){
        //退出的时候
        Intent intent = new Intent();
        intent.setClass(this,MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity in the task forward and
        // removes activities above it, delivering the intent to it instead of making a new one;
        // finish then closes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }


    @Override
    public void onClick(View v) {
        // Each top-bar button is valid only in the state that shows it, and a click in any other
        // state throws IllegalStateException; the camera image opens the picture source sheet.
        int id = v.getId();
        switch (id){
            case R.id.activity_account_rela_back:
                if(mTVS == TOP_VIEW_STATE.NORMAL&&mMVS == MID_VIEW_STATE.NORMAL){
                    IntentToMainActivity();
                    return;
                }
                throw new IllegalStateException("State Error");
            case R.id.activity_account_rela_cancel:
                if(mTVS == TOP_VIEW_STATE.MODIFY&&mMVS == MID_VIEW_STATE.MODIFY){
                    // Dropping the compressed path means Ok will not upload the picture chosen
                    // during this edit.
                    mCompressPath = null;
                    //清空压缩地址
                    showAccount();
                    /**
                     * 取消,将所有的值清空,显示原来的值
                     */
                    mTVS = TOP_VIEW_STATE.NORMAL;
                    mMVS = MID_VIEW_STATE.NORMAL;
                    stateSwitch();
                    return;
                }
                throw new IllegalStateException("State Error");
            case R.id.activity_account_rela_modify:
                if(mTVS == TOP_VIEW_STATE.NORMAL&&mMVS == MID_VIEW_STATE.NORMAL){
                    // Only Onion accounts enter edit mode; others get a toast and the states stay
                    // NORMAL, so stateSwitch below changes nothing.
                    if(AccountManager.getInstance(this).isOnionUser()){
                        mMVS = MID_VIEW_STATE.MODIFY;
                        mTVS = TOP_VIEW_STATE.MODIFY;
                        // The editor starts with the nickname currently shown.
                        mEtName.setText(mTvName.getText().toString());
                    }else{
                        Toast.makeText(this,"第三方用户,无法修改用户信息",Toast.LENGTH_LONG).show();
                    }
                    stateSwitch();
                    return;
                }
                throw new IllegalStateException("State Error");
            case R.id.activity_account_rela_ok:
                //点击确定
                if(mTVS == TOP_VIEW_STATE.MODIFY&&mMVS == MID_VIEW_STATE.MODIFY){
                    //点击确定
                    if(mCompressPath!=null){//有图片地址
                        // The upload runs on UploadImageTask and reports through the ECB. The path
                        // is cleared right after execute, so a second Ok without a new picture
                        // uploads nothing.
                        UploadImageTask task = new UploadImageTask(this, new ECB() {
                            @Override
                            public void onSuccess(Object result) {
                                Toast.makeText(AccountActivity.this,"图片上传完成",Toast.LENGTH_SHORT).show();
                                System.out.println("onCompressPath:"+mCompressPath);
                            }

                            @Override
                            public void onFailed(Object errorMsg) {
                                Toast.makeText(AccountActivity.this, ((String) errorMsg),Toast.LENGTH_SHORT).show();
                            }
                        });
                        task.execute(mCompressPath);
                        mCompressPath = null;
                    }
                    // The edited name is kept in the account and shown.
                    OnionAccount.getInstance(this).nickname = mEtName.getText().toString();
                    OnionAccount.getInstance(this).saveAllData();
                    // The name text is refreshed from AccountManager after saving, not from the
                    // editor.
                    mTvName.setText(AccountManager.getInstance(this).getNickName());
                    mTVS = TOP_VIEW_STATE.NORMAL;
                    mMVS = MID_VIEW_STATE.NORMAL;
                    stateSwitch();
                    return;
                }
                throw new IllegalStateException("State Error");
            case R.id.activity_account_img_camera:
                showActionSheet();
                break;
        }
    }
    private void showActionSheet(){
        ActionSheet.createBuilder(this,getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照","从相册选择")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index){
                            // Index 0 is the camera button and 1 the album button, in
                            // setOtherButtonTitles order.
                            case 0:
                                //拍照
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                //System.currentTimeMillis()以毫秒的形式代表时间
                                mPhotoPath = "/Cache/"+System.currentTimeMillis()+".jpg";
                                // mPhotoPath holds the path relative to external storage, e.g.
                                // "/Cache/12345.jpg". The camera writes to that file via
                                // EXTRA_OUTPUT, and onActivityResult rebuilds the full path from
                                // the same two parts.
                                Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),mPhotoPath));
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                                startActivityForResult(intent,TAKE_PICTURE_REQUEST_CODE);
                                break;
                            case 1:
                                //从相册选择,选中后回调onActivityResult
                                Intent  intent2 = new Intent(Intent.ACTION_GET_CONTENT);
                                // Any image MIME type is accepted; the picked Uri comes back in
                                // the result data.
                                intent2.setType("image/*");
                                startActivityForResult(intent2, CHOOSE_PICTURE_REQUEST_CODE);
                                break;
                        }
                    }
                })
                .show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, only toasts its code, e.g.
        // "resultCode:0", and changes no state.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE_REQUEST_CODE:
                    //启动拍照，mPhotoPath保存的是拍照后的图片的地址
                    String path = mPhotoPath;
                    //选中，选择关联SD卡下的地址
                    String sdcardPath = Environment.getExternalStorageDirectory() + path;
                    // The concatenation works because mPhotoPath starts with a slash: a storage
                    // root R plus /Cache/12345.jpg gives R/Cache/12345.jpg.
                    setImageViewWithPath(sdcardPath);
                    break;

                case CHOOSE_PICTURE_REQUEST_CODE:
                    Uri uri = data.getData();
                    // The helper path is tried first. If it is empty, the media DATA column is
                    // queried for the first row; if the cursor is null or empty, filePath keeps
                    // the helper's empty value and is still passed on.
                    String filePath = GetPathFromUri4kitkat.getPath(this, data.getData());

                    //得不到路径时从ContentResolver中查询
                    if (TextUtils.isEmpty(filePath)) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                filePath = cursor.getString(columnIndex);
                            }
                            // The cursor is closed whether or not a row was found.
                            cursor.close();
                        }
                    }
                    setImageViewWithPath(filePath);
                    break;
            }
        }else{
            Toast.makeText(this,"resultCode:"+resultCode,Toast.LENGTH_LONG).show();
        }

    }
    // Do not invoke this method if user does nothing in photo gallery
    private void setImageViewWithPath(String path){
        //可以直接设置一个sp类型的图片，但是这张图片的类型等都不清楚。所以先要进行压缩处理
        CompressImageHelper.compressImage(this, path, new ECB() {
            @Override
            public void onSuccess(Object result) {
                mCompressPath = (String) result;
                AccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSimHead.setImageURI(Uri.parse("file://" + mCompressPath));
                    }
                });
            }

            @Override
            public void onFailed(Object errorMsg) {
                AccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AccountActivity.this, "添加图片失败,请重新选择一张 -.-", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


}
