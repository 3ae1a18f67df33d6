/*
 * When the scheduler runs this job, it starts up to two foreground services in this package by
 * intent action, each with its own gate: a stored preference, or two remote config flags.
 */
package net.mellafen.id.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import androidx.core.content.ContextCompat;

import net.mellafen.id.util.Applications;

public class MellafenJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        // An unset preference counts as true, so this service starts unless the flag is stored as
        // false.
        if(Applications.prefs.getBoolean("ad_pop", true) == true) {
            Intent mellafenIntent = new Intent().setAction("net.mellafen.id.service.RUNNER").setPackage(getApplicationContext().getPackageName());
            ContextCompat.startForegroundService(getApplicationContext(), mellafenIntent);
        }
        // Both keys must equal "Y", and a missing key counts as "Y".
        if(Applications.remoteConfig.getString("time_pop_option", "Y").equals("Y") &&  Applications.remoteConfig.getString("time_pop", "Y").equals("Y")){
            Intent mellafenIntent = new Intent().setAction("net.mellafen.id.service.SCREEN_RUNNER").setPackage(getApplicationContext().getPackageName());
            ContextCompat.startForegroundService(getApplicationContext(), mellafenIntent);

        }
        // True tells the scheduler the work is still running, and jobFinished is not called here.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks the scheduler not to reschedule a job stopped early.
        return false;
    }
}
