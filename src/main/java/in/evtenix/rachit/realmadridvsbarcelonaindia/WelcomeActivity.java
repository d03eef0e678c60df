/*
 * Shows a welcome screen that clears the files in a fixed folder on external storage, checks for
 * Wi-Fi or mobile data, and then starts a retained TaskFragment. Without a connection, a dialog
 * offers Retry, which runs the check again, or Quit. The activity implements TaskCallbacks, so the
 * fragment's progress and cancellation calls drive the progress bar and label. A tap on the
 * full-screen button then opens HomeActivity, or calls restartApp after a failure.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class WelcomeActivity extends ActionBarActivity implements TaskFragment.TaskCallbacks {
/**
 * Built once at class load from the external storage root, "/Data/" and the package name, and
 * shared by all instances.
 */
static File testDirectory2 = new File(Environment
        .getExternalStorageDirectory() + "/Data/" +HomeActivity.class.getPackage().getName());
    private TaskFragment mTaskFragment;
    ProgressBar progressBar;
    ProgressBar progressBar2;
    File testDirectory;
    private static final String TAG_TASK_FRAGMENT = "task_fragment";
    TextView tv;
    ImageView dummyButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);


            // This runs on every onCreate, including recreation after rotation, and removes only
            // entries directly inside the folder. delete() returns false for a non-empty
            // subfolder, so such a subfolder and its contents remain.
            if (testDirectory2.isDirectory()) {
                String[] children = testDirectory2.list();
                for (int i = 0; i < children.length; i++) {
                    new File(testDirectory2, children[i]).delete();
                }
            }



        isConnected= checkNetworkConnection();
        // These views are looked up before alertDialog(), because the fragment it may add calls
        // onProgressUpdate and onCancelled, which use these fields.
        progressBar= (ProgressBar) findViewById(R.id.progressBar);
        dummyButton= (ImageButton) findViewById(R.id.dummy_button);
        tv= (TextView) findViewById(R.id.loading_txt);

        alertDialog();


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
    /**
     * Retry dismisses the dialog and calls this method again, so a new dialog appears on each
     * failed check until the device connects or the user picks Quit.
     */
    private void alertDialog() {
        if (checkNetworkConnection()) {

            SetupTxts();

        }
        else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("No Connection");
            builder.setMessage("Please connect to a Wi-Fi network or enable mobile data.");

            builder.create();
            builder.setPositiveButton(R.string.Retry,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {


                    dialog.dismiss();


                    alertDialog();

                }
            });



            builder.setNegativeButton(R.string.Quit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            });

            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.show();
        }
    }

    /**
     * Reached only after checkNetworkConnection() returns true; the fragment is added by tag
     * alone, with no container view.
     */
    public void SetupTxts(){
        FragmentManager fm = getFragmentManager();
        // The same tag finds the retained fragment that add() below stored, so no second task starts.
        mTaskFragment = (TaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // If the Fragment is non-null, then it is currently being
        // retained across a configuration change.
        if (mTaskFragment == null) {
            mTaskFragment = new TaskFragment();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

    }
    /**
     * These static flags are shared by all instances and overwritten on each connection check.
     */
    private static boolean wifiConnected = false;
    private static boolean mobileConnected = false;
    private static boolean isConnected=false;

    /**
     * Returns true only for a connected Wi-Fi or mobile network. For example, mobile data shows
     * the toast and returns true, no active network returns false, and any other connected type
     * also returns false.
     */
    private Boolean checkNetworkConnection() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            // There are networks connected.
            wifiConnected =
                    networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            mobileConnected =
                    networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
            if (wifiConnected) {


                return true;
            } else if (mobileConnected) {
                Toast.makeText(WelcomeActivity.this, "Please use Wi-Fi for better experience", Toast.LENGTH_LONG).show();
                return true;

            }

        }
        return false;
    }

    /**
     * Left empty: only progress and cancellation change the screen.
     */
    @Override
    public void onPreExecute() {

    }

    /**
     * Each call moves the bar. For example, 99 only updates the bar, while exactly 100 hides the
     * spinner and arms the tap that leads on.
     */
    @Override
    public void onProgressUpdate(int percent) {
        progressBar.setProgress(percent);
        if(percent==100){
            findViewById(R.id.progressBar2).setVisibility(View.INVISIBLE);
            tv.setText("Press anywhere to continue");
            dummyButton.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // WelcomeActivity is not finished here, so Back from HomeActivity
                            // returns to it.
                            Intent i= new Intent(WelcomeActivity.this,HomeActivity.class);
                            startActivity(i);

                        }
                    }
            );
        }
    }

    @Override
    public void onCancelled() {
        // A download failed. The app restarts to try again only when the user taps, so a host
        // that keeps failing does not restart it over and over.
        findViewById(R.id.progressBar2).setVisibility(View.INVISIBLE);
        tv.setText("Connection Error. Press anywhere to try again");
        dummyButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // mTaskFragment was set in SetupTxts, before the fragment could send any
                        // callback.
                        mTaskFragment.restartApp();
                    }
                }
        );
    }

    /**
     * Left empty: completion is handled when onProgressUpdate receives 100.
     */
    @Override
    public void onPostExecute() {

    }
}
