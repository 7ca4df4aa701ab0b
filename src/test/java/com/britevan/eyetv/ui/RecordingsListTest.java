/*
 * Checks the hub's recordings page against two local recording files and one file on the box's
 * network storage. The two local files differ in size and modification time. The test covers each
 * sort order, opening, playing and deleting a local recording, and switching the source to the box
 * storage. setUp writes the files and refreshes the recordings before each test, and tearDown
 * stops the box and deletes every file in the recording directory.
 */
package com.britevan.eyetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.recordings.Recording;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.britevan.eyetv.StandInBox;

@RunWith(RobolectricTestRunner.class)
public class RecordingsListTest
{
    private static final String BOX = "127.0.0.42";

    private StandInBox mBox;

    @Before
    public void setUp() throws Exception
    {
        mBox = new StandInBox(BOX);
        // two recordings: ZDF, older and longer; Das Erste, newer and shorter
        recordingFile("ZDF 2026-12-01 20-00-00.ts", 3000000, 1000000000L);
        recordingFile("Das Erste 2026-12-02 20-00-00.ts", 1000000, 2000000000L);
        // Refreshed after both files are written, so the list the page reads already holds them.
        EyeTVApp.Recordings.updateRecordings(true);
        // Exists only on the box's network storage, so it appears only when that source is chosen.
        mBox.box.addNasFile("KiKA 2026-12-03 08-00-00.ts", 3000000000L, 60);
    }

    @After
    public void tearDown()
    {
        mBox.stop();
        for (File file : new File(StorageUtils.getRecordingPath()).listFiles())
            file.delete();
    }

    /**
     * Writes a file of the given length in zero bytes, then sets its modification time. This is
     * done after closing, since writing would otherwise move the time to now.
     */
    private static void recordingFile(String name, int bytes, long modified) throws Exception
    {
        File file = new File(StorageUtils.getRecordingPath(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        file.setLastModified(modified);
    }

    private EyeTVMain openRecordings() throws Exception
    {
        EyeTVMain hub = Robolectric.buildActivity(EyeTVMain.class).setup().get();
        Thread.sleep(300);
        hub.selectFragment(EyeTVMain.CATEGORY_RECORDINGS);
        // Idling lets the recordings fragment finish loading before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return hub;
    }

    private static List<String> titles(EyeTVMain hub)
    {
        ListView list = (ListView) hub.findViewById(R.id.stdlist);
        List<String> titles = new ArrayList<String>();
        // Reads the adapter rather than child views, so every item is counted even if it is not
        // laid out.
        for (int i = 0; i < list.getAdapter().getCount(); ++i)
            titles.add(((ListItem) list.getAdapter().getItem(i)).getCaption());
        return titles;
    }

    private static RecordingsListActivity.Fragment page(EyeTVMain hub)
    {
        // The page is looked up through the fragment manager so a test can call its onResume to
        // refresh the list.
        return (RecordingsListActivity.Fragment) hub.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** the SORT action's dialog, the list of its sort orders or of its sources */
    private static ListView sortDialogList(EyeTVMain hub, int listId)
    {
        // Finds the SORT button by its tag on the top bar and opens its dialog; the caller picks
        // which list in that dialog it wants.
        hub.findViewById(R.id.top_bar_actions).findViewWithTag(FlatUiUtils.ActionButton.SORT).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return (ListView) dialog.findViewById(listId);
    }

    @Test
    public void theRecordingsAreListedInEachSortOrder() throws Exception
    {
        EyeTVMain hub = openRecordings();
        String[][] orders = {
            { "Das Erste", "ZDF" }, { "ZDF", "Das Erste" }, { "Das Erste", "ZDF" },
            { "ZDF", "Das Erste" }, { "ZDF", "Das Erste" }, { "Das Erste", "ZDF" } };
        // Picking item i in the sort list must produce row i of the table and be stored as setting
        // value i; for example, item 1 lists the older, larger file first.
        for (int order = 0; order < orders.length; ++order)
        {
            ListView sorts = sortDialogList(hub, R.id.dialog_file_sort_list);
            // populateItems gives the dialog's list child views, so getChildAt does not return
            // null.
            shadowOf(sorts).populateItems();
            sorts.performItemClick(sorts.getChildAt(order), order, order);
            assertEquals("order " + order, Arrays.asList(orders[order]), titles(hub));
            assertEquals(order, Settings.Global.RecordingsSortOrder.getValue());
        }
    }

    @Test
    public void aLocalRecordingOpensItsDetails() throws Exception
    {
        EyeTVMain hub = openRecordings();
        ListView list = (ListView) hub.findViewById(R.id.stdlist);
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(RecordingDetailsActivity.class.getName(), started.getComponent().getClassName());
        // Taken before the details screen is built; it is the object later checked as deleted.
        Recording shown = EyeTVApp.Recordings.getRecordingToShow();
        RecordingDetailsActivity details = Robolectric.buildActivity(RecordingDetailsActivity.class, started).setup().get();
        details.findViewById(R.id.buttonplay).performClick();
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(PlayViewActivity.class.getName(), play.getComponent().getClassName());
        // The play intent is marked as a recording, not a live channel.
        assertTrue(play.getBooleanExtra("isRecording", false));

        details.findViewById(R.id.buttonremove).performClick();
        assertTrue(shown.isDeleted());
        // The page is refreshed by hand after the delete, and exactly one recording must remain.
        page(hub).onResume();
        assertEquals(1, titles(hub).size());
    }

    @Test
    public void theBoxStorageListsItsFilesAndPlaysThem() throws Exception
    {
        EyeTVMain hub = openRecordings();
        ListView sources = sortDialogList(hub, R.id.dialog_file_source_list);
        shadowOf(sources).populateItems();
        // Source item 1 is the box storage, where only the network file is listed.
        sources.performItemClick(sources.getChildAt(1), 1, 1);

        assertEquals(Arrays.asList("KiKA 2026-12-03 08-00-00.ts"), titles(hub));
        ListView list = (ListView) hub.findViewById(R.id.stdlist);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent play = shadowOf(hub).getNextStartedActivity();
        assertEquals(PlayViewActivity.class.getName(), play.getComponent().getClassName());
        // The chosen file is played from an HTTP URL on the box, with the fixed prefix shown here.
        assertTrue(EyeTVApp.Recordings.getRecordingToShow().getFilePath().startsWith("http://" + BOX + ":80/smb=;:@"));
        // Sets the source back to local storage for the tests that follow.
        Settings.Global.RecordingsLocalStorage.setValue(true);
    }
}
