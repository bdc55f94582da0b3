/*
 * Builds the help screen: a toolbar whose back arrow closes the activity, and an expandable list
 * fed by the map from ExpandableListDataPump.getData(). Each map key becomes a group title, and
 * that key's list becomes the group's children, shown as HTML with clickable links. The title list
 * is fixed once in onCreate, so a group position stays tied to the same key for the adapter's
 * whole life.
 */
package com.cylavia.fi.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cylavia.fi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The help page: each title of ExpandableListDataPump opens its answer, rendered from HTML.
 */
public class HelpActivity extends AppCompatActivity {

    Toolbar toolbar;
    ExpandableListView expandableListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.help));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_arrow_back);

        final HashMap<String, List<String>> data = ExpandableListDataPump.getData();
        // Keys are copied into a list because the adapter addresses groups by position. Their
        // on-screen order is whatever order the map's key set yields.
        final List<String> titles = new ArrayList<>(data.keySet());
        expandableListView = (ExpandableListView) findViewById(R.id.help_list);
        expandableListView.setAdapter(new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                return titles.size();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                return data.get(titles.get(groupPosition)).size();
            }

            @Override
            public Object getGroup(int groupPosition) {
                return titles.get(groupPosition);
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                // getChildView reads its text through this method, so the count and the rendered
                // answer come from the same lookup.
                return data.get(titles.get(groupPosition)).get(childPosition);
            }

            @Override
            public long getGroupId(int groupPosition) {
                // Ids are plain positions; with hasStableIds returning false, the list doesn't
                // rely on them surviving a data change.
                return groupPosition;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                // Reuses the recycled row when the list offers one, so the root of help_title must
                // be a TextView for this cast to hold.
                TextView title = (TextView) (convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.help_title, parent, false));
                title.setText(titles.get(groupPosition));
                return title;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                TextView answer = (TextView) (convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.help_answer, parent, false));
                // fromHtml turns the answer's markup into styled text, and the movement method set
                // next makes the links in it respond to taps.
                answer.setText(Html.fromHtml((String) getChild(groupPosition, childPosition)));
                answer.setMovementMethod(LinkMovementMethod.getInstance());
                return answer;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                // Returning false means tapping an answer row fires no child-click event, while
                // links inside the text still work through the movement method.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home, and finishing returns to whichever
        // screen opened help.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
