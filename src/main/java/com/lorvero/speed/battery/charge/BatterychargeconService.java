/*
 * Shows a toast with the estimated clock time at which charging will finish. Each start registers
 * the battery-changed receiver. The first broadcast it handles computes the estimate at a flat 1.5
 * minutes per missing percent, adds that to the current time and shows the result through
 * showCustomAlert. alertShown then blocks further toasts, and the receiver calls stopSelf on every
 * broadcast so onDestroy unregisters it.
 */
package com.lorvero.speed.battery.charge;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BatterychargeconService extends Service {
	private IntentFilter intentFilter;
    private LayoutInflater inflater;
    /**
     * Set to 1 after the first broadcast even when no toast was shown, for example at 100%.
     */
    public int alertShown = 0;
	    
    @Override
    public IBinder onBind(Intent intent) {
    	return null;
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryChangedReceiver, intentFilter);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(batteryChangedReceiver);
	}
	   private final BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
		    private int level;
			private long hourmili, tim1,tim;
			private long totl;
			private double btime;
			private int timecharg;

			@Override
	        public void onReceive(Context context, Intent intent) {
	           if(alertShown==0){
	           // A missing level extra is read as 0, which gives the longest estimate.
	           level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			    
				
			    if(level<=99){
			    btime = 1.5;
			    timecharg = 100-level;
			    // Example: level 60 leaves 40 percent, 40 * 1.5 = 60 minutes; level 99 gives 1.5,
			    // which %.0f rounds half up to 2.
			    double tremainTime = timecharg*btime;
			    String remainTime = String.format(Locale.US, "%.0f", tremainTime);
			    int rTime = Integer.parseInt(remainTime);
			    //if the remaining time is an hour or more
			    if(rTime>=60){
			    	int hr = rTime/60;
			    	//Convert it to millis
			    	hourmili = TimeUnit.HOURS.toMillis(hr); 
			    	int minutesLeft = rTime%60;
			          tim = TimeUnit.MINUTES.toMillis(minutesLeft);
			          totl = (hourmili+tim);
			    	// calculate full charging time 
			          Calendar cal = Calendar.getInstance();
			          // The int cast holds since the largest total, 150 minutes, is 9,000,000 ms.
			          // Adding to now lets Calendar roll over the hour and day, so at 14:10 a
			          // 60-minute estimate shows 15:10.
			          cal.add(Calendar.MILLISECOND,(int) totl);
			              int hour = cal.get(Calendar.HOUR_OF_DAY);
			              int mint = cal.get(Calendar.MINUTE);
		            // 24-hour clock with padded minutes, such as 9:05.
		            showCustomAlert(String.format(Locale.US, "%d:%02d", hour, mint));
			    	
			    }else{
			          //convert Minuts to Millis
			          tim1 = TimeUnit.MINUTES.toMillis(Long.parseLong(remainTime));
			          // calculate full charging time 
			          Calendar cal = Calendar.getInstance();
			          cal.add(Calendar.MILLISECOND,(int) tim1);
			          
			              int hour = cal.get(Calendar.HOUR_OF_DAY);
			              int mint = cal.get(Calendar.MINUTE);

		            showCustomAlert(String.format(Locale.US, "%d:%02d", hour, mint));
			    	
			    	}
			    
			    }
			   

			    alertShown = 1;
			
	           }
				stopSelf();
	         
	        }

	     
	 
	}; 
	    
	    /**
	     * Inflates the custom toast layout, fills in the app icon and the time text, and shows it
	     * centered vertically for the short duration.
	     */
	    public void showCustomAlert(String time) {
	        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	        View layout = inflater.inflate(R.layout.toastlayout_charge_con,null);

	        ImageView img = layout.findViewById(R.id.imageapp);
	        img.setImageResource(R.mipmap.appicon);

	        TextView text = layout.findViewById(R.id.toasttxt);
	        text.setText(time);

	        Toast toast = new Toast(getApplicationContext());
	        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	        toast.setDuration(Toast.LENGTH_SHORT);
	        toast.setView(layout);
	        toast.show();

	    }    
	    
	    
		public void getSystemTime(long value){
	          // calculate full charging time 
	          Calendar cal = Calendar.getInstance();
	          cal.add(Calendar.MILLISECOND,(int) value);
	          
	   	              int hour = cal.get(Calendar.HOUR_OF_DAY);
	   	              int mint = cal.get(Calendar.MINUTE);
	   	        
		}   

}
