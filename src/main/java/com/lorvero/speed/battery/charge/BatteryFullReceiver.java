/*
 * Reacts to a broadcast by reading default preferences and fanning out to the app's charge
 * features. It may switch power-saving mode on, start BatteryCompleteService, or open MainActivity
 * with the charging dialog flagged. It may also play the charge-connect sound, start or stop
 * BatteryFullService, and start BatterychargeconService for the finish-time toast. Each action is
 * independent and depends only on its own preference key.
 */
package com.lorvero.speed.battery.charge;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

public class BatteryFullReceiver extends BroadcastReceiver {
	private MediaPlayer mPlayer;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	private BluetoothAdapter bluetoothStatus;
	@Override
	public void onReceive(Context context, Intent intent) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		editor = pref.edit();
		
		int SaverMode = pref.getInt("PowerSaverModeOn",0);
		// Power saving is turned on only when the saver option is 1 and the saved mode flag says
		// it is not already on.
		if(SaverMode ==1){
			boolean modeVal = pref.getBoolean(Utills.modeStateCheck,false);
			if(modeVal==false){
				Utills.PowersavingModeOn(context);
			}
		
		}
		
		boolean chargecompletetone = pref.getBoolean("chargecomplete", false);
		boolean batteryfullReminder = pref.getBoolean("BatteryfullReminder", false);

		// Either completion feature needs the service, which checks each preference again itself.
		if (chargecompletetone || batteryfullReminder) {
			
			context.startService(new Intent(context, BatteryCompleteService.class));
		}
	    //Open the app on charge connect
		boolean powercon = pref.getBoolean("openAppAtChargeConnect", false);
		if (powercon) {
			// setting a flag for check charging dialog
			Splash.stateCheck = 1;
			// MainActivity.LoadActivity reads this flag to decide whether to show the charging
			// dialog.
			Splash.forFastChargingDialog = 1;
			Intent openappIntent = new Intent(context, MainActivity.class);
			// Needed because a receiver's context is not an activity.
			openappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(openappIntent);
		}
		//Play Charge Connect Audio 
		boolean chargeChkStat = pref.getBoolean("chargeConnect", false);
		if (chargeChkStat) {
					mPlayer = MediaPlayer.create(context,R.raw.charge_connect);
					mPlayer.start();
		}
		//Start Battery Full Service
		boolean chk = pref.getBoolean("batteryfull", false);
		if (chk) {
			context.startService(new Intent(context, BatteryFullService.class));
		} else {
			// Stopping when the option is off ends any running full alarm.
			context.stopService(new Intent(context, BatteryFullService.class));
		}
		
		//Start BatterychargeconService		
		boolean chargeconnectToast = pref.getBoolean("showchargetoast", false);
		if (chargeconnectToast) {
			context.startService(new Intent(context, BatterychargeconService.class));
		}	

	}
}
