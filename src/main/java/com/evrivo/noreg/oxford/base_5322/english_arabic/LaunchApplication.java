/*
 * Holds the one Launcher for the app process. The Launcher is created with the application,
 * initialised in onCreate together with the file resource manager, and released in onTerminate.
 * Activities reach it through getLauncher, or through attachLauncher, which first binds it to the
 * calling activity.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.app.Activity;
import android.app.Application;

import com.torvibex.exfiles.ExFileManager;
import com.evrivo.core.Launcher;
import com.evrivo.core.StartThread;

public class LaunchApplication extends Application {

    private Launcher launcher = new Launcher();

    public final Launcher getLauncher() {
        return launcher;
    }

    public final Launcher attachLauncher(Activity activity) {
        // Returns whatever attach gives back; HistoryActivity uses that result as its launcher.
        return launcher.attach(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        launcher.init(this);
		ExFileManager.initializeResources(new StartThread.MyResources( this ));
    }
    
    public void onTerminate() {
        super.onTerminate();
        // After release the field is null, so getLauncher returns null from then on.
        if (launcher != null) {
            launcher.release();
            launcher = null;
        }
    }
}
