/*
 * Shows the profile as three tab fragments in a ViewPager tied to a TabLayout, with a back arrow
 * that finishes the activity. The fragments are created once in onCreate, and the adapter hands
 * back those same instances by position.
 */
package com.cylavia.fi.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.cylavia.fi.Fragment.ProfileDetailTabFragment;
import com.cylavia.fi.Fragment.ProfileFriendTabFragment;
import com.cylavia.fi.Fragment.ProfileNewFriendTabFragment;
import com.cylavia.fi.R;

/**
 * Three tabs: the user's details, the subscribed senders and the new senders. The int extra
 * "newfrndtabOpen" picks the tab that opens first.
 */
public class ProfileActivity extends AppCompatActivity {

    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.profile));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_arrow_back);

        // The two arrays are indexed together: position 0 is details, 1 senders and 2 new senders.
        // The titles must follow the same order.
        final Fragment[] tabs = {new ProfileDetailTabFragment(), new ProfileFriendTabFragment(), new ProfileNewFriendTabFragment()};
        final String[] titles = {getString(R.string.tab_details), getString(R.string.tab_senders), getString(R.string.tab_new_senders)};
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // All three tabs stay created, so each keeps polling for changes made in the others.
        viewPager.setOffscreenPageLimit(tabs.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance. FragmentPagerAdapter asks for it only when the
                // fragment manager holds no fragment for that position yet.
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Builds one tab per adapter page, labelled with getPageTitle, and keeps tab and page
        // selection in step.
        tabLayout.setupWithViewPager(viewPager);
        // With no extra the first tab opens; passing 2, for example, opens the new-senders tab.
        viewPager.setCurrentItem(getIntent().getIntExtra("newfrndtabOpen", 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
