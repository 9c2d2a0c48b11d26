/*
 * Checks the reading history table on its own helper: three readings are inserted with times out
 * of order, listed back newest first, then deleted one by id and then all.
 */
package com.app.vsionteq.omega.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.DeviceFiles;
import com.app.vsionteq.omega.model.History;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SqliteHelperHistoryTest {

    private SqliteHelperHistory history;

    @Before
    public void setUp() throws Exception {
        DeviceFiles.linkDataFolder();
        history = new SqliteHelperHistory(App.getInstance());
    }

    /**
     * Inserts a KJV reading at verse 1 with its long book name set to the abbreviation. It returns
     * the id from insertHistory, which the deletion step passes back as a string.
     */
    private long read(String book, int chapter, long time) {
        History item = new History(0, "KJV", book, chapter, 1, time);
        item.setLongBook(book);
        return history.insertHistory(item);
    }

    @Test
    public void listsNewestFirstAndDeletesOneOrAll() {
        // Times 1000, 3000 and 2000 put John first, Psalms second and Genesis last.
        long genesis = read("Gen", 1, 1000L);
        read("Jhn", 3, 3000L);
        read("Psa", 23, 2000L);

        List<History> list = history.getHistory();
        assertEquals(3, list.size());
        assertEquals("Jhn", list.get(0).getBookAbbv());
        assertEquals(3, list.get(0).getChapter());
        assertEquals("Psa", list.get(1).getBookAbbv());
        assertEquals("Gen", list.get(2).getBookAbbv());

        // Deleting an id that is already gone reports false.
        assertTrue(history.deleteHistoryByID(String.valueOf(genesis)));
        assertFalse(history.deleteHistoryByID(String.valueOf(genesis)));
        assertEquals(2, history.getHistory().size());

        history.deleteHistory();
        assertTrue(history.getHistory().isEmpty());
    }
}
