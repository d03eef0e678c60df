/*
 * Shows a swipeable pager with one page per entry in CLUBS. onCreateView gives the pager a
 * SquadsPagerAdapter. That adapter builds each page with SquadFragment.newInstance for the club
 * string and uses the same string as the page title. The order of CLUBS therefore sets both the
 * page order and which club each page shows.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Both clubs' squads, one SquadFragment page each, titled by the club.
 */
public class SquadsFragment extends Fragment {
    /**
     * Indexed by page position: the first entry is page 0 and also its title.
     */
    static final String[] CLUBS = {"R.M.C.F.", "F.C.B."};

    public SquadsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.squad_pager, container, false);
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.squad_pager);
        // The pages live inside this fragment, so they go through its child fragment manager.
        pager.setAdapter(new SquadsPagerAdapter(getChildFragmentManager()));
        return rootView;
    }

    /**
     * A state pager adapter may destroy pages that scroll out of reach, keeping their saved state,
     * and calls getItem again when they come back.
     */
    public static class SquadsPagerAdapter extends FragmentStatePagerAdapter {
        public SquadsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return SquadFragment.newInstance(CLUBS[position]);
        }

        @Override
        public int getCount() {
            return CLUBS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CLUBS[position];
        }
    }
}
