/*
 * Sets up the toolbar and adds HomeFragment into R.id.container on a fresh start. The three menu
 * items open their screens with plain intents; any other item goes to the superclass.
 */
package com.cylavia.fi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.cylavia.fi.Activity.HelpActivity;
import com.cylavia.fi.Activity.ProfileActivity;
import com.cylavia.fi.Activity.SettingActivity;
import com.cylavia.fi.Fragment.HomeFragment;

/**
 * The home screen: the recent senders of HomeFragment, and a menu to the profile, settings and
 * help screens.
 */
public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        // Only on a fresh start, because after recreation the FragmentManager restores the old
        // HomeFragment itself, and adding again would stack a second copy. A restored fragment
        // doesn't get mainActivity assigned here.
        if (savedInstanceState == null) {
            HomeFragment homeFragment = new HomeFragment();
            homeFragment.mainActivity = this;
            getSupportFragmentManager().beginTransaction().add(R.id.container, homeFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the menu inflated from main_menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_profile:
                // Each screen opens on top of this one, so leaving it returns here.
                startActivity(new Intent(this, ProfileActivity.class));
                return true;
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingActivity.class));
                return true;
            case R.id.menu_help:
                startActivity(new Intent(this, HelpActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
