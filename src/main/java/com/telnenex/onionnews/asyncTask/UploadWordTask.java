/*
 * Shows a progress dialog that cannot be cancelled, and estimates upload progress for a JSON
 * submission by polling the bytes this package has sent. The text itself is posted only after the
 * background step. doInBackground starts a Timer that compares sent bytes against the JSON's byte
 * length and returns the JSON at once. onPostExecute then posts it through DataGate.postTougao.
 * That post's callback cancels the timer and publishes 100 on success or 101 on failure.
 * onProgressUpdate turns these into a progress bar value, a dismissal, or a toast followed by
 * finishing the activity.
 */
package com.telnenex.onionnews.asyncTask;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.telnenex.common.utils.NetInfo;
import com.telnenex.data.manager.CallBack;
import com.telnenex.data.manager.DataGate;
import com.telnenex.onionnews.R;

import java.util.Timer;
import java.util.TimerTask;

public class UploadWordTask extends AsyncTask<String, Integer, String> {

    private AlertDialog dialog;
    private Activity context;
    private NumberProgressBar numberProgressBar;
    /**
     * Created in doInBackground and cancelled either by the poll itself or by the post callback.
     */
    private Timer timer;//发送字节数的轮询,结果到达时停止
    public UploadWordTask(Activity context)
    {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_upload_image_progressbar,null);
        numberProgressBar = (NumberProgressBar)view.findViewById(R.id.numberbar1);
        dialog = new AlertDialog.Builder(context)
                .setTitle("正在上传文字数据")
                .setView(view)
                .setCancelable(false)
                .create();
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // This length, in the default charset, is the target the poll measures the sent bytes
        // against.
        final int jsonSize = params[0].getBytes().length;
        // A baseline taken before polling starts, so each poll counts only the bytes sent after
        // this point.
        final int sendBytes = (int)NetInfo.getUidTxBytes(context,"com.telnenex.onionnews");
        timer = new Timer();
        // Polls every 10 ms, starting at once, until the server's reply. Example: jsonSize 2000 and
        // 500 bytes sent since the baseline gives progress 25. It stays below 100, which only the
        // reply may report.
        timer.schedule(new TimerTask() {
            @Override //每0.01秒检查一次发送字节数是否达到预定(jsonSize字节)
            public void run() {
                int currentSendBytes = (int)NetInfo.getUidTxBytes(context,"com.telnenex.onionnews");
                int haveSend = currentSendBytes - sendBytes;
                // Once the delta reaches jsonSize the timer stops, but this last run still
                // publishes, capped at 99.
                if(haveSend >= jsonSize)//传送完毕
                   timer.cancel();
                publishProgress(Math.min(haveSend*100/jsonSize, 99));
            }
        },0,10);
        // Returns without waiting for the poll; the JSON goes to onPostExecute, which performs the
        // actual post.
        return params[0];
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Values 0 to 99 come from the poll, 100 from OnSuccess and 101 from OnFailed.
        if(values[0] > 100) //大于100表示投稿失败，直接关闭对话框

            dialog.dismiss();
        else {
            numberProgressBar.setProgress(values[0]);
            if(values[0] == 100)
            {
                dialog.dismiss();
                Toast.makeText(context,"投稿完毕",Toast.LENGTH_SHORT).show();
                // Closes the calling activity only after the server reported success.
                context.finish();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        System.out.println("RESULT:"+result);

        DataGate.getInstance(context).postTougao(result, new CallBack() {
            @Override
            public void OnSuccess(Object obj) {
               // Stops the poll so that no further estimate follows the final value.
               timer.cancel();
               publishProgress(100);
            }

            @Override
            public void OnFailed(Object obj) {
                timer.cancel();
                // The value 101 makes onProgressUpdate only dismiss the dialog; the toast below
                // shows the error text, which is assumed to be a String.
                publishProgress(101);
                System.out.println((String)obj);
                Toast.makeText(context,(String)obj+"投稿失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
