/*
 * End-to-end tests of the statistics stack against a temporary folder. DSRAdmin.init creates the
 * component directory "<comp>_java" and sets a bit in dsrports.txt for a loopback listener. The
 * tests find that port with listenerPort and talk to the listener through request. Records are
 * written through DSRAction, flushed, and read back with readAll. StatisticsBeforeInitTest also
 * uses the action and mainOnly helpers. tearDown releases the admin after each test, so the next
 * test's init starts fresh.
 */
package com.sap.jdsr.statistics;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.shared.DsrRegistry;
import com.sap.jdsr.shared.xi.MessageMeasuringPoint;
import com.sap.jdsr.statistics.reader.DsrDataReader;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StatisticsStackTest {

    /**
     * Each test gets a new, empty root folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Runs after every test. Release is also expected to clear the port bit, as the port test
        // checks.
        DSRAdmin.release();
    }

    /** the ports whose bits are set in a port file */
    public static int listenerPort(File portFile) throws Exception {
        // Bits are read high bit first, so byte i, bit k gives port i*8+k; for example, 0x40 in
        // byte 1 gives port 9. Only the first set bit is returned, and -1 is returned when no bit
        // is set.
        byte[] b = Files.readAllBytes(portFile.toPath());
        for (int i = 0; i < b.length; i++) {
            for (int k = 0; k < 8; k++) {
                if (0 != (b[i] & (128 >> k))) {
                    return i * 8 + k;
                }
            }
        }
        return -1;
    }

    /** sends one request to a listener on loopback and returns its whole answer */
    public static String request(int port, String command) throws Exception {
        // The command is sent with no terminator, and the answer is read until end of stream, so
        // the listener has to close the connection after it replies. The 5-second read timeout
        // keeps a silent listener from hanging the test.
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.setSoTimeout(5000);
            OutputStream os = s.getOutputStream();
            os.write(command.getBytes("UTF-8"));
            os.flush();
            InputStream is = s.getInputStream();
            StringBuilder sb = new StringBuilder();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                sb.append(new String(buf, 0, n, "UTF-8"));
            }
            return sb.toString();
        }
    }

    @Test
    public void listenerListsActionAndServiceTypesOfStaticData() throws Exception {
        String root = tmp.getRoot().getPath();
        DSRAdmin.init(root, "StatComp");
        int port = listenerPort(new File(root, "dsrports.txt"));
        // The long form lists each action and service type with its id, short description and long
        // description.
        String r = request(port, "get componentstaticlong");
        assertTrue(r, r.contains("<component> StatComp </component>"));
        assertTrue(r, r.contains("<action> <id> 102 </id> <shortdescription> HTTPS </shortdescription> "
                + "<longdescription> Processing request via https protocol </longdescription> </action>"));
        assertTrue(r, r.contains("<service> <id> 114 </id> <shortdescription> XI processing </shortdescription> "
                + "<longdescription> XI message processing </longdescription> </service>"));
    }

    /** reads back all records of a component written in the last minute */
    public static List<DSRIRecord> readAll(String root, String comp, long start) throws Exception {
        // The reader window runs from the given start to one second after now. It is drained until
        // getNextRecord returns null and then closed.
        DsrDataReader reader = new DsrDataReader(root, comp, start, System.currentTimeMillis() + 1000, null, false);
        List<DSRIRecord> result = new ArrayList<DSRIRecord>();
        DSRIRecord r;
        while (null != (r = reader.getNextRecord())) {
            result.add(r);
        }
        reader.close();
        return result;
    }

    public static DSRAction action(DSRRecord rec) {
        DSRAction a = new DSRAction();
        a.setDSRRecord(rec);
        return a;
    }

    public static DSRRecord mainOnly(String action, long start, int respTime) {
        DSRRecord rec = new DSRRecord();
        // Only the action name, start and response time vary. The user is fixed, the trans id and
        // extra info are null, and every other number is 0.
        rec.setMainRecord(new DSRMainRecord(null, action, "USER1", null, start, 0, 0, respTime, 0, 0, 0, 0, 0, 0));
        return rec;
    }

    @Test
    public void initSetsPortBitAndReleaseClearsIt() throws Exception {
        String root = tmp.getRoot().getPath();
        DSRAdmin.init(root, "PortComp");
        assertTrue(new File(root, "PortComp_java").isDirectory());
        File portFile = new File(root, "dsrports.txt");
        int port = listenerPort(portFile);
        assertTrue(port > 0);
        // "get active" must name the component just initialised.
        assertEquals("<activecomponents> PortComp </activecomponents>", request(port, "get active"));
        DSRAdmin.release();
        assertEquals(-1, listenerPort(portFile));
    }

    @Test
    public void recordsComeBackFieldByField() throws Exception {
        String root = tmp.getRoot().getPath();
        DSRAdmin.init(root, "RecComp");
        // Set one second back, so start+10 and start+20 both lie within readAll's window.
        long start = System.currentTimeMillis() - 1000;

        DSRRecord first = new DSRRecord();
        // The first record carries every part a record can have: main, external, passport, portal,
        // XI and HTTP. The second carries only a main part, so the test checks that absent parts
        // come back empty or null.
        first.setMainRecord(new DSRMainRecord("0123456789ABCDEF0123456789ABCDEF", "ActionOne", "USER1", "info one",
                start + 10, DSRActionStaticData.SERVICE_WEB, DSRActionStaticData.ACTION_HTTP, 120, 30, 4096, 7, 50, 300, 400));
        first.addSubRecord(new DSRExternalRecord(45, 11, 22, "http://dest", "call info", "EXTSYS", 3,
                new byte[] {1, 2, 3, 4}, DSRIExternalRecord.TYPE_STR_HTTPS));
        first.setPassport(new DSRPassport(3, 1, "SYS1", 7, "ALICE", "PassAction", 12, "PREV", 
                "FEDCBA9876543210FEDCBA9876543210", "001", 2, null, null, 0));
        first.setPortalRecord(new DSRPortalRecord("pcd:portal/page"));
        first.setXIRecord(new DSRXiStatWrapper("MSG1", "OUT", "fromParty", "fromService", "toParty", "toService",
                "toAction", "toType", "EO", 2, 1234L, 5000L, 6000L,
                new MessageMeasuringPoint[] {new MessageMeasuringPoint("point1", 1, 2, 33L)}));
        DSRHTTPRecord http = new DSRHTTPRecord();
        http.setHttpRequestId("REQ-42");
        first.setHttpRecord(http);
        action(first).write();
        action(mainOnly("ActionTwo", start + 20, 80)).write();
        // The read happens only after the synchronous flush reports success.
        assertTrue(DSRAdmin.syncFlush());

        List<DSRIRecord> back = readAll(root, "RecComp", start);
        // Records must come back in the order they were written.
        assertEquals(2, back.size());
        DSRIMainRecord m = back.get(0).getMainRecord();
        assertEquals("ActionOne", m.getAction());
        assertEquals("0123456789ABCDEF0123456789ABCDEF", m.getTransId());
        assertEquals("USER1", m.getUserId());
        assertEquals("info one", m.getAddInfo());
        assertEquals(start + 10, m.getStartTime());
        assertEquals(DSRActionStaticData.SERVICE_WEB, m.getServiceType());
        assertEquals(DSRActionStaticData.ACTION_HTTP, m.getActionType());
        assertEquals(120, m.getRespTime());
        assertEquals(30, m.getCpuTime());
        assertEquals(4096, m.getAllocMem());
        assertEquals(7, m.getDbTime());
        assertEquals(50, m.getExternalTime());

        DSRIExternalRecord[] ext = back.get(0).getExternalRecords();
        assertEquals(1, ext.length);
        assertEquals(45, ext[0].getCallTime());
        assertEquals(11, ext[0].getReceivedBytes());
        assertEquals(22, ext[0].getSentBytes());
        assertEquals("http://dest", ext[0].getDestination());
        assertEquals("call info", ext[0].getAddInfo());
        assertEquals("EXTSYS", ext[0].getSystemId());
        // The type constant TYPE_STR_HTTPS reads back as the string "HTTPS".
        assertEquals("HTTPS", ext[0].getTypeString());
        assertEquals(3, ext[0].getConnectionCounter());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, ext[0].getConnectionId());

        assertEquals("SYS1", back.get(0).getPassportRecord().getCompName());
        assertEquals("ALICE", back.get(0).getPassportRecord().getUserId());
        assertEquals("PassAction", back.get(0).getPassportRecord().getAction());
        assertEquals("pcd:portal/page", back.get(0).getPortalRecord().getPcdId());
        assertEquals("MSG1", back.get(0).getXIRecord().getMessageId());
        assertEquals("toService", back.get(0).getXIRecord().getToServiceName());
        assertEquals(1234L, back.get(0).getXIRecord().getMessageSize());
        assertEquals("point1", back.get(0).getXIRecord().getMeasuringPoints()[0].getMeasuringPoint());
        assertEquals("REQ-42", back.get(0).getHttpRecord().getHttpRequestId());

        DSRIRecord second = back.get(1);
        assertEquals("ActionTwo", second.getMainRecord().getAction());
        assertEquals(80, second.getMainRecord().getRespTime());
        assertEquals(0, second.getExternalRecords().length);
        assertNull(second.getPassportRecord());
        assertNull(second.getHttpRecord());
        // A flush also writes dsrlastrec.txt into the component directory.
        assertTrue(new File(root, "RecComp_java/dsrlastrec.txt").isFile());
    }

    @Test
    public void recordAtTheBufferEdgeKeepsItsExternalRecord() throws Exception {
        String root = tmp.getRoot().getPath();
        DSRAdmin.init(root, "EdgeComp");
        long start = System.currentTimeMillis() - 1000;
        // Every one of the 11042 records carries one external record. The test expects each to
        // come back with it, even the record whose parts were split where the buffer filled.
        for (int i = 0; i < 11042; i++) {
            DSRRecord rec = mainOnly("order", start, 1); // 56 + 39 bytes: the 11038th main fits, its call not
            rec.addSubRecord(new DSRExternalRecord(5, 0, 0, "DEST", "p", "SYS", 0, null, "RFC"));
            action(rec).write();
        }
        // Polls for up to 500 × 10 ms = 5 s, until the flush started by the full buffer has
        // finished, before forcing the final flush.
        for (int i = 0; i < 500 && !DSRAdmin.isFlushCompleted(); i++) {
            Thread.sleep(10); // the full buffer's flush
        }
        assertTrue(DSRAdmin.syncFlush());
        List<DSRIRecord> back = readAll(root, "EdgeComp", start);
        assertEquals(11042, back.size());
        for (DSRIRecord r : back) {
            assertEquals(1, r.getExternalRecords().length);
        }
    }

    @Test
    public void registeredRecordListenerIsToldOfEachRecord() throws Exception {
        DSRAdmin.init(tmp.getRoot().getPath(), "LsnComp");
        final List<DSRIRecord> told = new ArrayList<DSRIRecord>();
        // The listener is told during write, before any flush. It gets the same record instances,
        // in write order.
        DsrRegistry.setExternalRecordListener(new com.sap.jdsr.shared.ExternalRecordListener() {
            public void newDsrRecordCreated(DSRIRecord record) {
                told.add(record);
            }
        });
        try {
            DSRRecord a = mainOnly("A", System.currentTimeMillis(), 5);
            DSRRecord b = mainOnly("B", System.currentTimeMillis(), 6);
            action(a).write();
            action(b).write();
            assertEquals(2, told.size());
            assertSame(a, told.get(0));
            assertSame(b, told.get(1));
        } finally {
            DsrRegistry.setExternalRecordListener(null);
        }
    }

    @Test
    public void listenerAnswersCollectorRequests() throws Exception {
        String root = tmp.getRoot().getPath();
        DSRAdmin.init(root, "LisComp");
        int port = listenerPort(new File(root, "dsrports.txt"));
        // The listener answers "2.1" to the version request. "get lastchange" must be epoch
        // seconds within a minute of now. An unknown target and a bare "get" must both come back
        // as failures.
        assertEquals("2.1", request(port, "get version"));
        long lastChange = Long.parseLong(request(port, "get lastchange"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - lastChange) < 60);
        String stat = request(port, "get componentstatic");
        assertTrue(stat, stat.startsWith("<componentstaticdata> <component> LisComp </component> <type> SAPJ2ENode </type>"));
        assertTrue(stat, stat.contains("<service> <id> 120 </id> <shortdescription> Async action </shortdescription>"));
        assertEquals("get failed \"invalid target specified\"", request(port, "get bogus"));
        assertTrue(request(port, "get").startsWith("get failed"));

        action(mainOnly("Flushed", System.currentTimeMillis(), 9)).write();
        File compDir = new File(root, "LisComp_java");
        // The "flush" command writes the buffered record, so it can be read back without an API
        // flush.
        assertEquals("flush ok", request(port, "flush"));
        assertEquals(1, readAll(root, "LisComp", System.currentTimeMillis() - 60000).size());
        assertEquals(3, compDir.list().length); // hour file, its index and dsrlastrec.txt
    }

    @Test
    public void staticDataNamesTypesAndLinkedSystems() {
        // getLinkedSystems is expected to yield the value of this system property, which is
        // removed afterwards so other tests don't see it. Unknown ids such as 999 map to UNKNOWN.
        System.setProperty("SAPSYSTEMNAME", "J2E");
        try {
            assertEquals("HTTPS", DSRActionStaticData.getActionName(DSRActionStaticData.ACTION_HTTPS));
            assertEquals("Portal", DSRActionStaticData.getServiceName(DSRActionStaticData.SERVICE_PORTAL));
            assertEquals(DSRActionStaticData.UNKNOWN, DSRActionStaticData.getActionName(999));
            assertEquals(DSRActionStaticData.UNKNOWN, DSRActionStaticData.getServiceName(999));
            assertEquals(Collections.singletonList("J2E"), Collections.list(DSRActionStaticData.getLinkedSystems()));
        } finally {
            System.clearProperty("SAPSYSTEMNAME");
        }
    }

    @Test
    public void activeActionsComeFromRegisteredHandler() {
        // The numeric service and action types given here must come back as the names "EJB
        // Request" and "RFC". After unregistering, getAllActiveActions returns null.
        final DSRActiveAction running = new DSRActiveAction("S1", "doWork", DSRActionStaticData.SERVICE_EJB,
                DSRActionStaticData.ACTION_RFC, "app", 1000L, true, 1500L, "RFC", "DEST", "FUNC");
        DSRActiveActionsHandler.registerInternalHandler(new DSRActiveActionsInternal() {
            public DSRActiveAction[] getCurrentActiveActions() {
                return new DSRActiveAction[] {running};
            }
        });
        DSRActiveAction[] all = DSRActiveActionsHandler.getAllActiveActions();
        assertEquals("RFC", all[0].getDSRActionType());
        assertEquals("EJB Request", all[0].getDSRServiceType());
        DSRActiveActionsHandler.unregisterInternalHandler();
        assertNull(DSRActiveActionsHandler.getAllActiveActions());
    }

    @Test
    public void maxFileCountRemovesOlderHourFilesAtFlush() throws Exception {
        String root = tmp.getRoot().getPath();
        DSRAdmin.init(root, "MaxComp");
        File compDir = new File(root, "MaxComp_java");
        // Two pairs of empty .txt and .six files named like older hour files of this component.
        for (String old : new String[] {"MaxComp_java0101202000", "MaxComp_java0201202000"}) {
            new File(compDir, old + ".txt").createNewFile();
            new File(compDir, old + ".six").createNewFile();
        }
        // With a limit of 1, the flush must delete the older pairs. The limit is set back to 4 in
        // finally, so later tests keep the larger count.
        DSRAdmin.setMaxFileCount(1);
        try {
            action(mainOnly("Keep", System.currentTimeMillis(), 1)).write();
            assertTrue(DSRAdmin.syncFlush());
        } finally {
            DSRAdmin.setMaxFileCount(4);
        }
        assertFalse(new File(compDir, "MaxComp_java0101202000.txt").exists());
        assertFalse(new File(compDir, "MaxComp_java0201202000.six").exists());
        // Only the current hour's files and the last-record file remain.
        assertEquals(3, compDir.list().length);
    }

    @Test
    public void traceFileReceivesMessagesWhileFlagIsSet() throws Exception {
        File traceFile = tmp.newFile("dsr.trc");
        // A message is written only while traceFlag is set. Both traceFlag and the trace file are
        // static, so they are reset in finally before the file is read.
        DSRTrace.setTraceFile(traceFile.getPath());
        DSRTrace.setTraceMsgs(1);
        DSRTrace.trace("not traced");
        DSRTrace.traceFlag = 1;
        try {
            DSRTrace.trace("traced message");
        } finally {
            DSRTrace.traceFlag = 0;
            DSRTrace.setTraceFile(null);
        }
        String text = new String(Files.readAllBytes(traceFile.toPath()));
        assertTrue(text, text.contains("traced message"));
        assertFalse(text, text.contains("not traced"));
    }
}
