/*
 * Runs on a broadcast and stops BatteryFullService each time. When the power-saver option is 1 and
 * the saved mode flag is on, it switches power-saving mode off. From Android M on, this happens
 * only if the app may write system settings; otherwise the mode stays on.
 */
package com.lorvero.speed.battery.charge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class ChargeDisconnectReceiver extends BroadcastReceiver {

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	int checkValNum = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, BatteryFullService.class));
	    pref = PreferenceManager.getDefaultSharedPreferences(context);
	    editor = pref.edit();
		int SaverMode = pref.getInt("PowerSaverModeOn",0);
		if(SaverMode ==1){
		boolean modeVal = pref.getBoolean(Utills.modeStateCheck,false);
			if(modeVal==true){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						    if (Settings.System.canWrite(context)) {
						    	Utills.PowersavingModeOFF(context);
						    } else {
						    	if(checkValNum == 0){
						    	    checkValNum = 1;
						    	}
						    }
				} else {
					Utills.PowersavingModeOFF(context);
				}
			}
		} 
	}
}
