/*
 * Checks the statistics reader against records written with DSRAdmin into a temporary root,
 * flushed synchronously and read back with DsrDataReader. Reads are bounded by a time window, an
 * optional FilterCriteria and a direction flag. The helper actions joins the main record actions
 * in the order the reader returns them, so each assertion compares one ordered comma list. Each
 * test calls DSRAdmin.init with its own component, and DSRAdmin is released after every test.
 * Further tests cover the hour-file name filter and its ordering, the read positions the index
 * reader finds, and a record stream that holds a field it does not know.
 */
package com.sap.jdsr.statistics.reader;

import static com.sap.jdsr.statistics.StatisticsStackTest.action;
import static com.sap.jdsr.statistics.StatisticsStackTest.mainOnly;
import static org.junit.Assert.*;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.statistics.DSRAdmin;
import com.sap.jdsr.statistics.DSRConvert;
import com.sap.jdsr.statistics.DSRExternalRecord;
import com.sap.jdsr.statistics.DSRIRecord;
import com.sap.jdsr.statistics.DSRMainRecord;
import com.sap.jdsr.statistics.DSRRecord;
import com.sap.jdsr.util.ConvertHelper;

public class ReaderTest {

    /**
     * Gives each test a fresh root directory and deletes it afterwards, so files from one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, and pairs with the DSRAdmin.init that each test
        // performs.
        DSRAdmin.release();
    }

    /**
     * Reads every record in the window until getNextRecord returns null. The result is an empty
     * string when nothing matches, or when the root does not exist.
     */
    static String actions(String root, String comp, long start, long end, FilterCriteria fc, boolean reverse) throws Exception {
        DsrDataReader reader = new DsrDataReader(root, comp, start, end, fc, reverse);
        List<String> names = new ArrayList<String>();
        DSRIRecord r;
        while (null != (r = reader.getNextRecord())) {
            names.add(r.getMainRecord().getAction());
        }
        reader.close();
        return String.join(",", names);
    }

    /**
     * Counts the descriptors the JVM holds open by listing procfs, so this needs a system that has
     * /proc.
     */
    static int openFiles() {
        return new File("/proc/self/fd").list().length;
    }

    @Test
    public void timeWindowInBothDirections() throws Exception {
        String root = tmp.getRoot().getPath();
        DSRAdmin.init(root, "WinComp");
        long t1 = System.currentTimeMillis();
        action(mainOnly("First", t1, 1)).write();
        // Start of the next whole second after t1, e.g. t1 = 12345678 gives 12346000.
        long second2 = (t1 / 1000 + 1) * 1000;
        // Sleeps until 20 ms into that second, so Second is written in a later second than First.
        Thread.sleep(second2 + 20 - System.currentTimeMillis());
        action(mainOnly("Second", second2, 2)).write();
        // Writes buffered records to disk before any reader opens the files.
        assertTrue(DSRAdmin.syncFlush());
        // Begins five seconds before First, so windows starting here cover both records.
        long all = t1 - 5000;

        assertEquals("First,Second", actions(root, "WinComp", all, second2 + 5000, null, false));
        assertEquals("Second,First", actions(root, "WinComp", all, second2 + 5000, null, true));
        // A window of exactly one second, from second2 to second2 + 999, holds only Second in
        // either direction.
        assertEquals("Second", actions(root, "WinComp", second2, second2 + 999, null, false));
        assertEquals("Second", actions(root, "WinComp", second2, second2 + 999, null, true));
        // Ending one millisecond before second2 leaves out Second.
        assertEquals("First", actions(root, "WinComp", all, second2 - 1, null, true));
        assertEquals("", actions(root, "WinComp", second2 + 2000, second2 + 3000, null, false));
        assertEquals("", actions(root, "WinComp", second2 + 2000, second2 + 3000, null, true));
        // A root that does not exist yields no records rather than an exception.
        assertEquals("", actions(new File(root, "missing").getPath(), "WinComp", all, second2 + 5000, null, false));
        // Path of the temporary root relative to the working directory; it must find the same two
        // records as the absolute path.
        String relative = new File("").getAbsoluteFile().toPath().relativize(tmp.getRoot().toPath()).toString();
        assertEquals("First,Second", actions(relative, "WinComp", all, second2 + 5000, null, false));

        // Opens and closes 20 reverse readers after reading just one record each. The small
        // allowed growth shows that close releases the files even when reading stops early.
        int before = openFiles();
        for (int i = 0; i < 20; i++) {
            DsrDataReader reader = new DsrDataReader(root, "WinComp", all, second2 + 5000, null, true);
            assertNotNull(reader.getNextRecord());
            reader.close();
        }
        assertTrue(openFiles() - before < 5);
    }

    /**
     * Builds a record whose response, CPU, DB and external times are chosen per call, plus one
     * external sub-record carrying extSystem for the ext-system filter.
     */
    static DSRRecord record(String transId, String action, String user, int resp, int cpu, int db, int ext, String extSystem) {
        DSRRecord rec = new DSRRecord();
        // The start time is now, so the record falls inside the windows the tests read.
        rec.setMainRecord(new DSRMainRecord(transId, action, user, null, System.currentTimeMillis(), 0, 0, resp, cpu, 0, db, ext, 0, 0));
        rec.addSubRecord(new DSRExternalRecord(10, 0, 0, "dest", null, extSystem, 0, null, "RFC"));
        return rec;
    }

    @Test
    public void filtersSelectTheirRecord() throws Exception {
        String root = tmp.getRoot().getPath();
        DSRAdmin.init(root, "FltComp");
        String guid = "0123456789ABCDEF0123456789ABCDEF";
        String rootId = "00112233445566778899AABBCCDDEEFF";
        DSRRecord alpha = record(guid, "ActionAlpha", "UA", 100, 5, 7, 50, "EXTA");
        DSRPassport pass = new DSRPassport();
        // The passport's root context id is what filter 4 matches, given in lower case.
        pass.setRootContextIdBytes(ConvertHelper.hexToByteArray(rootId));
        alpha.setPassport(pass);
        action(alpha).write();
        action(record(null, "ActionBeta", "UB", 20, 60, 70, 5, "EXTB")).write();
        action(record(null, null, "dora", 50, 20, 20, 20, "EXTC")).write(); // no action, passes no filter
        assertTrue(DSRAdmin.syncFlush());
        // From a minute back to a second ahead covers all three records.
        long start = System.currentTimeMillis() - 60000;
        long end = System.currentTimeMillis() + 1000;

        // Each filter sets one criterion and must select exactly one action.
        FilterCriteria[] filters = new FilterCriteria[14];
        String[] expected = new String[14];
        for (int i = 0; i < filters.length; i++) {
            filters[i] = new FilterCriteria();
        }
        // "ua" matches user "UA", so the user match ignores case.
        filters[0].setUser("ua"); expected[0] = "ActionAlpha";
        // "beta" selects "ActionBeta", so part of the action in another case is enough.
        filters[1].setAction("beta"); expected[1] = "ActionBeta";
        // addTransId and setTransId both select Alpha; the lower-case GUID is accepted as well.
        filters[2].addTransId(guid); expected[2] = "ActionAlpha";
        filters[3].setTransId(guid.toLowerCase()); expected[3] = "ActionAlpha";
        filters[4].setRootId(rootId.toLowerCase()); expected[4] = "ActionAlpha";
        filters[5].setExtSystem("extb"); expected[5] = "ActionBeta";
        // Worked case: minimum 60 keeps Alpha at 100 and drops Beta at 20 and the third record at
        // 50. The same holds for the bounds below, e.g. CPU max 10 keeps Alpha at 5 against 60 and
        // 20.
        filters[6].setRespTimeMin(60); expected[6] = "ActionAlpha";
        filters[7].setRespTimeMax(40); expected[7] = "ActionBeta";
        filters[8].setCpuTimeMin(50); expected[8] = "ActionBeta";
        filters[9].setCpuTimeMax(10); expected[9] = "ActionAlpha";
        filters[10].setDbTimeMin(50); expected[10] = "ActionBeta";
        filters[11].setDbTimeMax(10); expected[11] = "ActionAlpha";
        filters[12].setExtTimeMin(40); expected[12] = "ActionAlpha";
        filters[13].setExtTimeMax(10); expected[13] = "ActionBeta";
        for (int i = 0; i < filters.length; i++) {
            assertEquals("filter " + i, expected[i], actions(root, "FltComp", start, end, filters[i], false));
        }
    }

    @Test
    public void bothDirectionsGoOnPastHourFilesWithoutMatch() throws Exception {
        String root = tmp.getRoot().getPath();
        DSRAdmin.init(root, "Src");
        // A component directory built by hand; the reader is later called with "Rev" and looks in
        // Rev_java.
        File dir = tmp.newFolder("Rev_java");
        // Same name pattern and time zone the reader uses for hour files.
        SimpleDateFormat hour = new SimpleDateFormat("ddMMyyyyHH");
        hour.setTimeZone(Utils.timezone);
        long now = System.currentTimeMillis();
        // Walks from three hours back to now. Each pass writes two records into Src, flushes, and
        // moves the flushed files into Rev_java under the hour 'back' hours ago.
        for (int back = 3; back >= 0; back--) { // the hour file 'back' hours ago holds user U<back>
            if (back == 1) { // but this one is empty
                // Stands for the hour one hour ago, with no records at all.
                assertTrue(new File(dir, "Rev_java" + hour.format(new Date(now - 3600000L)) + ".txt").createNewFile());
                continue;
            }
            for (String a : new String[] {"A", "B"}) {
                DSRRecord rec = new DSRRecord();
                rec.setMainRecord(new DSRMainRecord(null, a + back, "U" + back, null, now, 0, 0, 1, 0, 0, 0, 0, 0, 0));
                action(rec).write();
            }
            assertTrue(DSRAdmin.syncFlush());
            String name = "Rev_java" + hour.format(new Date(now - back * 3600000L));
            // Moving every Src_java hour file empties Src_java, so the next pass renames only its
            // own records.
            for (File f : new File(root, "Src_java").listFiles()) {
                if (f.getName().startsWith("Src_java")) {
                    // Keeps the four-character extension, e.g. ".txt" or ".six", after the new
                    // hour name.
                    assertTrue(f.renameTo(new File(dir, name + f.getName().substring(f.getName().length() - 4))));
                }
            }
        }
        // Four hours back covers all the renamed hour files.
        long start = now - 4 * 3600000L;
        long end = System.currentTimeMillis() + 1000;
        FilterCriteria fc = new FilterCriteria();
        // U2 sits in the file two hours back. Read newest first, the reader passes the current
        // file and the empty one without a match and still reaches it.
        fc.setUser("U2"); // newest first passes two newer files without a match
        assertEquals("A2,B2", actions(root, "Rev", start, end, fc, false));
        assertEquals("B2,A2", actions(root, "Rev", start, end, fc, true));
        // Unfiltered and oldest first: the empty hour adds nothing, so there is no A1 or B1.
        assertEquals("A3,B3,A2,B2,A0,B0", actions(root, "Rev", start, end, null, false));
    }

    @Test
    public void componentsAreTheJavaDirectories() throws Exception {
        String root = tmp.getRoot().getPath();
        DSRAdmin.init(root, "CompOne");
        // A second component directory next to the CompOne directory that init uses.
        assertTrue(new File(root, "CompTwo_java").mkdir());
        // Named like a component but a plain file, so it must not be listed.
        assertTrue(new File(root, "fake_java").createNewFile());
        assertTrue(new File(root, "Other_DBI_java").mkdir());
        // Yields names without the _java suffix. Other_DBI_java is left out, as the expected array
        // shows.
        String[] comps = DsrDataReader.getAllAvailableComponents(root);
        Arrays.sort(comps);
        assertArrayEquals(new String[] {"CompOne", "CompTwo"}, comps);
        try {
            // A root that does not exist throws DsrReaderException here, unlike the data reader,
            // which returns nothing.
            DsrDataReader.getAllAvailableComponents(new File(root, "missing").getPath());
            fail();
        } catch (DsrReaderException e) { }
    }

    @Test
    public void hourFilesOfRangeAndSecondIndex() throws Exception {
        // Hours 10 to 13 of one day, the last hour of the day before, and one .six file for hour
        // 11.
        File dir = tmp.newFolder("Hc_java");
        for (String n : new String[] {"Hc_java0101202012.txt", "Hc_java0101202010.txt", "Hc_java0101202011.txt",
                "Hc_java0101202011.six", "Hc_java3112201923.txt", "Hc_java0101202013.txt"}) {
            new File(dir, n).createNewFile();
        }
        // The window runs from half an hour into hour 10 to ten minutes into hour 12. It keeps the
        // .txt files for hours 10, 11 and 12, and drops hour 13, the day before and the .six file.
        long start = DsrStatFileNameFilter.getTimestampFromFile("Hc_java0101202010.txt") + 30 * 60000;
        long end = DsrStatFileNameFilter.getTimestampFromFile("Hc_java0101202012.txt") + 10 * 60000;
        DsrStatFileNameFilter forward = new DsrStatFileNameFilter("Hc", dir.getAbsolutePath(), start, end, false);
        String[] names = dir.list(forward);
        // The filter also serves as the comparator, ascending by hour here.
        Arrays.sort(names, forward);
        assertArrayEquals(new String[] {"Hc_java0101202010.txt", "Hc_java0101202011.txt", "Hc_java0101202012.txt"}, names);
        DsrStatFileNameFilter reverse = new DsrStatFileNameFilter("Hc", dir.getAbsolutePath(), start, end, true);
        // The reverse comparator puts the newest hour first.
        Arrays.sort(names, reverse);
        assertEquals("Hc_java0101202012.txt", names[0]);
        try {
            // A start after the end is refused.
            new DsrStatFileNameFilter("Hc", dir.getAbsolutePath(), end, start, false);
            fail();
        } catch (DsrReaderException e) { }

        String root = tmp.getRoot().getPath();
        DSRAdmin.init(root, "IdxComp");
        action(mainOnly("One", System.currentTimeMillis(), 1)).write();
        action(mainOnly("Two", System.currentTimeMillis(), 2)).write();
        assertTrue(DSRAdmin.syncFlush());
        String[] files = new File(root, "IdxComp_java").list(new DsrStatFileNameFilter("IdxComp",
                new File(root, "IdxComp_java").getAbsolutePath(), System.currentTimeMillis() - 5000, System.currentTimeMillis(), false));
        File hourFile = new File(root, "IdxComp_java/" + files[files.length - 1]);
        // Start of the hour that the file name encodes.
        long hourStart = DsrStatFileNameFilter.getTimestampFromFile(hourFile.getName());
        // A time equal to the hour start reads from position 0; one millisecond earlier gives -1.
        assertEquals(0, new DsrIndexReader(new String[] {hourFile.getPath()}, hourStart).getReadPositionFromIndex());
        assertEquals(-1, new DsrIndexReader(new String[] {hourFile.getPath()}, hourStart - 1).getReadPositionFromIndex());
        // A time in the last millisecond of the hour maps to the file length, past all records,
        // unless the records were written in that final second.
        if (System.currentTimeMillis() - hourStart < 3599000) { // no record in the last second of the hour
            assertEquals(hourFile.length(), new DsrIndexReader(new String[] {hourFile.getPath()}, hourStart + 3599999).getReadPositionFromIndex());
        }

        byte[] raw = Files.readAllBytes(hourFile.toPath());
        int len = DSRConvert.twoByte2Int(raw, 4); // of the first main record
        // Inserts three bytes right after the first main record and raises its length field by
        // three, so the record still spans its new bytes.
        byte[] spliced = new byte[raw.length + 3];
        System.arraycopy(raw, 0, spliced, 0, len);
        System.arraycopy(new byte[] {99, 5, 7}, 0, spliced, len, 3); // a field unknown here, of the one-byte type
        System.arraycopy(raw, len, spliced, len + 3, raw.length - len);
        DSRConvert.int2TwoByte(len + 3, spliced, 4);
        // Reads the spliced bytes with an unbounded window. Both actions must come back, so the
        // unknown field is skipped and the second record stays aligned.
        DSRRecordsReader stream = new DSRRecordsReader(new BufferedInputStream(new ByteArrayInputStream(spliced)), 0, Long.MAX_VALUE);
        assertEquals("One", stream.readNextRecord().getMainRecord().getAction());
        assertEquals("Two", stream.readNextRecord().getMainRecord().getAction());
    }
}
