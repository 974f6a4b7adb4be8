/*
 * Tests FileHandler's file helpers and stored values under Robolectric: files named by folder and
 * name in app storage, paths under external storage, int and string settings with defaults, a
 * counter that increments on each read, per-video unlock flags, and counts of mp4 files in the
 * hindi and english app folders.
 */
package com.torbenex.alerthandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void filesAndPreferences() throws Exception {
        assertFalse(FileHandler.IsFileExist(app, "videos", "intro.mp4"));
        // createNewFile creates the file that createFile returns, and only after that does
        // IsFileExist report it.
        assertTrue(FileHandler.createFile(app, "videos", "intro.mp4").createNewFile());
        assertTrue(FileHandler.IsFileExist(app, "videos", "intro.mp4"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "games/save.txt"),
                FileHandler.createFileInMemory("games/save.txt"));

        // The given default comes back until a value has been saved under the key.
        assertEquals(7, FileHandler.ReadDataInt(app, "level", 7));
        FileHandler.SaveDataInt(app, "level", 3);
        assertEquals(3, FileHandler.ReadDataInt(app, "level", 7));
        FileHandler.SaveDataString(app, "name", "Ann");
        assertEquals("Ann", FileHandler.ReadDataString(app, "name", "none"));
    }

    @Test
    public void fileCountsTakeOnlyMp4FilesWhosePathsLackOneTwenty() throws Exception {
        File hindi = app.getDir("hindi", Context.MODE_PRIVATE);
        // Of these four files, a.mp4 and b.mp4 count: clip120.mp4 has 120 in its path and
        // notes.txt is not an mp4. The english folder adds c.mp4, so the counts are 2, 1 and 3.
        for (String name : new String[]{"a.mp4", "b.mp4", "clip120.mp4", "notes.txt"})
            assertTrue(new File(hindi, name).createNewFile());
        assertTrue(new File(app.getDir("english", Context.MODE_PRIVATE), "c.mp4").createNewFile());
        // The rule reads the whole path, and the test's data folder has a random name.
        int counted = hindi.getAbsolutePath().contains("120") ? 0 : 1;
        // counted is 0 or 1, because a 120 anywhere in the folder's path excludes every file in
        // it.
        assertEquals(2 * counted, FileHandler.HindiFileCount(app));
        assertEquals(counted, FileHandler.EnglishFileCount(app));
        assertEquals(3 * counted, FileHandler.TotalFileCount(app));
    }

    @Test
    public void autoIncrementStartsAtOneAndVideosUnlockOncePaidFor() {
        // The first read returns 1 and each read adds one, so the second returns 2.
        assertEquals(1, FileHandler.ReadAutoIncrementFile(app, "launches", 50));
        assertEquals(2, FileHandler.ReadAutoIncrementFile(app, "launches", 50));

        assertFalse(FileHandler.IsVideoUnlock(app, "intro.mp4"));
        // Unlocking applies per video name, so any other name stays locked.
        FileHandler.BuyVideoForUnlcok(app, "intro.mp4");
        assertTrue(FileHandler.IsVideoUnlock(app, "intro.mp4"));
        assertFalse(FileHandler.IsVideoUnlock(app, "other.mp4"));
    }
}
