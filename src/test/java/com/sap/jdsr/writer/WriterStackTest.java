/*
 * Runs the writer API end to end. Record sets built through DsrFactory are written under a
 * dsr.root that points at a temporary folder for the whole class, flushed through the component
 * admin, and read back with the statistics reader helpers. The root is shared by all tests, so
 * each test uses its own component name and finds only its own component directory. Other tests
 * cover the listener's text commands, per-component trace files, settings checks, GUID creation,
 * the stat file limit and the debug trace file.
 */
package com.sap.jdsr.writer;

import static com.sap.jdsr.statistics.StatisticsStackTest.listenerPort;
import static com.sap.jdsr.statistics.StatisticsStackTest.readAll;
import static com.sap.jdsr.statistics.StatisticsStackTest.request;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sap.jdsr.statistics.DSRIExternalRecord;
import com.sap.jdsr.statistics.DSRIRecord;
import com.sap.jdsr.statistics.reader.DsrReaderException;

/** the writer stack, with -Ddsr.root pointing at a temporary directory */
public class WriterStackTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set once before any test and read by the helpers below.
     */
    static String root;

    @BeforeClass
    public static void setRoot() {
        root = tmp.getRoot().getPath();
        System.setProperty("dsr.root", root);
    }

    /**
     * Builds a record set with start time now, user BOB, CPU time of half respTime and a new
     * transaction id, plus call sub-record 0 with the given destination and call time.
     */
    static DsrIRecordSet recordSet(String comp, String action, int respTime, String dest, int callTime) {
        DsrIRecordSet rs = DsrFactory.makeDsrRecordSet(comp);
        DsrIMainRecord m = rs.getMainRecord();
        m.setStartTime();
        m.setAction(action);
        m.setUserId("BOB");
        m.setRespTime(respTime);
        m.setCpuTime(respTime / 2);
        m.setNewTransId();
        DsrISubRecordCall1 c = rs.getCall1RecordByNumber(0);
        c.setDestination(dest);
        c.setCallTime(callTime);
        c.setComponentType("RFC");
        c.setComponentName("EXTSYS");
        return rs;
    }

    /** flushes a component and waits until its flush thread has written the hour file */
    static List<DSRIRecord> flushAndRead(String comp, int expected) throws Exception {
        long start = System.currentTimeMillis() - 60000;
        // The flush only starts the work, so this polls every 20 ms, up to 100 times, until enough
        // records can be read. After that it returns whatever the last read gave.
        assertTrue(DsrAdmin.getComponentAdmin(comp).flush());
        List<DSRIRecord> back = null;
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            try {
                back = readAll(root, comp, start);
            } catch (DsrReaderException e) {
                continue; // the index file is being written
            }
            if (back.size() >= expected) {
                break;
            }
        }
        return back;
    }

    @Test
    public void recordSetsComeBackThroughReader() throws Exception {
        DsrIRecordSet first = recordSet("WrComp", "StepOne", 300, "DEST1", 40);
        DsrIRecordSet second = recordSet("WrComp", "StepTwo", 500, "DEST2", 70);
        assertTrue(first.write());
        assertTrue(second.write());
        DsrIRecordSet noStart = DsrFactory.makeDsrRecordSet("WrComp");
        noStart.getMainRecord().setAction("NoStart");
        // Refused because no start time was set on its main record.
        assertFalse(noStart.write());

        List<DSRIRecord> back = flushAndRead("WrComp", 2);
        assertEquals(2, back.size());
        assertEquals("StepOne", back.get(0).getMainRecord().getAction());
        assertEquals(300, back.get(0).getMainRecord().getRespTime());
        // 150 is half the 300 ms response time, as recordSet derives it.
        assertEquals(150, back.get(0).getMainRecord().getCpuTime());
        assertEquals("BOB", back.get(0).getMainRecord().getUserId());
        assertEquals(first.getMainRecord().getTransId(), back.get(0).getMainRecord().getTransId());
        DSRIExternalRecord call = back.get(0).getExternalRecords()[0];
        assertEquals("DEST1", call.getDestination());
        assertEquals(40, call.getCallTime());
        assertEquals("RFC", call.getTypeString());
        assertEquals("EXTSYS", call.getSystemId());
        assertEquals("StepTwo", back.get(1).getMainRecord().getAction());
        assertEquals(500, back.get(1).getMainRecord().getRespTime());
        assertEquals("DEST2", back.get(1).getExternalRecords()[0].getDestination());
    }

    @Test
    public void certRecordFilledAgainWritesItsNewValues() throws Exception {
        // The same record set and cert record 1 are reused for two writes with new values each
        // time.
        DsrIRecordSetEx rs = DsrFactory.makeDsrRecordSetEx("CxComp");
        DsrISubRecordCertEx cx = rs.getCertRecordExByNumber(1);
        for (String n : new String[] {"1", "2"}) {
            rs.getMainRecord().setStartTime();
            rs.getMainRecord().setAction("Step" + n);
            // A 32-character transaction id made of a single repeated digit.
            cx.setTransId(n.repeat(32));
            cx.setClient(n + "00");
            cx.setConnectionId("CID" + n);
            assertTrue(rs.write());
        }
        assertEquals(2, flushAndRead("CxComp", 2).size());
        StringBuilder text = new StringBuilder();
        for (File f : new File(root, "CxComp_java").listFiles()) {
            // Only hour files: the component prefix, ten digits and .txt.
            if (f.getName().matches("CxComp_java\\d{10}\\.txt")) {
                // ISO-8859-1 maps each byte to one character, so binary record bytes never break
                // the text search.
                text.append(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1"));
            }
        }
        assertTrue(text.toString().contains("2".repeat(32)));
        assertTrue(text.toString().contains("200"));
        assertTrue(text.toString().contains("CID2"));
    }

    @Test
    public void listenerServesRegisteredComponents() throws Exception {
        DsrIComponentStaticData data = DsrFactory.makeDsrComponentStaticData();
        data.addComponentType("J2EE");
        data.addComponentVersion("7.1");
        data.addActionType(1, "HTTP", "HTTP request");
        data.addServiceType(2, "Web", "Web container");
        data.addLinkedSystem("SYS");
        data.addTracePath("/tmp/trace1");
        data.addTraceFileName("file1.trc");
        data.addTraceFilePattern("*.trc");
        assertTrue(DsrFactory.setComponentStaticData("LsComp", data));

        // The listener's port, read from dsrports.txt under the root.
        int port = listenerPort(new File(root, "dsrports.txt"));
        assertTrue(port > 0);
        // Registered static data makes the component show up as active.
        assertTrue(request(port, "get active").contains("LsComp"));
        assertEquals("<componentstaticdata> <component> LsComp </component> <type> J2EE </type> "
                + "<version> 7.1 </version> <linkedsystems> \"SYS\" </linkedsystems> <tracepaths> \"/tmp/trace1\" </tracepaths> "
                + "<tracefilenames> \"file1.trc\" </tracefilenames> <tracefilepatterns> \"*.trc\" </tracefilepatterns> <actiontypes> <action> <id> 1 </id> "
                + "<shortdescription> HTTP </shortdescription> <longdescription> HTTP request </longdescription> </action> "
                + "</actiontypes> <servicetypes> <service> <id> 2 </id> <shortdescription> Web </shortdescription> "
                + "<longdescription> Web container </longdescription> </service> </servicetypes> </componentstaticdata> ",
                request(port, "get componentstatic LsComp"));
        assertEquals("2.1", request(port, "get version"));
        // The listener changes the global trace message count, as the next assertion reads back.
        assertEquals("set maxmessagecount to 5", request(port, "set maxmessagecount 5"));
        assertEquals(5, DsrAdmin.getTraceMessageMaxCount());
        assertEquals("set failed \"invalid target specified\"", request(port, "set bogus"));

        assertTrue(recordSet("LsComp", "Flushed", 10, "D", 1).write());
        // After the listener's flush reply, the record can be read without polling.
        assertEquals("flush ok", request(port, "flush LsComp"));
        assertEquals(1, readAll(root, "LsComp", System.currentTimeMillis() - 60000).size());
        assertEquals("flush failed \"no such component\"", request(port, "flush nosuch"));
        assertEquals("get componentstatic failed \"no such component\"", request(port, "get componentstatic nosuch"));
    }

    /**
     * A trace with fixed module data; only the component, level and message vary.
     */
    static DsrITrace trace(final String comp, final int level, final String message) {
        return new DsrITrace() {
            public int getTraceLevel() { return level; }
            public String getComponentName() { return comp; }
            public String getModuleName() { return "module"; }
            public String getModuleType() { return "type"; }
            public int getVersion() { return 1; }
            public String getExternalAccess() { return null; }
            public String GetTransId() { return "0123456789ABCDEF0123456789ABCDEF"; }
            public int getDuration() { return 5; }
            public String getMessage() { return message; }
        };
    }

    /**
     * Joins the trace files of one component: its _java_ prefix and the T.trc ending.
     */
    static String traceText(String comp) throws Exception {
        File[] files = new File(root, comp + "_java").listFiles();
        StringBuilder sb = new StringBuilder();
        for (File f : files) {
            if (f.getName().startsWith(comp + "_java_") && f.getName().endsWith("T.trc")) {
                sb.append(new String(Files.readAllBytes(f.toPath())));
            }
        }
        return sb.toString();
    }

    @Test
    public void applicationTraceGoesToEachComponentsOwnFile() throws Exception {
        // Each component's trace lands only in its own directory.
        DsrFactory.dsrTraceLow(trace("TrA", DsrITrace.traceLevelLow, "message of A"));
        DsrFactory.dsrTraceLow(trace("TrB", DsrITrace.traceLevelLow, "message of B"));
        // A low-level trace passed to the medium call is not written.
        DsrFactory.dsrTraceMed(trace("TrA", DsrITrace.traceLevelLow, "below medium"));
        DsrFactory.dsrTraceHi(trace("TrB", DsrITrace.traceLevelHigh, "high of B"));
        String a = traceText("TrA");
        String b = traceText("TrB");
        // 12 is the length of "message of A".
        assertTrue(a, a.contains("Message(12): message of A"));
        assertFalse(a, a.contains("of B"));
        assertFalse(a, a.contains("below medium"));
        assertTrue(b, b.contains("Message(12): message of B"));
        assertTrue(b, b.contains("high of B"));
    }

    @Test
    public void checkSettingsNamesEachFault() throws Exception {
        try {
            // Passes with dsr.root pointing at the temporary root. The later cases each trigger
            // their own exception type.
            DsrFactory.checkJdsrSettings();
            System.clearProperty("dsr.root");
            try {
                DsrFactory.checkJdsrSettings();
                fail();
            } catch (DsrExceptionSettingFailedQueryRootProperty e) { }
            System.setProperty("dsr.root", new File(root, "missing").getPath());
            try {
                DsrFactory.checkJdsrSettings();
                fail();
            } catch (DsrExceptionSettingNonExistingRootDir e) { }
            // a directory named .jdsrtest that cannot be deleted makes the root unwritable for the check
            File blocked = tmp.newFolder("blocked");
            assertTrue(new File(blocked, ".jdsrtest/inside").mkdirs());
            System.setProperty("dsr.root", blocked.getPath());
            try {
                DsrFactory.checkJdsrSettings();
                fail();
            } catch (DsrExceptionSettingNonWriteableRootDir e) { }
        } finally {
            // Restores the root for the tests that follow.
            System.setProperty("dsr.root", root);
        }
    }

    @Test
    public void guidsAreNewHexStrings() {
        String a = DsrFactory.makeGuid();
        String b = DsrFactory.makeGuid();
        assertEquals(32, a.length());
        // 32 hex digits, and two calls give different values.
        assertTrue(a, a.matches("[0-9A-Fa-f]{32}"));
        assertNotEquals(a, b);
    }

    @Test
    public void fileLimitKeepsWholeHourPairs() throws Exception {
        // A limit of one for this component only, through a property named after it.
        System.setProperty("dsr.statfilelimit.LimComp", "1");
        File dir = new File(root, "LimComp_java");
        assertTrue(dir.mkdirs());
        for (int h = 10; h < 14; h++) {
            // Four old hour pairs of .txt and .six files made before the write.
            new File(dir, "LimComp_java01012020" + h + ".txt").createNewFile();
            new File(dir, "LimComp_java01012020" + h + ".six").createNewFile();
        }
        assertTrue(recordSet("LimComp", "Kept", 10, "D", 1).write());
        assertEquals(1, flushAndRead("LimComp", 1).size());
        String[] left = dir.list();
        Arrays.sort(left);
        // After write and flush, one .six, one .txt and dsrlastrec.txt remain, in sorted order.
        assertEquals(3, left.length);
        assertTrue(left[0].endsWith(".six"));
        assertTrue(left[1].endsWith(".txt"));
        assertEquals("dsrlastrec.txt", left[2]);
    }

    @Test
    public void debugTraceReachesTraceFile() throws Exception {
        File f = tmp.newFile("debug.trc");
        DsrAdmin.setTraceFileName(f.getPath());
        DsrAdmin.setTraceMessageMaxCount(1);
        // Turns the debug trace on for one call, then off again in finally so other tests do not
        // trace.
        DsrAdmin.traceFlag = 1;
        try {
            DsrAdmin.trace("DbgComp", "debug message");
        } finally {
            DsrAdmin.traceFlag = 0;
        }
        String text = new String(Files.readAllBytes(f.toPath()));
        assertTrue(text, text.contains("DbgComp") && text.contains("debug message"));
    }
}
