package in.evtenix.rachit.realmadridvsbarcelonaindia;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Retained, view-less fragment that downloads the start-up text files into testDirectory2 and
 * reports progress to its host.
 */
public class TaskFragment extends Fragment {

    // Callback interface through which the fragment can report the task's
    // progress and results back to the Activity.
    interface TaskCallbacks {
        void onPreExecute();
        void onProgressUpdate(int percent);
        void onCancelled();
        void onPostExecute();
    }

    private TaskCallbacks mCallbacks;

    static File testDirectory = new File(Environment.getExternalStorageDirectory() + "/Data");
    static File testDirectory2 = new File(Environment.getExternalStorageDirectory() + "/Data/" + HomeActivity.class.getPackage().getName());
    public String[] txtPaths;

    String path;

    public TaskFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement TaskCallbacks, or this cast throws ClassCastException.
        mCallbacks = (TaskCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance lets the download survive a configuration change. mCallbacks is
        // null between onDetach and the next onAttach, hence the null checks.
        setRetainInstance(true);
        // mkdir makes one level only, so the parent must be created before the package directory.
        if(!testDirectory.exists())
        {
            testDirectory.mkdir();
        }
        if(!testDirectory2.exists())
        {
            testDirectory2.mkdir();
        }

        // Must equal the number of entries getTxtUrls fills.
        length = 2;

        txtUrls = new String[length];
        txtPaths = new String[length];
        getTxtUrls();
        downloadTxt = new DownloadTxt();
        downloadTxt.execute();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    private DownloadTxt downloadTxt;
    public int length;
    public String[] txtUrls, txtUrlss;

    private void loadFromNetwork(int i) throws IOException {
        try {
        URL u = new URL(txtUrls[i]);
        URLConnection conexion = u.openConnection();
        conexion.connect();
        // Each txtPaths entry starts with "/.", so the files land hidden inside testDirectory2.
        try (InputStream is = u.openStream();
             FileOutputStream fos = new FileOutputStream(testDirectory2 + txtPaths[i])) {
            byte[] data = new byte[1024 * 4];
            long total = 0;
            int count;
            while ((count = is.read(data)) != -1) {
                total += count;
                fos.write(data, 0, count);
            }
        }
    } catch (Exception e) {
            // Failures are handled here, so the loop in doInBackground goes on to the next file.
            // The task is cancelled, so its host hears of the failure in onCancelled, on the UI
            // thread, and the app is restarted only when the user asks for it.
            downloadTxt.cancel(false);
        }
    }

    public void getTxtUrls() {
        txtPaths[0] = "/.heading1";
        txtPaths[1] = "/.first";
        txtUrls[0] = "http://www.files.example/test/football/main/01heading.txt";
        txtUrls[1] = "http://www.files.example/test/football/videos/first.txt";
    }

    /**
     * Finishes the host activity and starts this package's launch intent with CLEAR_TOP. It must
     * run on the UI thread while the fragment is attached.
     */
    public void restartApp() {
        Intent intent = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().finish();
        startActivity(intent);
    }


    private class DownloadTxt extends AsyncTask<Void, Integer, Void> {
        /**
         * Note that we do NOT call the callback object's methods
         * directly from the background thread, as this could result
         * in a race condition.
         */
        @Override
        protected void onPreExecute() {
            if (mCallbacks != null) {
                mCallbacks.onPreExecute();
            }
        }

        @Override
        protected Void doInBackground(Void... ignore) {
            try {
                int i;
                for (i = 0; i < length; i++) {
                    loadFromNetwork(i);
                    // With length 2 the reported progress is 50, then 100.
                    publishProgress(100 * (i + 1) / length);
                }
            } catch (IOException e) {
                cancel(false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mCallbacks != null) {
                mCallbacks.onPostExecute();
            }
        }

        @Override
        protected void onCancelled() {
            if (mCallbacks != null) {
                mCallbacks.onCancelled();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... percent) {
            if (mCallbacks != null) {
                mCallbacks.onProgressUpdate(percent[0]);
            }
        }

    }
}
