/*
 * Fills a list of video cards from saved data. onCreateView sets up the list over the empty
 * cardList, attaches a RecyclerItemClickListener and starts LoadVideos. The background step reads
 * the text through ListFragment.getContent2, and onPostExecute parses it into cardList and sets a
 * new adapter. Taps index the same cardList, so they find videos only once the load has finished.
 * onStop cancels the load, and a cancelled task never reaches onPostExecute.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The video list that the start screen saved, shown with CardAdapterVideos; a tap on a card plays
 * that video the way VideoFragment does.
 */
public class VideosFragment extends Fragment {
    RecyclerView recList;
    List<CardDataVideos> cardList = new ArrayList<>();
    LoadVideos loadVideos;

    public VideosFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.card_list, container, false);
        recList = (RecyclerView) rootView.findViewById(R.id.cardList);
        recList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recList.setAdapter(new CardAdapterVideos(cardList));
        // The adapter position from the listener indexes cardList directly, since the adapter
        // shows cardList in order.
        recList.addOnItemTouchListener(new RecyclerItemClickListener(rootView.getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                VideoFragment.play(getActivity(), cardList.get(position).vidID);
            }
        }));

        loadVideos = new LoadVideos();
        loadVideos.execute();
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadVideos != null) {
            loadVideos.cancel(true);
        }
    }

    private class LoadVideos extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... ignore) {
            try {
                return ListFragment.getContent2();
            } catch (IOException e) {
                // This is the same error text as in MatchesFragment: split gives a single line, so
                // no video is parsed and the list stays empty.
                return "Connection Error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A header line, then a YouTube id and a title per video.
            String[] temp = result.split("\n");
            for (int i = 1; i + 1 < temp.length; i += 2) {
                CardDataVideos cd = new CardDataVideos();
                cd.vidID = temp[i];
                cd.title = temp[i + 1];
                cardList.add(cd);
            }
            recList.setAdapter(new CardAdapterVideos(cardList));
        }
    }
}
