/*
 * Shows the league table image from a fixed URL in one ImageView, with a progress bar until
 * Picasso finishes. The memory and network policies both skip caches, so each creation of the view
 * fetches the image again. The progress bar is hidden on success or failure. On failure
 * ic_launcher is shown, and only on success does the view adjust its bounds to the image's aspect
 * ratio.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class TableFragment extends Fragment {

    public static final String ARG_NUMBER = "title_number";

    public TableFragment() {
    }

   ImageView table;
    ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.table_layout, container, false);

        // Arguments must be set, since getArguments() is dereferenced; ARG_NUMBER reads as 0 when
        // absent.
        int i = getArguments().getInt(ARG_NUMBER);
        // The callback below captures this final local, not the field of the same name.
        final ImageView table = (ImageView) rootView.findViewById(R.id.table_image);
        mProgressBar = (ProgressBar)rootView.findViewById(R.id.table_progress);

            Picasso.with(getActivity())
                    .load("http://www.files.example/test/football/images/table.jpg")
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.ic_launcher)
                    .into(table, new Callback() {
                        @Override
                        public void onSuccess() {
                            mProgressBar.setVisibility(View.GONE);
                            table.setAdjustViewBounds(true);
                        }

                        @Override
                        public void onError() {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    });

        return rootView;
    }
}
