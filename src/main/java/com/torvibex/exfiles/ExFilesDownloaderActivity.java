/*
 * Shows the saved download progress and runs the licence check that comes before delivery.
 * onCreate builds the layout through Resources lookups and calls startDelivery. startDelivery
 * fills the bar and text from the downloaded byte counts and starts a new LVLChecker. Each checker
 * outcome, and a pause press, leads to stop, which destroys the checker and sets the field to
 * null. The checker field is therefore the running state that the single button toggles.
 */
package com.torvibex.exfiles;

import static com.torvibex.exfiles.Resources.*;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.evrivo.lvl.LVLChecker;
import com.google.android.vending.expansion.downloader.Helpers;

/**
 * The expansion file's download screen. Play delivers the file only to a licensed copy, so delivery
 * starts with the licence check; a refusal stops it in the failed-unlicensed state, and the button
 * then offers to resume (check again).
 */
public class ExFilesDownloaderActivity extends Activity implements LicenseCheckerCallback {
    private TextView statusText;
    private ProgressBar progressBar;
    private TextView progressFraction;
    private Button pauseButton;
    private LVLChecker checker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout.get(_layout.EXF_DOWNLOAD_MAIN));

        statusText = (TextView) Resources.findViewById(this, _id.STATUSTEXT);
        progressBar = (ProgressBar) Resources.findViewById(this, _id.PROGRESSBAR);
        progressFraction = (TextView) Resources.findViewById(this, _id.PROGRESSASFRACTION);
        pauseButton = (Button) Resources.findViewById(this, _id.PAUSEBUTTON);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null checker means no check is running, so the press resumes; otherwise it
                // pauses.
                if (checker == null) {
                    startDelivery();
                } else {
                    stop(_string.STATE_PAUSED_BY_REQUEST);
                }
            }
        });
        startDelivery();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // checker is null after stop, so only a check still running is destroyed.
        if (checker != null) {
            checker.destroy();
        }
    }

    private void startDelivery() {
        Pair<Long, Long> bytes = Utils.obtainExFilesDownloadedBytes(this);
        DigitLocalizer localizer = srcResources.getDigitLocalizer();
        progressBar.setMax(100);
        // bytes.first is the divisor and second the part loaded, so 50 of 200 gives 100*50/200 =
        // 25. A zero total shows 0 instead of dividing by zero.
        progressBar.setProgress(bytes.first == 0 ? 0 : (int) (100 * bytes.second / bytes.first));
        // Both sizes pass through the host's DigitLocalizer, so the host decides how digits are
        // written; ArabicUtils is one such localizer.
        progressFraction.setText(getString(string.get(_string.STATE_MB_LOADED),
                localizer.localizeDigits(Helpers.getSizeName(bytes.first)),
                localizer.localizeDigits(Helpers.getSizeName(bytes.second))));
        statusText.setText(string.get(_string.STATE_FETCHING_URL));
        pauseButton.setText(string.get(_string.EXF_TEXT_BUTTON_PAUSE));
        // Each start makes a fresh checker, because stop destroys and discards the previous one.
        checker = new LVLChecker(this, this);
        checker.check();
    }

    /** Ends the delivery in the given state; the button resumes it. */
    private void stop(_string state) {
        // Setting the field to null is what makes the next button press resume rather than pause.
        if (checker != null) {
            checker.destroy();
            checker = null;
        }
        statusText.setText(string.get(state));
        pauseButton.setText(string.get(_string.EXF_TEXT_BUTTON_RESUME));
    }

    @Override
    public void allow() {
        // A licensed copy still needs the file's address from Play's delivery, which nothing here serves.
        stop(_string.STATE_FAILED_FETCHING_URL);
    }

    @Override
    public void dontAllow() {
        // A refusal ends in the unlicensed state, and resuming runs the whole check again.
        stop(_string.STATE_FAILED_UNLICENSED);
    }

    @Override
    public void applicationError(ApplicationErrorCode errorCode) {
        // A checker error is shown as a failure to fetch the address, the same state that allow
        // ends in.
        stop(_string.STATE_FAILED_FETCHING_URL);
    }
}
