/*
 * Downloads a text file of match results on a background thread and turns it into cards.
 * onCreateView sets up the list over the still-empty cardList and starts DownloadMatches. Its
 * onPostExecute fills cardList on the main thread and gives the list a new adapter over it. onStop
 * cancels the download, and a cancelled AsyncTask never reaches onPostExecute.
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
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * The matches list, downloaded and shown with CardAdapterMatches.
 */
public class MatchesFragment extends Fragment {
    RecyclerView recList;
    String[] temp;
    List<CardDataSmall> cardList = new ArrayList<>();
    DownloadMatches downloadMatches;

    public MatchesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.card_list, container, false);
        recList = (RecyclerView) rootView.findViewById(R.id.cardList);
        recList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // An adapter over the empty list is set at once, so the RecyclerView has one before the
        // data arrives.
        recList.setAdapter(new CardAdapterMatches(cardList));

        downloadMatches = new DownloadMatches();
        downloadMatches.execute("http://www.files.example/test/football/matches/matches.txt");
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (downloadMatches != null) {
            downloadMatches.cancel(true);
        }
    }

    private class DownloadMatches extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            try (Scanner scanner = new Scanner(new URL(url[0]).openStream(), "UTF-8")) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // body as one token. An empty body throws NoSuchElementException and ends up as
                // the same error text as a failed connection.
                return scanner.useDelimiter("\\A").next();
            } catch (IOException | NoSuchElementException e) {
                return "Connection Error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A header line, then seven lines a match in CardDataSmall's field order. On failure
            // the single line "Connection Error" leaves the list empty.
            temp = result.split("\n");
            for (int i = 1; i + 6 < temp.length; i += 7) {
                CardDataSmall cd = new CardDataSmall();
                cd.teamA = temp[i];
                cd.teamB = temp[i + 1];
                cd.teamAscore = temp[i + 2];
                cd.teamBscore = temp[i + 3];
                cd.subText = temp[i + 4];
                cd.teamAcontent = temp[i + 5];
                cd.teamBcontent = temp[i + 6];
                cardList.add(cd);
            }
            // A fresh adapter over the filled list makes the RecyclerView redraw every card.
            recList.setAdapter(new CardAdapterMatches(cardList));
        }
    }
}
