/*
 * Shows a two-column grid of news cards built from a remote heading list that is loaded in two
 * background stages, using its own cache file .heading3 and its own base URL. intializeFragment
 * deletes the cached file, sets baseURL and starts DownloadLen. DownloadLen downloads the list
 * when the file is missing and then starts DownloadLen2. DownloadLen2 reads the file, fills the
 * parallel arrays title, id, linksArticle and linksImg, and sets a fresh adapter. Failure in
 * either stage travels as "Connection Error" into loadFailed, and tapping a card opens
 * NewsDetailed with the arrays and the base URL.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ListFragment3 extends Fragment {

    /**
     * Reassigned in setAdapter after each successful parse. The click listener reads it by
     * position, so it has to match the list held by the current adapter.
     */
    List<CardData> cardList = new ArrayList<>();
    RecyclerView recList;
    SwipeRefreshLayout mSwipeRefreshLayout;
    CardAdapter2 ca;
    private DownloadLen downloadLength;
    private DownloadLen2 downloadLength2;
    /**
     * Name of the int argument that onCreateView reads into c. The arguments Bundle must be set
     * before the view is created.
     */
    public static final String
            ARG_NUMBER = "title_number";

    /**
     * no counts the items of the last parse and sets the length of each per-item array allocated
     * in DownloadLen2.onPostExecute.
     */
    int no, srNo[], c;
    /**
     * temp keeps the split lines of the last response. getTxtUrls depends on getLength having
     * filled it first.
     */
    String[] title, linksArticle, linksImg, id, temp;
    String result;
    View rootView;
    GridLayoutManager glm;
    ProgressBar progressBarFirst;
    static File testDirectory = new File(Environment.getExternalStorageDirectory() + "/Data");
    /**
     * testDirectory2 and dir point to the same folder, one as a File and one as a String. Writing
     * (loadFromNetwork) and reading (getContent) of .heading3 depend on them agreeing.
     */
    static File testDirectory2 = new File(Environment.getExternalStorageDirectory() + "/Data/" + HomeActivity.class.getPackage().getName());
    static String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Data/" + HomeActivity.class.getPackage().getName();
    String baseURL;
    MenuItem refreshMenu;
    Boolean firstRun;
    InputStream stream;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.list_new_fragment2, container, false);
        setHasOptionsMenu(true);

        firstRun = true;

        c = getArguments().getInt(ARG_NUMBER);
        Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();
        progressBarFirst = (ProgressBar) rootView.findViewById(R.id.progressBarFirst);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFragment();
            }
        });

        //Card
        recList = (RecyclerView) rootView.findViewById(R.id.cardList);
        recList.setHasFixedSize(true);

        glm = new GridLayoutManager(getActivity(), 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 spans both columns and the rest take one each. Example: 4 cards fill
                // a row with card 0, a row with cards 1 and 2, then a row with card 3 alone.
                return position == 0 ? 2 : 1;
            }
        });

        recList.setLayoutManager(glm);

        // A size of 0 leaves the still-null arrays unread and gives the grid an empty list to
        // start with.
        cardList = createList(0);
        ca = new CardAdapter2(cardList);
        recList.setAdapter(ca);

        recList.addOnItemTouchListener(
                new RecyclerItemClickListener(rootView.getContext(), new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        CardData clickedCard = cardList.get(position);
                        Intent detailIntent = new Intent(getActivity(), NewsDetailed.class);
                        // The full arrays go to the detail screen, with POSITION marking the
                        // tapped card.
                        detailIntent.putExtra("TITLES", title);
                        detailIntent.putExtra("POSITION", position);
                        detailIntent.putExtra("TOTAL", no);
                        detailIntent.putExtra("ID", id);
                        detailIntent.putExtra("BASE_URL", baseURL);
                        startActivity(detailIntent);
                    }
                })
        );

        mSwipeRefreshLayout.setColorScheme(R.color.color_scheme_1_1,
                R.color.color_scheme_1_2,
                R.color.color_scheme_1_3,
                R.color.color_scheme_1_4);

        // The load starts only after the swipe layout and the progress bar have been looked up,
        // because it shows both of them.
        intializeFragment();

        return rootView;
    }

    /**
     * The stream lives in a field so that onStop can close it. The finally block releases it on
     * success and on error alike.
     */
    private String loadFromNetwork(String urlString, int x) throws IOException {
        String str;
        stream = null;
        try {

            stream = downloadUrl(urlString);
            str = readIt(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        return str;
    }

    private InputStream downloadUrl(String urlString) throws IOException {
        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(15000);
        return new BufferedInputStream(url.openStream());
    }

    private String readIt(InputStream stream) throws IOException {
        byte[] data = new byte[10240];
        stream.read(data);

        return new String(data);
    }

    /**
     * The first line is a header and each item takes two lines (id, then title), so the count is
     * half of the remaining lines, rounded down. Example: 7 lines give (7 - 1) / 2 = 3 items.
     */
    public int getLength(String main) {
        temp = main.split("\n");
        return (temp.length - 1) / 2;
    }

    /**
     * Reads id and title pairs after the header, with k moving two lines per pass. Example: i = 3
     * and temp = [h, a, A, b, B, c, C] give id = [a, b, c] and title = [A, B, C]. The arrays must
     * hold at least i entries.
     */
    public void getTxtUrls(int i) {
        int j = 0, k;

        for (k = 1; k < i * 2; k++) {
            id[j] = temp[k];
            k++;
            title[j] = temp[k];
            j++;
        }
        for (k = 0; k < i; k++) {
            linksArticle[k] = "http://www.newsfeed.example/test/football/main/" + id[k] + ".txt";
            // The first card uses the full-size image folder, matching its double-width cell,
            // while the others use the thumb folder.
            if (k == 0)
                linksImg[k] = "http://www.newsfeed.example/test/football/images/" + id[k] + ".jpg";
            else
                linksImg[k] = "http://www.newsfeed.example/test/football/images/thumb/" + id[k] + ".jpg";
        }
    }

    /**
     * Builds one CardData per index from the parallel arrays. size must be at most their length.
     */
    private List<CardData> createList(int size) {

        List<CardData> result = new ArrayList<>();
        CardData ci;

        for (int i = 0; i < size; i++) {
            ci = new CardData();
            ci.title = title[i];
            ci.imgURL = linksArticle[i];
            ci.imgURL = linksImg[i];
            ci.srNo = srNo[i];
            ci.id = id[i];

            result.add(ci);
        }

        return result;
    }

    /**
     * A new adapter replaces the old one. This, or loadFailed, is also where the refresh item,
     * disabled by refreshFragment, is enabled again.
     */
    private void setAdapter() {
        cardList = createList(no);
        ca = new CardAdapter2(cardList);
        ca.notifyDataSetChanged();
        recList.setAdapter(ca);

        if (refreshMenu != null) refreshMenu.setEnabled(true);

    }

    /**
     * A load that fails ends too: the spinners stop and the refresh item is enabled again, so the
     * user can try once more.
     */
    private void loadFailed(String result) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (progressBarFirst != null)
            progressBarFirst.setVisibility(View.GONE);
        if (refreshMenu != null) refreshMenu.setEnabled(true);
        Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {

        super.onResume();
        // A load that onStop cancelled before it ended starts again.
        if (downloadLength2.isCancelled() && mSwipeRefreshLayout.isRefreshing())
            intializeFragment();
        firstRun = true;

    }

    /**
     * Copies the whole response into .heading3 in 4 KB chunks. On any failure the partial file is
     * removed and the exception goes on to the caller.
     */
    private void loadFromNetwork(String i) throws IOException {
        try {
            URL url = new URL(i);
            URLConnection conexion = url.openConnection();
            conexion.connect();

            // Both streams are closed by try-with-resources before the catch deletes the partial
            // file.
            try (InputStream is = url.openStream();
                 FileOutputStream fos = new FileOutputStream(testDirectory2 + "/.heading3")) {
                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = is.read(data)) != -1) {
                    total += count;
                    fos.write(data, 0, count);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(testDirectory2, ".heading3").delete();
            throw e;
        }

    }

    /**
     * First stage of the load. "tt" only signals that the cached file is ready.
     */
    private class DownloadLen extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            String tt = "Connection Error";

            try {

                File f = new File(testDirectory2 + "/.heading3");
                // An existing file is reused. Because intializeFragment deletes it before each
                // start, every new load downloads it again.
                if (!f.exists())
                    loadFromNetwork(urls[0]);

                tt = "tt";
            } catch (IOException e) {
            }

            return tt;
        }

        @Override
        protected void onPostExecute(String result) {

            if (!result.equals("Connection Error")) {

                // Starts the second stage, which was created alongside this task in
                // intializeFragment and is executed only here.
                downloadLength2.execute("a");

            } else
                loadFailed(result);
        }
    }

    /**
     * Reads the whole file into a byte array sized by its length, cast to int. A missing file
     * raises FileNotFoundException, which DownloadLen2 reports as "Connection Error".
     */
    public static String getContent() throws IOException {

        String paths = dir + "/.heading3";
        File file = new File(paths);
        int len = (int) file.length();
        byte[] bytes = new byte[len];
        FileInputStream in1 = new FileInputStream(file);

        try {
            in1.read(bytes);
        } finally {
            in1.close();
        }
        return new String(bytes);

    }

    private class DownloadLen2 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            String tt = "Connection Error";

            try {

                // On success the file text replaces the error string, so onPostExecute gets either
                // the list or "Connection Error".
                tt = getContent();

            } catch (IOException e) {
            }

            return tt;
        }

        @Override
        protected void onPostExecute(String result) {


            if (!result.equals("Connection Error")) {

                // Example: 5 lines give no = 2, so each array below gets 2 slots.
                no = getLength(result);

                title = new String[no];
                srNo = new int[no];
                linksArticle = new String[no];
                linksImg = new String[no];
                id = new String[no];
                getTxtUrls(no);
                // Both spinners stop before the new adapter is set.
                if (progressBarFirst != null)
                    progressBarFirst.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                setAdapter();

            } else
                loadFailed(result);
        }


    }

    /**
     * The refresh item stays disabled until the load ends in setAdapter or loadFailed.
     */
    private void refreshFragment() {


        if (refreshMenu != null)
            refreshMenu.setEnabled(false);

        firstRun = false;
        // Clears the app's cache directory. The .heading3 file on external storage is removed
        // separately, by intializeFragment.
        deleteCache(getActivity());
        intializeFragment();
    }

    private void intializeFragment() {

        mSwipeRefreshLayout.setRefreshing(true);
        if (progressBarFirst != null)
            progressBarFirst.setVisibility(View.VISIBLE);

        // Without this delete, DownloadLen would reuse the old list instead of fetching it again.
        new File(testDirectory2, ".heading3").delete();
        baseURL = "http://newsfeed.example/test/football/barca/";

        // New task objects are needed each time, since an AsyncTask instance can be executed only
        // once. A load still running is cancelled first, or its first stage would start the new
        // second stage as well.
        if (downloadLength != null) downloadLength.cancel(true);
        if (downloadLength2 != null) downloadLength2.cancel(true);
        downloadLength = new DownloadLen();
        downloadLength2 = new DownloadLen2();
        downloadLength.execute(baseURL + "01heading.txt");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        getActivity().getMenuInflater().inflate(R.menu.list, menu);
        // Kept for refreshFragment, setAdapter and loadFailed, which disable and enable the item.
        // It is null until the menu is created, hence their null checks.
        refreshMenu = menu.findItem(R.id.refresh_action);

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh_action:
                refreshFragment();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling both stages and closing the open stream stops loading after the fragment
        // leaves the screen; onResume starts a load cut short here again.
        if (downloadLength != null) downloadLength.cancel(true);
        if (downloadLength2 != null) downloadLength2.cancel(true);
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Exceptions are swallowed, so a refresh continues even when clearing the cache fails.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);

            }
        } catch (Exception e) {
        }
    }

    /**
     * Recurses into children before deleting the parent, because a directory must be empty before
     * it can be deleted. The first failed child stops the walk and false is returned, with the
     * remaining entries left in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
