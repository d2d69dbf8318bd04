/*
 * Background task that builds the local database and, when the device is connected, checks at most
 * once per 24 hours for statuses newer than the latest stored id, then fetches the app
 * notification. The progress dialog is shown before the work starts, and views are set up when it
 * finishes, whether or not the device was online.
 */
package com.apps.everydaystatusquotes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.Arrays;

public class StatusUpdateTask extends AsyncTask {

    final MainActivity activity;

    public StatusUpdateTask(final MainActivity act) {
        super();

        activity = act;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Copies the untyped varargs into a String array; a non-String argument throws
        // ArrayStoreException.
        return updateInBackground(Arrays.copyOf(params, params.length, String[].class));
    }

    protected String updateInBackground(String... args) {
        //Database setup
        activity.dataAdapter = new DataAdapter(activity.getBaseContext());

        // Runs on every call, before the connectivity check, so offline runs still create the
        // database.
        activity.dataAdapter.createDatabase();

        if (activity.connectionDetector.isConnected()) {

            activity.startTime = System.currentTimeMillis();
            //Look for new updates every 24 hours
            String prefsName = "statusPrefs";
            String lastUpdateKey = "dateUpdate";
            SharedPreferences preferences = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            long lastDataUpdate = preferences.getLong(lastUpdateKey, 0L);
            // Example: a stored value of 1,000 and a start time of 86,400,002 give 86,399,002,
            // which is under a day, so no check runs.
            long timeSinceUpdate = activity.startTime - lastDataUpdate;
            // A stored value of 0 means the first connected run always checks.
            if (timeSinceUpdate > DateUtils.DAY_IN_MILLIS) {
                // The timestamp is committed before the check, so even a failed check waits a full
                // day before retrying.
                editor.putLong(lastUpdateKey, activity.startTime);
                editor.commit();
                activity.dataAdapter.open();
                //Get latest status id in database
                String latestStatusId = activity.dataAdapter.getLatestStatusId();
                // A latest id of "0" skips the update check.
                if (!latestStatusId.equals("0")) {
                    activity.checkUpdates(latestStatusId);
                }
                activity.dataAdapter.close();
            }

            //for app notification
            activity.fetchNotification();

        } else {
            Log.d("TAG_NAME", "No internet");
        }
        // The result is a fixed string; applyResult ignores it.
        return "yes";
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog.show();
    }

    protected void applyResult(String result){
        activity.setupViews();
    }
}
