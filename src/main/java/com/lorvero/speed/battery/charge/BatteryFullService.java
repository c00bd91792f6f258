/*
 * Plays a battery-full sound and posts an alert notification the first time it sees the level at
 * 100 while running. onCreate registers for battery-changed broadcasts, the receiver builds and
 * starts the player, and checkVal keeps it from repeating. onDestroy unregisters the receiver and
 * stops any player. The service stays running after the alert until something stops it, such as
 * ChargeDisconnectReceiver.
 */
package com.lorvero.speed.battery.charge;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

public class BatteryFullService extends Service {
   MediaPlayer mPlayer;
   SharedPreferences pref;
   /**
    * 0 until the first full reading, then 1 for the life of this instance, so later broadcasts at
    * 100% do nothing.
    */
   int checkVal = 0; 
   @Nullable
   @Override
    public IBinder onBind(Intent intent) {
            return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
            // A repeated start does not register again; the receiver set up in onCreate keeps
            // working.
            return super.onStartCommand(intent, flags, startId);
    }
    
    private BroadcastReceiver BatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
     
            pref = PreferenceManager.getDefaultSharedPreferences(context);
    		// Is the battery full?
    		    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    			
    		    // A missing level extra gives -1 and never passes this check.
    		    if(level>=100 && checkVal==0){
                    // The player is made once, at the first full reading.
                    mPlayer =  MediaPlayer.create(context, R.raw.battery_full);
                  

    					boolean chargeChkStat = pref.getBoolean("chargeConnect", false);
    					if (chargeChkStat) {
    						// The Handler binds to the main thread the receiver runs on; with the
    						// charge-connect sound enabled, the full sound waits 3000 ms.
    						new Handler().postDelayed(new Runnable(){
    						    public void run() {
    						    	mPlayer.start();
    						    }
    						}, 3000);
    					} else {
    								mPlayer.start();
    					}

    				ShowNotification(context);
                    checkVal = 1;

    			
    		}
    		    }
    };
 
    @Override
    public void onCreate() {
            super.onCreate();
            //Register the recevier
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(BatteryReceiver, intentFilter);
    }
   
    @Override
    public void onDestroy() {
            super.onDestroy();
            // Pairs with the registration in onCreate so the receiver does not outlive the
            // service.
            unregisterReceiver(BatteryReceiver);
            if(mPlayer!=null){
            mPlayer.stop();
            }

    }
    
    
    public void ShowNotification(Context context)
    {

        Intent intent = new Intent(context, MainActivity.class);

        // Request code 0 and no flags; tapping the notification opens MainActivity.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

      NotificationCompat.Builder mNotification = new NotificationCompat.Builder(this);

      mNotification.setContentTitle("Alert !")
      .setContentText("Battery is Full,Plz Unplug ")
      .setSmallIcon(R.mipmap.appicon)
      .setContentIntent(pIntent);
      NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
      // ID 0 differs from the ID 2 used by BatteryCompleteService, so both alerts can be shown
      // together.
      notificationManager.notify(0, mNotification.build());

    }
}
