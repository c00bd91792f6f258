/*
 * Activity that builds its settings screen at runtime from resource arrays and writes each change
 * straight to the default SharedPreferences. A radio group lists the colour names from
 * R.array.colors and checks the one equal to the stored ColorSelection; on change it stores the
 * chosen text and sets MainActivity.chkScreen. There is one checkbox per entry of KEYS, labelled
 * by the same index from R.array.settingLabels, and each checkbox reflects and writes its own key.
 */
package com.lorvero.speed.battery.charge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Shows and changes the preferences the app reads: the theme colour and the charger options.
 */
public class Setting extends ActionBarActivity {
    /**
     * Keys in the order of R.array.settingLabels. All are booleans but PowerSaverModeOn, an int
     * of 0 or 1.
     */
    static final String[] KEYS = {"chargeConnect", "openAppAtChargeConnect", "chargecomplete",
            "BatteryfullReminder", "batteryfull", "showchargetoast", "PowerSaverModeOn"};
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        // The stored value is compared by exact string equality with each colour name below.
        String colorForAppThem = pref.getString("ColorSelection", "");
        RadioGroup colorGroup = (RadioGroup) findViewById(R.id.colorGroup);
        for (String color : getResources().getStringArray(R.array.colors)) {
            RadioButton button = new RadioButton(this);
            button.setText(color);
            colorGroup.addView(button);
            // The group's listener is attached only after this loop, so checking the stored colour
            // here writes nothing back.
            button.setChecked(color.equals(colorForAppThem));
        }
        colorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = group.findViewById(checkedId);
                // commit writes synchronously, so the colour is stored before chkScreen is raised.
                pref.edit().putString("ColorSelection", button.getText().toString()).commit();
                // MainActivity reloads in the new theme on its next resume.
                MainActivity.chkScreen = 1;
            }
        });

        LinearLayout settingList = (LinearLayout) findViewById(R.id.settingList);
        String[] labels = getResources().getStringArray(R.array.settingLabels);
        // labels[i] is read for every key, so settingLabels needs at least as many entries as
        // KEYS.
        for (int i = 0; i < KEYS.length; i++) {
            final String key = KEYS[i];
            // PowerSaverModeOn is the only int key; it is stored as 1 for on and 0 for off, as
            // ChargerTest's options helper also writes it.
            final boolean isInt = key.equals("PowerSaverModeOn");
            CheckBox box = new CheckBox(this);
            box.setText(labels[i]);
            // A missing key reads as off for both types.
            box.setChecked(isInt ? pref.getInt(key, 0) == 1 : pref.getBoolean(key, false));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // key and isInt are captured per box, so each listener writes only its own
                    // key, with its own type.
                    if (isInt) {
                        pref.edit().putInt(key, isChecked ? 1 : 0).commit();
                    } else {
                        pref.edit().putBoolean(key, isChecked).commit();
                    }
                }
            });
            settingList.addView(box);
        }
    }
}
