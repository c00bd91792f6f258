/*
 * Watches battery-changed broadcasts while running and acts once the level reaches 100. onCreate
 * registers the receiver. On a full reading, the receiver posts a custom-layout notification if
 * the BatteryfullReminder preference is set. It also plays the full-charge sound if chargecomplete
 * is set and the static chk flag is still 0. The receiver then calls stopSelf and onDestroy
 * unregisters it, so the service ends after the first full reading it sees.
 */
package com.lorvero.speed.battery.charge;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class BatteryCompleteService extends Service {
	SharedPreferences Pref; 
	SharedPreferences.Editor editor;
	/**
	 * Static and reassigned on each receive and each notification, so it holds the last manager
	 * fetched.
	 */
	public static NotificationManager myNotificationManager; 
	IntentFilter intentFilter;
	/**
	 * Gates the full-charge sound: it plays only while this is 0 and is set to 2 after the first
	 * play. Being static, it keeps that value across service restarts in the same process.
	 */
	public static int chk = 0;
	   private final BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
	       
	    	private float batteryLevel = 0;
	    	@Override
	        public void onReceive(final Context context, Intent intent) {
	 
			
			
			myNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// A missing level extra yields -1, which fails the full check below; below 100 the
			// service keeps running and waits for the next broadcast.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	  
	   if(level >= 100){
       	
	     boolean batteryfull = Pref.getBoolean("BatteryfullReminder", false);

			if (batteryfull) {
				
				displayNotificationOne(context);
			}

		    boolean fullcharge = Pref.getBoolean("chargecomplete", false);
			if (fullcharge && chk==0) {
				boolean plugIn = Pref.getBoolean("chargeConnect", false);
					// With the charge-connect sound enabled, playback waits 1500 ms on a
					// background thread; otherwise it starts at once.
					if(!plugIn){
						final MediaPlayer mp = MediaPlayer.create(context,R.raw.full_charge);
						mp.start();						
					}else{
						new Thread(new Runnable() {

				            @Override
				            public void run() {
				                try {
				                    Thread.sleep(1500);
				    				final MediaPlayer mp = MediaPlayer.create(context,R.raw.full_charge);
									mp.start();
				                } catch (InterruptedException e) {
				                    e.printStackTrace();
				                }
				            }
				        }).start();
					}
					chk=2;
			}
			
				// Runs on every full reading whatever the preferences, ending the service;
				// onDestroy then unregisters the receiver.
				stopSelf();
	       }
	    } 
 
	};
 

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
    
	@Override
	public void onCreate() {
		super.onCreate();
		Pref = PreferenceManager.getDefaultSharedPreferences(BatteryCompleteService.this);
		editor = Pref.edit();

		//registering our receiver
        intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
        // straight away and a start at 100% is handled without waiting.
        registerReceiver(batteryChangedReceiver, intentFilter);

	}
    
	@Override
	public void onDestroy() {
	        unregisterReceiver(batteryChangedReceiver);
	}

	  /**
	   * Posts with fixed ID 2, so repeated calls replace one notification; any exception is
	   * printed and swallowed.
	   */
	  protected void displayNotificationOne(Context context) {
			    try {
				long when = System.currentTimeMillis();
				
				Notification mNotification = new Notification(R.mipmap.appicon,getString(R.string.chargingcompletenotifireminder), when);
				
				myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Define the Notification's expanded view:
				RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.batterycomletenotifi);
				mNotification.contentView = remoteView;
				// Pass the Notification to the NotificationManager:
				myNotificationManager.notify(2, mNotification);
			        }  catch (IllegalArgumentException ig) {
			        ig.printStackTrace();
			         }
				catch(Exception e){
					e.printStackTrace();
				}
			    }
 
   
  
}
