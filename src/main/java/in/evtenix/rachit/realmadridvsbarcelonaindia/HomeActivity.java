/*
 * Builds the home screen and swaps sections into its content frame. onCreate wires the toolbar,
 * the drawer list and the drawer toggle, then shows row 0 on a first launch. Every drawer tap goes
 * through selectItem, which picks the section for that row, passes it the row number, marks the
 * row checked, sets the screen title and closes the drawer. The sections string array is read once
 * and indexed by the same row number, so its order must match the switch in selectItem.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The home screen: a Toolbar as action bar and a navigation drawer whose rows, in the icon order
 * of CustomListAdapter, each show one section in the content frame.
 */
public class HomeActivity extends ActionBarActivity {
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    ActionBarDrawerToggle mDrawerToggle;
    String[] sections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        sections = getResources().getStringArray(R.array.sections);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerList.setAdapter(new CustomListAdapter(this, sections));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // The toggle draws the drawer button in the toolbar. Added as a drawer listener, it
        // follows the drawer as it opens and closes.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // After a recreation the fragment manager restores the section that was shown, so row 0 is
        // placed only on a fresh start; otherwise it would cover the restored section.
        if (savedInstanceState == null) {
            selectItem(0);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after the drawer has restored its open or closed state, so the toolbar button
        // matches that state.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle claims taps on the toolbar's drawer button and opens or closes the drawer;
        // any other item falls through to the activity.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the content frame with the section of that row, which reads the row number from
     * its arguments under ARG_NUMBER.
     */
    private void selectItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new ListFragment();
                break;
            case 1:
                fragment = new ListFragment2();
                break;
            case 2:
                fragment = new ListFragment3();
                break;
            case 3:
                fragment = new MatchesFragment();
                break;
            case 4:
                fragment = new TableFragment();
                break;
            case 5:
                fragment = new SquadsFragment();
                break;
            // Row 6, the last drawer entry, and any row past it land here.
            default:
                fragment = new VideosFragment();
                break;
        }
        // Example: row 3 gives a MatchesFragment whose arguments hold 3, and the title becomes the
        // fourth section name.
        Bundle args = new Bundle();
        args.putInt(ListFragment.ARG_NUMBER, position);
        fragment.setArguments(args);
        // replace removes whichever section was in the frame, so only one section is shown at a
        // time.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

        mDrawerList.setItemChecked(position, true);
        setTitle(sections[position]);
        mDrawerLayout.closeDrawer(mDrawerList);
    }
}
