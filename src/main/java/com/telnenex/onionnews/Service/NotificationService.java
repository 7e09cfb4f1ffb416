/*
 * Android service that, once started, runs a timer task one second later and then every fifteen
 * seconds. It hands bound clients a Binder whose getService returns this service instance.
 */
package com.telnenex.onionnews.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service {

    private Timer     timer = new Timer();
    private NotificationServiceBinder binder = new NotificationServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void Task(){
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

            }
        }, 1000,15000);

    }

    public class NotificationServiceBinder extends Binder{
        public NotificationService getService(){
            return NotificationService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("MyService", "onStartCommand");
        // Each start command schedules one more periodic task on the same timer.
        Task();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("MyService", "onDestroy");
        // Cancelling discards every scheduled task, and a cancelled Timer cannot accept new tasks.
        timer.cancel();
    }
}
