/*
 * Edits the custom server address and port stored in shared preferences behind the
 * "settings_server" switch. onCreate shows summaries and records the starting values.
 * onSharedPreferenceChanged refreshes summaries and rejects non-numeric ports by restoring
 * savedPort. onPause turns the switch off when it is on with an empty address or port, and logs
 * out of XTService when the switch or either value differs from its starting state. The change
 * listener is active only between onResume and onPause.
 */
package cn.xt800;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighSettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
    private EditTextPreference serverEditText;
    private EditTextPreference serverPortEditText;
    Preference serverEditPref;
    Preference serverPortPref;
    /**
     * Last accepted values, refreshed when an item is clicked and used to restore the port after
     * invalid input.
     */
    String savedServer = "";
    String savedPort = "";
    /**
     * Snapshots taken at creation that onPause compares against. They stay "" only when no
     * address or port is stored.
     */
    String initialServer = "";
    String initialPort = "";
    /**
     * Switch state at creation. onPause compares the current switch against it.
     */
    boolean serverEnabled = false;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.highsettings);
        serverEditPref = findPreference("settings_server_Edit");
        serverEditText = ((EditTextPreference)serverEditPref);
        serverPortPref = findPreference("settings_server_Port_Edit");
        serverPortEditText = ((EditTextPreference)serverPortPref);
        serverEditPref.setOnPreferenceClickListener(this);
        serverPortPref.setOnPreferenceClickListener(this);

        SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
        serverEnabled = sharedPreferences.getBoolean("settings_server", false);

        // When the switch is on, both summaries and snapshots are set even for empty text. When it
        // is off, only non-empty values are shown, and savedServer and savedPort stay "" until
        // clicked.
        if (serverEnabled) {
            serverEditPref.setSummary(getResources().getString(R.string.set_pw_tips) + serverEditText.getText().toString());
            savedServer = serverEditText.getText().toString();
            initialServer = savedServer;
            serverPortPref.setSummary(getResources().getString(R.string.set_port_tips) + serverPortEditText.getText().toString());
            savedPort = serverPortEditText.getText().toString();
            initialPort = savedPort;
        }
        else
        {
            if ((serverEditText.getText() != null) && (!serverEditText.getText().toString().equals(""))) {
                serverEditPref.setSummary(getResources().getString(R.string.set_pw_tips) + serverEditText.getText().toString());
                initialServer = serverEditText.getText().toString();
            }

            if ((serverPortEditText.getText() != null) && (!serverPortEditText.getText().toString().equals(""))) {
                serverPortPref.setSummary(getResources().getString(R.string.set_port_tips) + serverPortEditText.getText().toString());
                initialPort = serverPortEditText.getText().toString();
            }
        }
    }

    protected void onPause()
    {
        super.onPause();

        SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);

        // The logout check runs only when both texts are non-null. Otherwise only the switch-off
        // rule applies.
        if ((serverEditText.getText() != null) && (serverPortEditText.getText() != null)) {
            // A custom server without address or port cannot be used
            if (sharedPreferences.getBoolean("settings_server", false)
                    && ((serverEditText.getText().toString().equals("")) || (serverPortEditText.getText().toString().equals(""))))
            {
                // commit writes synchronously, so the read just below already sees the switch
                // turned off. For example, starting enabled and clearing the port forces it off,
                // makes serverChanged true, and triggers Logout.
                sharedPreferences.edit().putBoolean("settings_server", false).commit();
                Toast.makeText(this, getResources().getString(R.string.tips_server_error), Toast.LENGTH_LONG).show();
            }
            boolean serverChanged = sharedPreferences.getBoolean("settings_server", false) != serverEnabled;
            if ((serverChanged) || (!serverEditText.getText().toString().equals(initialServer)) || (!serverPortEditText.getText().toString().equals(initialPort))) {
                XTService.getInstance().Logout();
            }
        }
        else if (sharedPreferences.getBoolean("settings_server", false))
        {
            sharedPreferences.edit().putBoolean("settings_server", false).commit();
            Toast.makeText(this, getResources().getString(R.string.tips_server_error), Toast.LENGTH_LONG).show();
        }
    }

    public boolean onPreferenceChange(Preference arg0, Object arg1)
    {
        return false;
    }

    /**
     * Runs when the item is tapped, before its edit dialog opens, so it captures the value as it
     * was before editing. Returning false lets the dialog open.
     */
    public boolean onPreferenceClick(Preference preference)
    {
        String sKey = preference.getKey();

        if (sKey.equals("settings_server_Edit")) {
            if (serverEditText.getText() != null) {
                savedServer = serverEditText.getText().toString();
            }
        }
        else if (sKey.equals("settings_server_Port_Edit")) {
            if (serverPortEditText.getText() != null) {
                savedPort = serverPortEditText.getText().toString();
            }
        }
        return false;
    }

    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
    {
        String sKey = preference.getKey();

        // The toast only warns. Returning false still lets the edit dialog open while the switch
        // is off.
        if (((sKey.equals("settings_server_Edit")) || (sKey.equals("settings_server_Port_Edit"))) &&
                (!getPreferenceScreen().getSharedPreferences().getBoolean("settings_server", false))) {
            Toast.makeText(this, "请先启动自定义服务器", Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    protected void onResume()
    {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        Preference connectionPref = findPreference(key);

        if ((connectionPref instanceof EditTextPreference)) {
            EditTextPreference textPref = (EditTextPreference)connectionPref;
            if (key.equals("settings_server_Edit")) {
                if (textPref.getText() == null) {
                    serverEditPref.setSummary(getResources().getString(R.string.settings_server_Data_title));
                } else if (textPref.getText().toString().trim().equals("")) {
                    serverEditPref.setSummary(getResources().getString(R.string.settings_server_Data_title));
                } else {
                    serverEditPref.setSummary(getResources().getString(R.string.set_pw_tips) + textPref.getText().toString());
                }
            }
            else if (key.equals("settings_server_Port_Edit")) {
                if (textPref.getText() == null) {
                    serverPortPref.setSummary(getResources().getString(R.string.settings_server_Port_title));
                } else if (textPref.getText().toString().trim().equals("")) {
                    serverPortPref.setSummary(getResources().getString(R.string.settings_server_Port_title));
                } else {
                    String portStr = textPref.getText().toString();
                    // matches() requires the whole string to be digits, so "8080" passes while
                    // "80a" and " 80" fail, because trim was used only for the blank check.
                    Pattern pattern = Pattern.compile("[0-9]*");
                    Matcher matcher = pattern.matcher(portStr);

                    if (matcher.matches()) {
                        serverPortPref.setSummary(getResources().getString(R.string.set_port_tips) + textPref.getText().toString());
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.tips_port_error), Toast.LENGTH_SHORT).show();

                        if (!savedPort.equals("")) {
                            // setText stores the value again, which runs this listener once more
                            // with the restored port. An empty savedPort falls into the blank
                            // branch there.
                            textPref.setText(savedPort);
                            serverPortPref.setSummary(getResources().getString(R.string.set_port_tips) + savedPort);
                        } else {
                            textPref.setText(savedPort);
                            serverPortPref.setSummary(getResources().getString(R.string.settings_server_Port_title));
                        }
                    }
                }
            }
        }
    }
}
