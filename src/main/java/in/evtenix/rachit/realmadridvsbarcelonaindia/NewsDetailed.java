/*
 * Shows a swipeable pager of news articles, one page per title passed in the launching intent, and
 * opens it at the requested position. SectionsPagerAdapter builds each page as a
 * PlaceholderFragment from the title and id arrays. That page sets up a Socialize action bar for
 * the article, loads the header image with Picasso and runs DownloadContent. DownloadContent
 * fetches the article text into a hidden file under the external Data/<package> folder only when
 * that file is missing, then reads the file on the UI thread and shows it. The activity forwards
 * its lifecycle callbacks to Socialize.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.socialize.Socialize;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;
import com.socialize.ui.actionbar.ActionBarView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class NewsDetailed extends ActionBarActivity {
    private ImageView mHeaderImageView;
    private TextView mHeaderTitle;
    private TextView mContent;

    public static final String VIEW_NAME_HEADER_IMAGE = "imageheader";
    public static final String VIEW_NAME_HEADER_TITLE = "titleheader";

    Toolbar mToolbar;
    /**
     * Static, and set from the BASE_URL extra in each onCreate, so the latest activity's value
     * replaces any earlier one.
     */
    static String baseURL;
    /**
     * Directory that getContent reads from, assigned once in the static block; it names the same
     * Data/<package> folder as testDirectory2, where loadFromNetwork writes.
     */
    static String dir;
    /**
     * title and id are parallel arrays indexed by page position; id must hold at least as many
     * entries as title, since getTxtUrls and getItem index it up to tot - 1.
     */
    String[] title;
    String[] id;
    String[] linksArticle;
    String[] linksImg;
    /**
     * pos is the page shown first; tot is the page count, taken from the length of the title
     * array.
     */
    int pos, tot;
    ViewPager mViewPager;
    SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Intent extra keys supplied by the launching code; POSITION falls back to 0 when absent.
     */
    public static final String EXTRA = "POSITION";

    /**
     * TITLES and ID carry String arrays; TITLES must be present, because onCreate reads its
     * length.
     */
    public static final String BASE_URL = "BASE_URL";
    public static final String TITLES = "TITLES";
    public static final String ID = "ID";
    public static final String TOTAL = "TOTAL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detailed);
        AdView mAdView = (AdView) findViewById(R.id.adViewDetail);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // setStatusBarColor exists only from Lollipop (API 21), so older versions keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        baseURL = getIntent().getStringExtra(BASE_URL);
        title = getIntent().getStringArrayExtra(TITLES);
        pos = getIntent().getIntExtra(EXTRA, 0);
        id = getIntent().getStringArrayExtra(ID);
        // Every per-page array is sized to the number of titles.
        tot = title.length;
        linksArticle = new String[tot];
        linksImg = new String[tot];
        // getTxtUrls reads id, so id must be assigned before this call.
        getTxtUrls(tot);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter reads title, id and tot, so it is attached only after they are filled;
        // setCurrentItem then jumps to pos with smooth scrolling requested.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(pos, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Saves main/<id>.txt as the hidden file "." + id inside testDirectory2. Every failure,
     * including a rejected id from fileInDirectory, is caught and printed here, and a file cut off
     * midway is removed, so that the next try downloads it again. Callers never receive the
     * declared IOException.
     */
    private static void loadFromNetwork(String id) throws IOException {
        File target = null;
        try {
            URL u = new URL("http://files.example/test/football/main/" + id + ".txt");
            URLConnection conexion = u.openConnection();
            conexion.connect();
            // The path check runs before the output file is opened, so a rejected id creates no
            // file, target stays null and the catch has nothing to delete.
            target = fileInDirectory(testDirectory2.getPath(), id);
            // try-with-resources closes both streams before the catch runs, also when a read or
            // write throws, so the partial file can then be deleted.
            try (InputStream is = u.openStream(); FileOutputStream fos = new FileOutputStream(target)) {
                byte[] data = new byte[1024 * 10];
                long total = 0;
                int count;
                while ((count = is.read(data)) != -1) {
                    total += count;
                    fos.write(data, 0, count);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (target != null) {
                target.delete();
            }
        }
    }

    /**
     * Finishes the parent activity and starts this package's launch intent with CLEAR_TOP, using
     * the parent's context; it needs a parent activity, since getParent() is dereferenced.
     */
    public void restartApp() {
        Intent intent = getParent().getBaseContext().getPackageManager().getLaunchIntentForPackage(getParent().getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getParent().finish();
        startActivity(intent);
    }

    /**
     * Builds base + "/." + name and accepts it only if its canonical path lies strictly inside the
     * canonical base directory; otherwise it throws IOException. For example, name "42" gives
     * base/.42 and is accepted, while "/../../x" gives base/./../../x, which resolves above base
     * and is rejected.
     */
    private static File fileInDirectory(String base, String name) throws IOException {
        File baseDir = new File(base).getCanonicalFile();
        File file = new File(base + "/." + name);
        if (!file.getCanonicalPath().startsWith(baseDir.getPath() + File.separator)) {
            throw new IOException("Invalid article id: " + name);
        }
        return file;
    }

    /**
     * Reads the whole hidden file for id with one read call into a buffer sized by file.length(),
     * and decodes it with the platform default charset. A missing file or a rejected id comes out
     * as IOException, which DownloadContent turns into its error text; an empty file gives an
     * empty String.
     */
    public static String getContent(String id) throws IOException {
        File file = fileInDirectory(dir, id);
        int length = (int) file.length();
        byte[] bytes = new byte[length];
        FileInputStream in = new FileInputStream(file);
        try {
            in.read(bytes);
        } finally {
            in.close();
        }
        return new String(bytes);
    }

    /**
     * Static fields initialize in textual order, so both File fields are set before the static
     * block below runs.
     */
    static File testDirectory = new File(Environment.getExternalStorageDirectory() + "/Data");
    static File testDirectory2 = new File(Environment.getExternalStorageDirectory() + "/Data/" + HomeActivity.class.getPackage().getName());
    static {
        dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Data/" + HomeActivity.class.getPackage().getName();

    }

    public void getTxtUrls(int length) {
        int i;
        // Builds the text and image URLs for each id at the same position; for id "7" the article
        // URL ends in main/7.txt and the image URL in images/7.jpg.
        for (i = 0; i < length; i++) {
            linksArticle[i] = "http://files.example/test/football/main/" + id[i] + ".txt";
            linksImg[i] = "http://www.files.example/test/football/images/" + id[i] + ".jpg";
        }
    }

    /**
     * Carries one page's target TextView and article id into DownloadContent and back, with the
     * page position.
     */
    static private class ViewHolder {
        TextView textView;
        int position;
        /**
         * cont is cleared in doInBackground and filled in onPostExecute with the file text or the
         * error message.
         */
        String cont;
        String id;
    }

    /**
     * Each lifecycle callback is forwarded to Socialize; onDestroy calls Socialize before
     * super.onDestroy, while the others call super first.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Socialize.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Socialize.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Socialize.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Socialize.onStop(this);
    }

    @Override
    protected void onDestroy() {
        Socialize.onDestroy(this);
        super.onDestroy();
    }

    /**
     * One article page, built through SectionsPagerAdapter.getItem, which supplies the section
     * number, title and id arguments that onCreateView requires.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private static final String ARG_TITLE = "title";
        private static final String ARG_ID = "id";
        public TextView tv2;
        ActionBarView socializeActionBarView;
        String entityKey;
        Entity entity;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.article_view, container, false);
            final Bundle args = getArguments();
            int sectionNumber = args.getInt(ARG_SECTION_NUMBER);
            String title = args.getString(ARG_TITLE);
            String id = args.getString(ARG_ID);


            ImageView mHeaderImageView = (ImageView) rootView.findViewById(R.id.article_image);
            TextView mHeaderTitle = (TextView) rootView.findViewById(R.id.article_title);
            final ProgressBar mProgressBar = (ProgressBar) rootView.findViewById(R.id.loadingPanel);
            tv2 = (TextView) rootView.findViewById(R.id.article_content);
            socializeActionBarView = (ActionBarView)rootView.findViewById(R.id.socializeActionBar);
            entityKey = id;
            // The Socialize entity uses the article id as its key and the title as its name.
            entity = Entity.newInstance(entityKey, title);
            ActionBarOptions options = new ActionBarOptions();
            socializeActionBarView.setEntity(entity);
            socializeActionBarView.setActionBarOptions(options);

            // The holder carries the content TextView and id into DownloadContent, whose
            // onPostExecute writes the text into that TextView.
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) rootView.findViewById(R.id.article_content);
            viewHolder.position = sectionNumber;
            viewHolder.id = id;

            mHeaderTitle.setText(title);
            new DownloadContent().execute(viewHolder);
            // The progress bar is hidden whether the image loads or fails; on failure Picasso
            // shows ic_launcher instead, and noFade shows the image without Picasso's fade-in.
            Picasso.with(rootView.getContext())
                    .load("http://www.files.example/test/football/images/" + id + ".jpg")
                    .error(R.drawable.ic_launcher)
                    .noFade()
                    .into(mHeaderImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    });

            return rootView;
        }
    }

    /**
     * Only the download runs off the UI thread; onPostExecute reads the file on the UI thread.
     * Once the file exists it is reused and never downloaded again here. A failed download leaves
     * no file, because loadFromNetwork deletes partial ones, so the read fails, the page shows
     * "Connection Error2", and the next opening of the page tries again.
     */
    private static class DownloadContent extends AsyncTask<ViewHolder, Void, ViewHolder> {
        @Override
        protected ViewHolder doInBackground(ViewHolder... holders) {

            try {
                holders[0].cont = null;
                // Builds the same path as fileInDirectory but without its canonical check; a
                // rejected id then fails in loadFromNetwork and again in getContent.
                File file = new File(testDirectory2 + "/." + holders[0].id);
                if (!file.exists()) {
                    loadFromNetwork(holders[0].id);
                }
            } catch (IOException e) {
                //do nothing, return the holder
            }
            return holders[0];
        }

        @Override
        protected void onPostExecute(ViewHolder result) {
            try {
                result.cont = NewsDetailed.getContent(result.id);
            } catch (IOException e) {
                result.cont = "Connection Error2";
            }
            result.textView.setText(result.cont);
        }
    }


    /**
     * Inner rather than static because it reads the activity's title, id and tot.
     * FragmentStatePagerAdapter destroys fragments that scroll out of range, so getItem may be
     * called again for a position and builds a fresh fragment each time.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(PlaceholderFragment.ARG_SECTION_NUMBER, position);
            args.putString(PlaceholderFragment.ARG_TITLE, title[position]);
            args.putString(PlaceholderFragment.ARG_ID, id[position]);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public int getCount() {
            return tot;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            // Tab titles are the article titles uppercased with the device's default locale.
            return title[position].toUpperCase(l);
        }


    }


}
