/*
 * Downloads a club's squad as text and shows it as a one-column RecyclerView list. onViewCreated
 * picks the file from the title argument, starts DownloadSquad and shows an empty list in the
 * meantime. On the UI thread, the task splits the text into lines and skips the first. It fills
 * three parallel arrays from each group of number, name and title lines, then replaces the adapter
 * with one built from them. onStop cancels the task and closes the open network stream.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class SquadFragment extends Fragment {
    public static final String ARG_NUMBER = "title_number";
    private static final String KEY_TITLE = "title";
    View rootView;

    RecyclerView recList;
    GridLayoutManager glm;
    SquadListAdapter ca;

    InputStream stream;
    String[] temp;
    SquadData[] squadData;
    List<SquadData> cardList = new ArrayList<>();
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * KEY_TITLE is set only here, and onViewCreated dereferences it, so a fragment made with the
     * bare constructor has no arguments to read.
     */
    public static SquadFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        SquadFragment fragment = new SquadFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public SquadFragment() {

    }

    public String[] mplayerName,mplayerNo,mplayerTitle;
    int no;

    DownloadSquad downloadSquad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.squad_list_view, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title "R.M.C.F." selects the squadreal file; any other title selects squadbarca.
        if(getArguments().getString(KEY_TITLE).equals("R.M.C.F."))
        {
            intializeFragment("http://www.files.example/test/football/squad/squadreal.txt");
        }
        else
        {
            intializeFragment("http://www.files.example/test/football/squad/squadbarca.txt");
        }

        recList = (RecyclerView) rootView.findViewById(R.id.cardListSquad);
        recList.setHasFixedSize(true);
        glm = new GridLayoutManager(getActivity(), 1);
        recList.setLayoutManager(glm);
        // Starts with an empty list; createList(0) touches none of the still-null arrays. The
        // download's onPostExecute is posted to the UI thread, so it can run only after this
        // method returns and recList is set.
        cardList = createList(0);
        ca = new SquadListAdapter(cardList);
        recList.setAdapter(ca);
    }

    private void intializeFragment(String url){
        downloadSquad = new DownloadSquad();
        downloadSquad.execute(url);
    }

    /**
     * Keeps the stream in a field so that onStop can close it as well; the finally closes it here.
     * Any IOException passes on to DownloadSquad.doInBackground.
     */
    private String loadFromNetwork(String urlString) throws IOException {
        stream = null;
        String str = null;
        try {
            stream = downloadUrl(urlString);
            // Read results from the query
            str = readIt(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        return str;
    }

    /**
     * Gives up after 15 s when connecting and after 10 s without data on a read, throwing a
     * SocketTimeoutException, which is an IOException.
     */
    private InputStream downloadUrl(String urlString) throws IOException {
        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(15000);
        return new BufferedInputStream(conn.getInputStream());
    }

    /**
     * Reads the stream to its end, 10240 bytes at a time, and builds the String from the bytes
     * read alone.
     */
    private String readIt(InputStream stream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] data = new byte[1024 * 10];
        int count;
        while ((count = stream.read(data)) != -1) {
            result.write(data, 0, count);
        }
        // toString decodes the collected bytes with the platform default charset.
        return result.toString();
    }


    // Lines after the first come in groups of number, name and title.
    public void getTxtUrls(int length) {
        // Worked example: length 2 reads temp[1..3] into player 0 and temp[4..6] into player 1.
        // The two inner increments plus the loop's own step move i by three per player, and i = 7
        // fails the bound 7 < 6.
        int i, j = 0;
        for (i = 1; i < length * 3; i++) {
            mplayerNo[j] = temp[i];
            i++;
            mplayerName[j] = temp[i];
            i++;
            mplayerTitle[j] = temp[i];
            j++;
        }
    }

    /**
     * Builds a new adapter from the first no entries of the arrays instead of changing the old
     * one.
     */
    private void setAdapter() {
        cardList = createList(no);
        ca = new SquadListAdapter(cardList);
        recList.setAdapter(ca);
    }

    private List<SquadData> createList(int size) {
        List<SquadData> result = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            SquadData ci = new SquadData();
            ci.playerNo = mplayerNo[i];
            ci.playerTitle = mplayerTitle[i];
            ci.playerName = mplayerName[i];
            result.add(ci);

        }
        return result;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling keeps onPostExecute from running after the fragment has stopped.
        if (downloadSquad != null) {
            downloadSquad.cancel(true);
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If the task is cancelled, as onStop does, AsyncTask calls onCancelled instead of
     * onPostExecute, so the arrays and list stay as they were.
     */
    private class DownloadSquad extends AsyncTask<String, Integer, String> {


        protected String doInBackground(String... url) {
            // On an IOException the text stays "Connection Error"; being one line, it gives no = 0
            // and an empty list.
            String squadText = "Connection Error";
            try {
                squadText = loadFromNetwork(url[0]);
            } catch (IOException e) {
                //do nothing, return url
            }
            return squadText;
        }

        protected void onPostExecute(String result) {

            // split drops trailing empty strings, so a final newline adds no line. For example,
            // seven lines give no = (7 - 1) / 3 = 2 players, and any lines after the last full
            // triple are ignored.
            temp = result.split("\n");
            no = (temp.length - 1) / 3;
            mplayerName = new String[no];
            mplayerNo = new String[no];
            mplayerTitle = new String[no];
            getTxtUrls(no);
            setAdapter();
        }
    }

}
