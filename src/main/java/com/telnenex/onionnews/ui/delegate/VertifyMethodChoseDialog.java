/*
 * Wraps SMSSDK phone-code verification behind one shared instance. Creating an instance
 * initializes the SDK, registers an event handler and builds a dialog that lets the user pick a
 * voice or a text code. Show stores the phone number and at once requests a text code; the dialog
 * buttons reuse that stored number. SDK events are routed by type to afterGet, afterSubmit or
 * afterGetVoice, which move to the UI thread and report to the VMCD_CallBack set through
 * setVMCD_CallBack. That callback must be set before any event arrives, and onDestroy removes
 * every registered handler.
 */
package com.telnenex.onionnews.ui.delegate;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.telnenex.common.utils.MetaData;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.ui.activity.LRFActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class VertifyMethodChoseDialog {
    private Context context;
    private AlertDialog dialog;
    /**
     * Written only by Show and read by both dialog buttons, so it stays null until Show has run.
     */
    private String phoneNum;
    /**
     * Called without a null check by all three result handlers.
     */
    private VMCD_CallBack callback;
    private static VertifyMethodChoseDialog instance;
    private static Object lock = new Object();
    /**
     * Contexts are compared by reference. A different context builds a new instance, which
     * initializes the SDK again and registers another handler; the earlier handler stays
     * registered until onDestroy unregisters all of them.
     */
    public static VertifyMethodChoseDialog getInstance(Context context){
        if(instance == null){
            synchronized (lock){
                if(instance == null){
                    instance = new VertifyMethodChoseDialog(context);
                }
            }
        }else {
            //检查Context是否相同
            if (instance.getContext() != context){
                synchronized (lock){
                    instance = new VertifyMethodChoseDialog(context);
                }
            }
        }
        return instance;

    }
    //构造函数应该私有,否则getInstance()就无法控制实例数量
    private VertifyMethodChoseDialog(Context context) {
        // The context must be set first, because both init steps read it.
        this.context = context;
        initSMSSDK();
        initDialog();
    }

    /**
     * The listeners test dialog for null because it is only assigned at the end of this method,
     * after they are attached.
     */
    private void initDialog() {
        //加载对话框的XML布局文件
        View selectView = View.inflate(context, R.layout.dialog_verify_select, null);
        ImageView phone = (ImageView) selectView.findViewById(R.id.dialog_vertify_phone);
        ImageView message = (ImageView) selectView.findViewById(R.id.dialog_vertify_message);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送语音验证码
                SMSSDK.getVoiceVerifyCode(phoneNum, "86");
                System.out.println("发送语音验证码");
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送短信
                SMSSDK.getVerificationCode("86",phoneNum);
                System.out.println("发送短信验证码");
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });
        // The built dialog is stored here and dismissed by either button after its request has
        // been sent.
        dialog = new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle("选择验证码发送方式")
                .setView(selectView).create();
    }

    /**
     * 设置初始化短信sdk
     */
    private void initSMSSDK() {
        // Both values are read from MetaData under the keys smsmob_appkey and smsmob_appsecret
        // before the SDK is initialized with them.
        String APPKEY = getAppKey(context);
        String APPSECRET = getAppSecret(context);
        SMSSDK.initSDK(context, APPKEY, APPSECRET);
        // Events other than submit, get-text and get-voice fall through every branch and are
        // ignored.
        EventHandler handler = new EventHandler(){

            @Override
            public void afterEvent(int event, int result, Object data) {
                //根据事件类型分发处理
                if(event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){//提交短信
                    afterSubmit(result, data);
                } else if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE){//获取短信
                    afterGet(result, data);
                }else if(event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE){//获取语音
                    afterGetVoice(result,data);
                }
            }
        };
        //注册回调函数
        SMSSDK.registerEventHandler(handler);
    }


    private String getAppSecret(Context context) {
        return MetaData.getMetaData(context, "smsmob_appsecret",
                "YOUR_SMSSDK_APPSECRET");
    }
    private String getAppKey(Context context) {
        return MetaData.getMetaData(context, "smsmob_appkey",
                "YOUR_SMSSDK_APPKEY");
    }
    /**
     * The context is cast to LRFActivity so the work can run through runOnUiThread, where toasts
     * and the callback belong; any other context type makes the cast throw ClassCastException.
     */
    private void afterGet(final int result, final Object data) {
        ((LRFActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(result == SMSSDK.RESULT_COMPLETE){
                    //处理服务器返回的数据
                    Toast.makeText(context, "验证码已经发送",Toast.LENGTH_SHORT).show();
                    callback.onSendSuccess();
                }else{
                    //告诉UI提交失败
                    callback.onSendFailed();
                    ((Throwable)data).printStackTrace();
                    // On failure, data is treated as a Throwable whose message is parsed as JSON.
                    // For a message of {"detail":"x"} the toast shows x; an empty or absent detail
                    // shows nothing; a message that is not JSON falls to the generic retry toast.
                    // onSendFailed has already fired by this point in every case.
                    Throwable throwable = (Throwable) data;
                    try {
                        JSONObject object = new JSONObject(throwable.getMessage());
                        String des = object.optString("detail");//获取服务器返回的错误信息
                        if(!TextUtils.isEmpty(des)){
                            Toast.makeText(context,des,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(context,"验证码发送失败,再试一次",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Reports only success or failure; data is not read, and both toast texts are fixed.
     */
    private void afterSubmit(final int result, final Object data) {
        ((LRFActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(result == SMSSDK.RESULT_COMPLETE){
                    //验证成功
                    Toast.makeText(context, "验证成功", Toast.LENGTH_SHORT).show();
                    //回调主UI
                    callback.onVertifySuccess();

                }else {
                    //验证失败
                    Toast.makeText(context,"验证码验证失败,请重新获取验证码",Toast.LENGTH_SHORT).show();
                    //回调主UI界面
                    callback.onVertifyFailed();
                }
            }
        });
    }
    /**
     * Same flow as afterGet, including the JSON detail parsing on failure; only the success toast
     * text differs.
     */
    private void afterGetVoice(final int result, final Object data) {
        ((LRFActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(result == SMSSDK.RESULT_COMPLETE){
                    //处理服务器返回的数据
                    Toast.makeText(context, "语音验证码已经发送",Toast.LENGTH_SHORT).show();
                    callback.onSendSuccess();
                }else{
                    //告诉UI提交失败
                    callback.onSendFailed();
                    ((Throwable)data).printStackTrace();
                    Throwable throwable = (Throwable) data;
                    try {
                        JSONObject object = new JSONObject(throwable.getMessage());
                        String des = object.optString("detail");//获取服务器返回的错误信息
                        if(!TextUtils.isEmpty(des)){
                            Toast.makeText(context,des,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(context,"验证码发送失败,再试一次",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 取消注册回调函数
     */
    public void onDestroy(){
        // Removes all SDK handlers, including any left behind by earlier instances.
        SMSSDK.unregisterAllEventHandler();
    }

    /**
     * 记录手机号并请求发送短信验证码
     */
    public void Show(String phone){
        // The number has to be stored before the request, because the dialog buttons read phoneNum
        // later.
        phoneNum = phone;
        SMSSDK.getVerificationCode("86",phoneNum );
    }

    /**
     * 用户要验证的时候发送请求给服务器
     */
    public void submitVertifyCode(String phone,String code){
        // Uses the phone argument rather than the stored phoneNum; the result comes back through
        // afterSubmit.
        SMSSDK.submitVerificationCode("86",phone, code);
    }

    /**
     * 获取Context
     * @return 返回初始化该对话框的上下文对象
     */
    private Context getContext(){
        return context;
    }

    /**
     * 向主UI界面回调结果的接口
     */
    public interface VMCD_CallBack{
        //告诉主界面发送验证码成功
        void onSendSuccess();
        //告诉主界面发送验证码失败
        void onSendFailed();
        //告诉主界面验证成功
        void onVertifySuccess();
        //告诉主界面验证失败
        void onVertifyFailed();
    }
    public void setVMCD_CallBack(VMCD_CallBack callBack){
        this.callback = callBack;
    }

}
