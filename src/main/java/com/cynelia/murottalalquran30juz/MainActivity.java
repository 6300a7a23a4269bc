/*
 * At creation it asks PackageManager for its own package's activities and fills two parallel
 * lists. screens holds the class names and titles holds the numbered labels, so a row's position
 * indexes both. A tap starts the activity by class name within this package.
 */
package com.cynelia.murottalalquran30juz;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: lists every player screen the manifest declares, a numbered row each, and starts
 * the screen of the row tapped.
 */
public class MainActivity extends ListActivity {
    /** The class names of the listed screens, in the rows' order. */
    final List<String> screens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> titles = new ArrayList<>();
        try {
            // Rows follow the order in which PackageManager returns the activities.
            for (ActivityInfo activity : getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities) {
                // Skips this launcher itself. Numbering starts at 1, because screens.size() is 1
                // after the first add.
                if (!activity.name.equals(getClass().getName())) {
                    screens.add(activity.name);
                    titles.add(getString(R.string.playlist_number, screens.size()));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView list, View row, int position, long id) {
        // position lines up with screens, because titles and screens were filled in the same step.
        startActivity(new Intent().setClassName(this, screens.get(position)));
    }
}
