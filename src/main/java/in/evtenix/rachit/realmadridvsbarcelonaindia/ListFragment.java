/*
 * Shows news headlines as a two-column grid of cards, with an optional video panel above it. The
 * data comes from a headline text file cached on external storage. Loading is a chain of three
 * AsyncTasks, each started from the previous one's onPostExecute: DownloadLen downloads the
 * headline file into .heading1 if it is missing (refresh only), DownloadLen2 parses that file into
 * parallel id/title/link arrays and rebuilds the adapter, and DownloadLen3 reads a local .first
 * file and gives its second line to a VideoFragment. Swipe-to-refresh and the refresh menu item
 * both go through refreshFragment, which forces a fresh download. onStop cancels pending tasks and
 * onResume restarts a load they cut off.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class ListFragment extends Fragment {
    public ListFragment() {
    }

    public static final String ARG_NUMBER = "title_number";
    static File testDirectory = new File(Environment.getExternalStorageDirectory() + "/Data");
    /**
     * Folder that loadFromNetwork writes .heading1 into; dir below names the same folder as a
     * string for the static readers getContent and getContent2.
     */
    static File testDirectory2 = new File(Environment.getExternalStorageDirectory() + "/Data/" + HomeActivity.class.getPackage().getName());

    //directory holding the downloaded files
    static String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Data/" + HomeActivity.class.getPackage().getName();

    //declare all variables
    View rootView;
    FrameLayout fm;
    ImageButton playIcon;
    ImageView vidImg;
    ProgressBar progressBar;
    SwipeRefreshLayout mSwipeRefreshLayout;
    MenuItem refreshMenu;
    RecyclerView recList;
    CardAdapter2 ca;
    String baseURL;
    /**
     * Entry count parsed from the headline file; it sizes title, srNo, linksArticle, linksImg and
     * id, which are filled index by index in parallel.
     */
    int no;
    String[] linksArticle;
    String[] linksImg;
    int c;
    String[] title;
    int[] srNo;
    String[] id;
    List<CardData> cardList = new ArrayList<>();
    int approxToolbarHeight;
    /**
     * True means the next load reads the cached .heading1 without downloading; refreshFragment
     * sets it false before reloading and onResume sets it back.
     */
    Boolean firstRun;

    //declare all variable related to heading for first page
    InputStream stream;
    /**
     * Lines of the last headline text, stored by getLength and read afterwards by getTxtUrls, so
     * the two must be called in that order.
     */
    String[] temp;
    String result;

    GridLayoutManager glm;

    /**
     * An AsyncTask can run only once, so intializeFragment creates fresh instances, and each
     * task's onPostExecute starts the next one through these fields.
     */
    private DownloadLen downloadLength;
    private DownloadLen2 downloadLength2;
    private DownloadLen3 downloadLength3;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.list_new_fragment, container, false);
        setHasOptionsMenu(true);

        // The first load reads the cached file rather than the network.
        firstRun = true;

        //Accesing all layout variables
        fm = (FrameLayout) rootView.findViewById(R.id.video_frame_first);

        playIcon = (ImageButton) rootView.findViewById(R.id.first_play_icon);
        vidImg = (ImageView) rootView.findViewById(R.id.first_image);
        progressBar = (ProgressBar) rootView.findViewById(R.id.first_progressBar);

        // getArguments() must have been set by whoever creates the fragment, or this call throws
        // NullPointerException.
        c = getArguments().getInt(ARG_NUMBER);

        Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();

        //set refreshing scroll
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFragment();
            }
        });

        recList = (RecyclerView) rootView.findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        glm = new GridLayoutManager(getActivity(), 2);

        //set layout manager
        recList.setLayoutManager(glm);


        //Create list item or set adapter
        cardList = createList(0);
        ca = new CardAdapter2(cardList);
        recList.setAdapter(ca);


        //Set OnClickListener
        recList.addOnItemTouchListener(new RecyclerItemClickListener(rootView.getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CardData data = cardList.get(position);
                Intent i = new Intent(getActivity(), NewsDetailed.class);
                // The detail screen gets the whole title and id arrays plus the tapped position,
                // not a single card; position matches the array index because setAdapter builds
                // cardList from the arrays in order.
                i.putExtra("TITLES", title);
                i.putExtra("POSITION", position);
                i.putExtra("TOTAL", no);
                i.putExtra("ID", id);
                i.putExtra("BASE_URL", baseURL);
                startActivity(i);
            }
        }));

        //set loading colour
        mSwipeRefreshLayout.setColorScheme(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);


        intializeFragment();


        // Records the sign of the last dy: positive dy counts as SCROLL_DIRECTION_UP and hides the
        // video frame once the list settles, while zero or negative dy counts as down and shows
        // it. The dragging and idle states change nothing.
        recList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private static final int SCROLL_DIRECTION_UP  = 1;
            private static final int SCROLL_DIRECTION_DOWN = 2;

            private int verticalDirection;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    verticalDirection = SCROLL_DIRECTION_UP;
                } else {
                     verticalDirection = SCROLL_DIRECTION_DOWN;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch(newState) {

                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        break; // not needed
                    }

                    case RecyclerView.SCROLL_STATE_IDLE: {
                        break; // not needed
                    }

                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        switch (verticalDirection) {

                            case SCROLL_DIRECTION_UP: {
                                fm.setVisibility(View.GONE);
                                break;
                            }

                            case SCROLL_DIRECTION_DOWN: {
                                fm.setVisibility(View.VISIBLE);
                                break;
                            }

                        }

                        break;
                    }
                }
            }

        });


        return rootView;

    }

    private InputStream downloadUrl(String urlString) throws java.io.IOException {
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

    //returns number of Data
    public int getLength(String main) {
        temp = main.split("\n");
        return Math.max(0, (temp.length - 1) / 2);
    }

    //Fills id, title, linksArticle and linksImg
    public void getTxtUrls(int i) {
        int j = 0;
        // k walks the odd indexes. For i = 2: k = 1 sets id[0] = temp[1] and title[0] = temp[2], k
        // = 3 sets id[1] = temp[3] and title[1] = temp[4], and k = 5 ends the loop. All arrays
        // must already hold at least i slots.
        for (int k = 1; k < i * 2; k++) {

            id[j] = temp[k];
            k++;
            title[j] = temp[k];

            j++;
        }

        for (int k = 0; k < i; k++) {

            linksArticle[k] = "http://www.newsfeed.example/test/football/main/" + id[k] + ".txt";

            // Only the first entry, the lead card, gets the full-size image path; the rest use the
            // thumbnail folder.
            if (k==0) {
                linksImg[k] = "http://www.newsfeed.example/test/football/images/" + id[k] + ".jpg";
            }else {
                linksImg[k] = "http://www.newsfeed.example/test/football/images/thumb/" + id[k] + ".jpg";
            }
        }

    }

    //Creates the list item
    private List<CardData> createList(int size) {

        List<CardData> result = new ArrayList<>();
        // size must not exceed the length of the parallel arrays; each card copies the values at
        // index i.
        for (int i = 0; i < size; i++) {
            CardData ci = new CardData();

            ci.title = title[i];
            ci.imgURL = linksArticle[i];
            ci.imgURL = linksImg[i];
            ci.srNo = srNo[i];
            ci.id = id[i];

            result.add(ci);

        }

        return result;
    }


    //Sets adapter after making list
    private void setAdapter() {

        // A new adapter is built on each load instead of updating the old one; re-enabling the
        // menu item undoes what refreshFragment disabled.
        cardList = createList(no);
        ca = new CardAdapter2(cardList);
        ca.notifyDataSetChanged();
        recList.setAdapter(ca);
        if (refreshMenu != null) {
            refreshMenu.setEnabled(true);
        }
    }

    //Ends a failed load: the spinner stops and refresh can be tried again
    private void loadFailed(String result) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (refreshMenu != null) {
            refreshMenu.setEnabled(true);
        }
        Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();

        //A load that onStop cancelled before it ended starts again
        if (downloadLength2.isCancelled() && mSwipeRefreshLayout.isRefreshing() || downloadLength3.isCancelled()) {
            intializeFragment();
        }
        // This runs after the check, so a restarted load keeps the mode of the cancelled one;
        // later loads read the cache unless refresh is used.
        firstRun = true;
    }

    //to save file to storage; a failed download leaves no partial file and is reported
    private void loadFromNetwork(String i) throws IOException {

        try {
            URL url = new URL(i);
            URLConnection conexion = url.openConnection();
            conexion.connect();


            // try-with-resources closes both streams, even on a failed read, before the catch
            // below deletes the file.
            try (InputStream is = url.openStream();
                 FileOutputStream fos = new FileOutputStream(testDirectory2 + "/.heading1")) {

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
            // Removing the partial file keeps DownloadLen's exists() check from treating it as a
            // cached copy next time.
            new File(testDirectory2, ".heading1").delete();
            throw e;
        }

    }

    public static String getContent() throws IOException {

        String paths = dir + "/.heading1";

        File file = new File(paths);
        // The whole file is read into a buffer of its own length in a single read(). A missing
        // file throws FileNotFoundException, an IOException, which DownloadLen2 turns into
        // "Connection Error".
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

    public static String getContent2() throws IOException {

        String paths = dir + "/.first";

        File file = new File(paths);
        // Same single-read approach as getContent, but for .first; a missing file leaves
        // DownloadLen3 with its "Connection Error" result.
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

    //Refreshes the fragment
    private void refreshFragment() {
        // Disabled so that a second refresh cannot start mid-load; setAdapter or loadFailed
        // enables it again.
        if (refreshMenu != null) {
            refreshMenu.setEnabled(false);
        }

        firstRun = false;

        // This clears the app's cache directory only; .heading1 lives on external storage and is
        // removed in intializeFragment because firstRun is now false.
        deleteCache(getActivity());
        intializeFragment();

    }

    private void intializeFragment() {
        mSwipeRefreshLayout.setRefreshing(true);

        //A load still running is cancelled, or it would start the new load's next task as well
        if (downloadLength != null) {
            downloadLength.cancel(true);
        }
        if (downloadLength2 != null) {
            downloadLength2.cancel(true);
        }

        //Delete .heading1 cache


        if (firstRun==false) {
            File file1 = new File(testDirectory2, ".heading1");
            file1.delete();


            baseURL = "http://newsfeed.example/test/football/main/" ;


            // All three are created together because DownloadLen starts downloadLength2, which in
            // turn starts downloadLength3.
            downloadLength = new DownloadLen();
            downloadLength2 = new DownloadLen2();
            downloadLength3  = new DownloadLen3();


            //to download txt file length
            downloadLength.execute(baseURL + "01heading.txt");


        }else {

            downloadLength2 = new DownloadLen2();
            downloadLength3  = new DownloadLen3();

            // On the cache path the download step is skipped; DownloadLen2 ignores its argument.
            downloadLength2.execute("a");
        }
    }

    private class DownloadLen extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {

                //Checks if .heading1 already exists and if not then creates it by downloading it
                File file = new File(testDirectory2 + "/.heading1");
                if (!file.exists()) {
                    loadFromNetwork(urls[0]);
                }

                // Any value other than "Connection Error" counts as success in onPostExecute.
                return "tt";
            } catch (IOException e) {
                return "Connection Error";
            }

        }

        /**
         * AsyncTask calls onCancelled instead of this method for a cancelled task, so a cancelled
         * load never starts the next task.
         */
        @Override
        protected void onPostExecute(String result) {

            if (!result.equals("Connection Error")) {
                downloadLength2.execute("a");
            } else {
                loadFailed(result);
            }
        }
    }

    private class DownloadLen2 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {

                return getContent();
            } catch (IOException e) {
                return "Connection Error";

            }

        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("Connection Error")) {

                // The arrays are sized from the parsed count before getTxtUrls fills them.
                no = getLength(result);
                title = new String[no];
                srNo = new int[no];
                linksArticle = new String[no];
                linksImg = new String[no];
                id = new String[no];

                getTxtUrls(no);

                mSwipeRefreshLayout.setRefreshing(false);
                // DownloadLen3 reads .first in the background, so setAdapter runs straight away
                // without waiting for the video panel.
                downloadLength3.execute("a");
                setAdapter();


            }else {
                loadFailed(result);
            }
        }
    }


    private class DownloadLen3 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            // Failure is reported by keeping this sentinel string when reading throws.
            String tt = "Connection Error";
            try {

                tt = getContent2();

            } catch (IOException ignored) {
            }
            return tt;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("Connection Error")) {
                String[] t = result.split("\n");
                // Only the second line is used; a file with fewer lines leaves the video frame as
                // it was.
                if (t.length > 1) {
                    fm.setVisibility(View.VISIBLE);

                    VideoFragment f = VideoFragment.newInstance(t[1], 2);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.video_frame_first, f).commit();
                }
            }else {
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.list, menu);
        // Kept so that loads can disable and re-enable refresh; it stays null until the menu is
        // created, hence the null checks elsewhere.
        refreshMenu = menu.findItem(R.id.refresh_action);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.refresh_action) {
            refreshFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cancelled tasks skip onPostExecute, so no callback touches the stopped fragment's views.
        if (downloadLength!=null) {
            downloadLength.cancel(true);
        }
        if (downloadLength2!=null) {
            downloadLength2.cancel(true);
        }
        //Only while it has not shown its result, so that onResume can tell it must run again
        if (downloadLength3!=null && downloadLength3.getStatus() == AsyncTask.Status.RUNNING) {
            downloadLength3.cancel(true);
        }

        if (stream!=null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public static void deleteCache(Context context) {
        // Any exception is swallowed, so a failed cache cleanup never stops the refresh that
        // called it.
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first and returns false at the first child that fails, leaving the remaining
     * entries in place. A plain file skips the loop and is deleted directly; the directory itself
     * is removed last, once it is empty.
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

        // The directory is now empty so delete it
        return dir.delete();
    }

}
