/*
 * Main screen: a two-tab ViewPager under a themed toolbar, with an optional animated charging
 * dialog. onCreate runs LoadActivity, and so does onResume when chkScreen is set. LoadActivity
 * applies the saved color theme before inflating the layout, seeds preference defaults and wires
 * the toolbar, adapter and tabs. onResume also registers a battery receiver that closes the dialog
 * once charging stops, recolors the bars and resets the Charging tab's start state; onPause
 * unregisters that receiver. Static fields of Splash and Charging are the state shared with other
 * screens.
 */
package com.lorvero.speed.battery.charge;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

public class MainActivity extends ActionBarActivity {
		/**
		 * Tab titles and their count, both handed to ViewPagerAdapter.
		 */
		CharSequence Titles[]={"Battery","Charging"};
		int Numboftabs =2;
		/**
		 * Back presses counted within a 2-second window; see onBackPressed.
		 */
		private int checkBack;
		ViewPagerAdapter adapter;
		ViewPager pager;
		Dialog dialog;
		SlidingTabLayout tabs;
		/**
		 * When this is 1 at resume, the whole layout is rebuilt through LoadActivity and the flag
		 * is cleared.
		 */
		public static int chkScreen = 0;
		Toolbar toolbar;
		Context context;
		SharedPreferences pref;
		SharedPreferences.Editor editor;
		
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		// Also sets context, pref and editor, which the menu handler and onResume rely on.
		LoadActivity();
 
	}
     
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            startActivity(new Intent(context,Setting.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }  
    
    @Override
    protected void onResume() {
    	super.onResume();
    	     // register Broadcast Receiver
              registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    	

    	     if(chkScreen==1){	
    	    	   LoadActivity();
					 chkScreen = 0; 
     	    }	
    	  
 		
		// An empty string means no saved choice and keeps the layout colors. Names match
		// case-insensitively, and an unknown name also changes nothing.
		String colorForAppThem = pref.getString("ColorSelection", "");
		if(colorForAppThem.equals("") || colorForAppThem==null){
		}else{
		  if(colorForAppThem.equalsIgnoreCase("purple")){
			  colorSelection(R.color.purple,R.color.darkpurple);
		  }
		  else if(colorForAppThem.equalsIgnoreCase("blue")){
			  colorSelection(R.color.blue,R.color.darkblue);
		  }
		  else if(colorForAppThem.equalsIgnoreCase("brown")){
			  colorSelection(R.color.brown,R.color.darkbrown);
		  }
		  else if(colorForAppThem.equalsIgnoreCase("grey")){
			  colorSelection(R.color.grey,R.color.darkgrey);
		  }
		  else if(colorForAppThem.equalsIgnoreCase("deepPurple")){
			  colorSelection(R.color.deeppurple,R.color.darkdeeppurple);
		  }
		  else if(colorForAppThem.equalsIgnoreCase("blueGrey")){
			  colorSelection(R.color.bluegrey,R.color.darkbluegrey);
		  }
		  else if(colorForAppThem.equalsIgnoreCase("green")){
			  colorSelection(R.color.grean,R.color.darkgrean);
		  }
		  else if(colorForAppThem.equalsIgnoreCase("indigo")){
			  colorSelection(R.color.indigo,R.color.darkindigo);
		  }
		  else if(colorForAppThem.equalsIgnoreCase("lime")){
			  colorSelection(R.color.lime,R.color.darklime);
		  }
		  else if(colorForAppThem.equalsIgnoreCase("teal")){
			  colorSelection(R.color.teal,R.color.darkteal);
		  }
		}
	   // Charging's static views exist only after that tab has been built. When they do,
	   // fast-charging mode is set to 0 and the button shows start, with empty and clickable
	   // progress.
	   if(Charging.StartTxt!=null){
            Charging.fastChargingMod = 0;
    		if(Charging.fastChargingMod==0){
    			Charging.StartTxt.setText(getString(R.string.start));
    			Charging.progressBar.setProgress(0);
    			Charging.progressBar.setClickable(true);
    		}else{
    			Charging.StartTxt.setText(getString(R.string.stop));
    		}
    	}	
    
	
    }
   
    /**
     * colorId paints the toolbar and tabs. darkcolorId goes to the status and navigation bars,
     * which need API 21 window calls and the draws-system-bar-backgrounds flag.
     */
    public void colorSelection(int colorId,int darkcolorId){
    	toolbar.setBackgroundColor(getResources().getColor(colorId));
  		tabs.setBackgroundColor(getResources().getColor(colorId));
  		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              Window window = this.getWindow();
              window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
              window.setStatusBarColor(getResources().getColor(darkcolorId));
              window.setNavigationBarColor(getResources().getColor(darkcolorId));
       }
    	
    }
    
	

	/**
	 * Two-press exit: the first press shows the hint, and each press starts a thread that zeroes
	 * the count after 2000 ms. A second press before then makes the count 2 and exits. For
	 * example, presses at 0 s and 1 s exit, while presses at 0 s and 3 s only show the hint twice.
	 */
	@Override
	public void onBackPressed() {
		  checkBack++;
		  if(checkBack==1){
			  Toast.makeText(getApplicationContext(), "Press again to exit", Toast.LENGTH_SHORT).show();  
		  }
		  
		  new Thread(new Runnable() {

	            @Override
	            public void run() {
	                try {
	                    Thread.sleep(2000);
	                    checkBack = 0;
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
	            }
	        }).start();
	  	
		if(checkBack==2){
			checkBack=0;
			super.onBackPressed();
		}
	  
		
	}	
		/**
		 * Applies the saved theme first because setTheme only affects views inflated after it. The
		 * layout is then inflated and every view field looked up again, so a second call rebuilds
		 * the screen.
		 */
		public void LoadActivity(){
			 context = this;
			 pref = PreferenceManager.getDefaultSharedPreferences(context);
			 editor = pref.edit();

			String colorForAppThem = pref.getString("ColorSelection", "");
			if(colorForAppThem.equals("") || colorForAppThem==null){
			}else{
			  if(colorForAppThem.equalsIgnoreCase("purple")){
				  context.setTheme(R.style.AppThemePurple);
			  }
			  else if(colorForAppThem.equalsIgnoreCase("blue")){
				  context.setTheme(R.style.AppThemeBlue);
			  }
			  else if(colorForAppThem.equalsIgnoreCase("brown")){
				  context.setTheme(R.style.AppThemeBrown);
			  }
			  else if(colorForAppThem.equalsIgnoreCase("grey")){
				  context.setTheme(R.style.AppThemeGrey);
			  }
			  else if(colorForAppThem.equalsIgnoreCase("deepPurple")){
				  context.setTheme(R.style.AppThemeDeepPurple);
			  }
			  else if(colorForAppThem.equalsIgnoreCase("blueGrey")){
				  context.setTheme(R.style.AppThemeBlueGrey);
			  }
			  else if(colorForAppThem.equalsIgnoreCase("green")){
				  context.setTheme(R.style.AppThemeGreen);
			  }
			  else if(colorForAppThem.equalsIgnoreCase("indigo")){
				  context.setTheme(R.style.AppThemeIndigo);
			  }
			  else if(colorForAppThem.equalsIgnoreCase("lime")){
				  context.setTheme(R.style.AppThemeLime);
			  }
			  else if(colorForAppThem.equalsIgnoreCase("teal")){
				  context.setTheme(R.style.AppThemeTeal);
			  }
			}
			
			 setContentView(R.layout.activity_main);
			

				// Set to 1 by BatteryFullReceiver when the app opens on charge connect, and
				// cleared by the battery receiver here once charging stops.
				if(Splash.forFastChargingDialog == 1){
					ChargingDialog();
				}
				
				// Default true: a missing key gets true written on first load, while a saved false
				// is left alone. The same holds for openAppAtChargeConnect below.
				boolean chargeChkStat = pref.getBoolean("chargeConnect", true);
				if (chargeChkStat) {
					editor.putBoolean("chargeConnect", true);
					editor.commit();
				}	
				
				boolean openappConnect = pref.getBoolean("openAppAtChargeConnect", true);
				if (openappConnect) {
					editor.putBoolean("openAppAtChargeConnect", true);
					editor.commit();
				}
				    // Creating The Toolbar and setting it as the Toolbar for the activity

				     toolbar = (Toolbar) findViewById(R.id.tool_bar);
				    setSupportActionBar(toolbar);


				    // Creating The ViewPagerAdapter and Passing Fragment Manager, Titles fot the Tabs and Number Of Tabs.
				    adapter = new ViewPagerAdapter(getSupportFragmentManager(), Titles, Numboftabs);

				    // Assigning ViewPager View and setting the adapter
				     pager = (ViewPager) findViewById(R.id.pager);
				    pager.setAdapter(adapter);
				   
					    // Assiging the Sliding Tab Layout View
				     tabs = (SlidingTabLayout) findViewById(R.id.tabs);
				    // Tabs share the strip width equally, and the indicator uses one color at
				    // every position.
				    tabs.setDistributeEvenly(true); 

				    // Setting Custom Color for the Scroll bar indicator of the Tab View
				    tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
				        @Override
				        public int getIndicatorColor(int position) {
				            return getResources().getColor(R.color.tabsScrollColor);
				        }
				    });
				    // Setting the ViewPager For the SlidingTabsLayout
				    tabs.setViewPager(pager);
			  	
		}
    /**
     * Receiver closing the charging dialog when the device
     * is not charging.
     */
    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

		@Override
        public void onReceive(Context context, Intent intent) {
            // A missing status reads as 0, which counts as not charging. Any status but charging
            // or full clears the dialog flag, so a rebuild will not show the dialog again, and
            // cancels a dialog already open.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            boolean bCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;

           // if the device is charging
            if(bCharging){
                
            }else{
            	Splash.forFastChargingDialog=0;
            	if(dialog!=null){
                	dialog.cancel();
                }

            }
	   }         
 
    };

    @Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(batteryInfoReceiver);

	}

	/**
	 * Builds a titleless dialog from the charging layout and shows it at once. The charger image
	 * slides up after 500 ms and the battery frame animation starts after 3200 ms. imageView2's
	 * background has to be an AnimationDrawable for the cast in the second runnable to succeed.
	 */
	public void ChargingDialog(){
		    
				dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			final View promptsView =  LayoutInflater.from(context).inflate(R.layout.charging_layout, null);
			final ImageView chargerImg = promptsView.findViewById(R.id.charger);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Animation bottomUp = AnimationUtils.loadAnimation(context,
								R.anim.bottomtopslow);

						chargerImg.startAnimation(bottomUp);
						chargerImg.setVisibility(View.VISIBLE);

					}
				}, 500);
			
		
				  final Handler handler1 = new Handler();
				  handler1.postDelayed(new Runnable() {

				  @Override
				  public void run() {

					  ImageView BatteryAnimImg = promptsView.findViewById(R.id.imageView2);
					  AnimationDrawable batteryAnimation = (AnimationDrawable) BatteryAnimImg .getBackground();
					   batteryAnimation.start();

				  }
				  }, 3200);
				
			  dialog.setContentView(promptsView);
			
			dialog.show();
	}
	




}
