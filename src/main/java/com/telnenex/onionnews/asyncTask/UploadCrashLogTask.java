/*
 * Uploads each crash-log path passed to execute as a file to the error-log table through
 * UploadMethod, and calls the ECB's onSuccess with that path for each upload that returns a
 * non-null result.
 */
package com.telnenex.onionnews.asyncTask;

import android.os.AsyncTask;

import com.telnenex.common.ECB;
import com.telnenex.common.TABLE;

import java.io.File;

public class UploadCrashLogTask extends AsyncTask<String, Integer, String> {
    private ECB ecb;

    public  UploadCrashLogTask(ECB ecb)
    {
        this.ecb = ecb;

    }
    @Override
    protected String doInBackground(String... params) {

        for(int i = 0 ; i < params.length;i++) {
            File file = new File(params[i]);
            System.out.println("UploadCrashInfo:"+file.getAbsolutePath());
            String result = UploadMethod.uploadFile(file,TABLE.UPLOAD_ERROR_LOG);
            // A null result counts as a failed upload, so the callback is skipped and the loop
            // moves on to the next path.
            if(result != null) {
                System.out.println("UploadCrashInfoSuccess:"+result);
                ecb.onSuccess(params[i]);
            }
        }
        return  null;
    }
}
