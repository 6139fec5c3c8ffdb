package com.torvibex.exfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evrivo.noreg.oxford.base_5322.english_arabic.SampleBases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The sample app, run on its own manifest and resource table (the exfiles-sample surefire execution). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startsTheDownloadFlowAndCloses() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Resources.srcResources instanceof MainActivity.MyResources);
        // The library's keys name this app's own resources.
        assertEquals("txt_button_pause", app.getResources().getResourceEntryName(Resources.string.get(Resources._string.EXF_TEXT_BUTTON_PAUSE)));
        assertEquals("bidi_dialog", app.getResources().getResourceEntryName(Resources.layout.get(Resources._layout.BIDI_DIALOG)));
        assertTrue(activity.isFinishing());
        Intent select = shadowOf(app).getNextStartedActivity();
        assertEquals(ExFilesSelectActivity.class.getName(), select.getComponent().getClassName());
        // The select screen lays itself out from this app's table through MyResources.
        assertEquals(app.getString(R.string.begin_load), ((android.widget.TextView) Robolectric
                .buildActivity(ExFilesSelectActivity.class, select).setup().get().findViewById(R.id.btn_forward)).getText().toString());

        // With the expansion file in place the offset of base 5382 is logged and the app starts itself forced.
        SampleBases.installExpansionFile(app);
        ShadowLog.clear();
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        String offset = "BaseOffset:" + new ExFileManager(app).getBaseOffset("5382");
        assertTrue(ShadowLog.getLogsForTag("exFiles").stream().anyMatch(item -> item.msg.equals(offset)));
        Intent forced = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), forced.getComponent().getClassName());

        assertTrue(Robolectric.buildActivity(MainActivity.class, forced).setup().get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
