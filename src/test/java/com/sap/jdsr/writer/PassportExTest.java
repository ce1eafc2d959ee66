/*
 * Checks the extended passport and its entries. A passport filled by filled() is encoded in both
 * net forms, decoded into a fresh passport with setByNetPassport, and compared field by field. The
 * entry helper builds entries from an entry type, application id, data item id and typed value;
 * tests attach them, search and clear them with partial template entries, and encode them to net
 * and file representations. dsr.root points at a temporary folder for the whole class before any
 * test runs, since one test writes a record set. Setters given values out of range must throw
 * DsrExceptionFormat.
 */
package com.sap.jdsr.writer;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sap.jdsr.util.ConvertHelper;

public class PassportExTest {

    /**
     * One folder for the class; the class rule creates it before the BeforeClass method reads its
     * path.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void setRoot() {
        System.setProperty("dsr.root", tmp.getRoot().getPath());
    }

    /**
     * Mixed-case GUID; assertBaseFields expects getTransId to return it unchanged, case included.
     */
    static final String GUID = "0123456789abcdef0123456789ABCDEF";
    static final String CONN = "FFEEDDCCBBAA99887766554433221100";

    /**
     * A negative appId leaves the application id unset, as system entries need. The value is cast
     * by valueType, and any type not listed is stored as a string.
     */
    static DsrIPassportExEntry entry(int entryType, int appId, int dataItemId, int valueType, Object value) throws Exception {
        DsrIPassportExEntry e = DsrFactory.makeExEntry();
        e.setEntryType(entryType);
        if (0 <= appId) {
            e.setApplicationId(appId);
        }
        e.setDataItemId(dataItemId);
        e.setValueType(valueType);
        if (DsrIPassportExEntry.DsrPassportExValueTypeInt32 == valueType) {
            e.setInt32Value((Integer) value);
        } else if (DsrIPassportExEntry.DsrPassportExValueTypeInt16 == valueType) {
            e.setUInt16Value((Integer) value);
        } else if (DsrIPassportExEntry.DsrPassportExValueTypeGuid == valueType) {
            e.setGuidValue((String) value);
        } else {
            e.setStringValue((String) value);
        }
        return e;
    }

    static DsrIPassportEx filled() {
        DsrIPassportEx p = DsrFactory.makeDsrPassportEx();
        // Chosen so that isSATSetInTraceFlag reports true in assertBaseFields.
        p.setTraceFlag(0x0401);
        p.setCompName("SYS2");
        p.setPrevCompName("PREV");
        p.setUserId("CAROL");
        p.setAction("ACT");
        p.setActionType(3);
        p.setService(9);
        p.setTransId(GUID);
        p.setClient("100");
        p.setConnectionIdBytes(ConvertHelper.hexToByteArray(CONN));
        p.setConnectionCounter(5);
        return p;
    }

    /**
     * The fields both net forms must carry; client and connection fields are checked only for the
     * extended form.
     */
    static void assertBaseFields(DsrIPassportEx p) {
        assertEquals(0x0401, p.getTraceFlag());
        assertTrue(p.isSATSetInTraceFlag());
        assertEquals("SYS2", p.getCompName());
        assertEquals("PREV", p.getPrevCompName());
        assertEquals("CAROL", p.getUserId());
        assertEquals("ACT", p.getAction());
        assertEquals(3, p.getActionType());
        assertEquals(9, p.getService());
        assertEquals(GUID, p.getTransId());
    }

    @Test
    public void netFormsComeBackFieldByField() throws Exception {
        DsrIPassportEx p = filled();

        DsrIPassportEx v2 = DsrFactory.makeDsrPassportEx();
        assertTrue(v2.setByNetPassport(p.getNetPassport()));
        assertBaseFields(v2);

        // Two application entries (app 7 item 20 string, app 8 item 21 int) and one system entry
        // (item 300, value -77).
        p.setExEntry(entry(3, 7, 20, DsrIPassportExEntry.DsrPassportExValueTypeString, "app value"));
        p.setExEntry(entry(2, -1, 300, DsrIPassportExEntry.DsrPassportExValueTypeInt32, -77));
        p.setExEntry(entry(3, 8, 21, DsrIPassportExEntry.DsrPassportExValueTypeInt32, 5));
        DsrIPassportEx v3 = DsrFactory.makeDsrPassportEx();
        assertTrue(v3.setByNetPassport(p.getNetPassportEx()));
        assertBaseFields(v3);
        assertEquals("100", v3.getClientNumber());
        assertEquals(CONN, v3.getConnectionId());
        assertEquals(5, v3.getConnectionCounter());
        // The template's value differs in case from the stored "app value", yet exactly one entry
        // is found, and it keeps its own value.
        DsrIPassportExEntry[] app = v3.getExEntry(entry(3, 7, 20, DsrIPassportExEntry.DsrPassportExValueTypeString, "APP VALUE"));
        assertEquals(1, app.length);
        assertEquals("app value", app[0].getStringValue());
        // A template with only the entry type set selects every system entry, here the single one.
        DsrIPassportExEntry filter = DsrFactory.makeExEntry();
        filter.setEntryType(2);
        DsrIPassportExEntry[] sys = v3.getExEntry(filter);
        assertEquals(1, sys.length);
        assertEquals(300, sys[0].getDataItemId());
        assertEquals(-77, sys[0].getInt32Value());

        DsrIPassportExEntry appType = DsrFactory.makeExEntry();
        appType.setEntryType(3);
        p.getExEntry(appType)[0].setValueType(DsrIPassportExEntry.DsrPassportExValueTypeGuid); // no GUID: no net form now
        DsrIPassportEx rest = DsrFactory.makeDsrPassportEx();
        assertTrue(rest.setByNetPassport(p.getNetPassportEx()));
        // Only the int32 application entry with value 5 is left; the system entry still comes
        // back.
        assertEquals(1, rest.getExEntry(appType).length);
        assertEquals(5, rest.getExEntry(appType)[0].getInt32Value());
        assertEquals(1, rest.getExEntry(filter).length);
    }

    @Test
    public void connectionIdIsOneFieldForDecodeCopyAndClear() throws Exception {
        // Decodes the connection id as bytes, copies it through setByPassport as hex, and clears
        // it. Both the hex and byte forms must follow, since they are one field.
        DsrIPassportEx d = DsrFactory.makeDsrPassportEx();
        assertTrue(d.setByNetPassport(filled().getNetPassportEx()));
        assertArrayEquals(ConvertHelper.hexToByteArray(CONN), d.getConnectionIdBytes());
        DsrIPassportEx c = DsrFactory.makeDsrPassportEx();
        c.setByPassport(d);
        assertEquals(CONN, c.getConnectionIdHex());
        assertEquals(5, c.getConnectionCounter());
        c.clear();
        assertNull(c.getConnectionIdHex());
        assertNull(c.getConnectionIdBytes());
    }

    @Test
    public void copiesAndCertRecordOfRecordSet() throws Exception {
        DsrIPassportEx first = DsrFactory.makeDsrPassportEx();
        first.setCompName("FIRST");
        first.setTransId(GUID);
        first.setAction("START");
        DsrIPassportEx copy = DsrFactory.makeDsrPassportEx();
        // Copies the set fields; the previous component name was never set and stays null.
        copy.setByPassport(first);
        assertEquals("FIRST", copy.getCompName());
        assertNull(copy.getPrevCompName());
        assertEquals(GUID, copy.getTransId());
        DsrIPassportEx certCopy = DsrFactory.makeDsrPassportEx();
        // The cert sub-record of a passport carries its action into another passport.
        certCopy.setByCertEx((DsrISubRecordCertEx) first.getSubRecordCert());
        assertEquals("START", certCopy.getAction());

        DsrIRecordSetEx rs = DsrFactory.makeDsrRecordSetEx("CertComp");
        rs.getMainRecord().setStartTime();
        rs.getMainRecord().setAction("WithCert");
        // Cert record 0 of a new record set, filled from a whole passport. The set must count one
        // cert record, and the write succeeds because a start time is set.
        DsrISubRecordCertEx cert = rs.getCertRecordExByNumber(0);
        cert.setByPassportEx(filled());
        assertEquals("CAROL", cert.getUserId());
        assertEquals(GUID, cert.getTransId());
        assertEquals(1, rs.getCurrentCertExRecordCount());
        assertTrue(rs.write());
    }

    @Test
    public void appEntryNetAndFileForms() throws Exception {
        DsrIPassportExEntry e = entry(3, 5, 12, DsrIPassportExEntry.DsrPassportExValueTypeString, "order 4711");
        e.makeNetRepresentation();
        DsrIPassportExEntry back = DsrFactory.makeExEntry();
        // Returns the offset after the decoded entry, which equals the net size when decoding
        // starts at 0.
        int end = back.setAppVariableByNetRepersentation(e.getNetRepresentation(), 0);
        assertEquals(e.getNetRepresentationSize(), end);
        assertEquals(DsrIPassportExEntry.DsrPassportExEntryTypeAppVariable, back.getEntryType());
        assertEquals(5, back.getApplicationId());
        assertEquals(12, back.getDataItemId());
        assertEquals("order 4711", back.getStringValue());

        DsrIPassportExEntry f = entry(3, 5, 300, DsrIPassportExEntry.DsrPassportExValueTypeInt32, 77);
        // The file form of an int32 application entry is 12 bytes. It holds 126 at offsets 0 and
        // 6, item id 300 in two bytes at 2, application id 5 at 4, and the value 77 in four bytes
        // at 8.
        f.makeFileRepresentation();
        byte[] b = f.getFileRepresentation();
        assertEquals(12, f.getFileRepresentationSize());
        assertEquals(126, DsrAdmin.oneByte2Int(b, 0));
        assertEquals(300, DsrAdmin.twoByte2Int(b, 2));
        assertEquals(5, b[4]);
        assertEquals(126, DsrAdmin.oneByte2Int(b, 6));
        assertEquals(77, DsrAdmin.fourByte2Int(b, 8));
    }

    @Test
    public void entriesOfEachValueTypeComeBack() throws Exception {
        // One value per type, including the largest unsigned 16-bit value.
        Object[][] values = {
            {DsrIPassportExEntry.DsrPassportExValueTypeInt32, -123456},
            {DsrIPassportExEntry.DsrPassportExValueTypeInt16, 65535},
            {DsrIPassportExEntry.DsrPassportExValueTypeGuid, GUID},
            {DsrIPassportExEntry.DsrPassportExValueTypeString, "text"},
        };
        for (Object[] v : values) {
            int type = (Integer) v[0];
            DsrIPassportExEntry sys = entry(2, -1, 20, type, v[1]);
            sys.makeNetRepresentation();
            DsrIPassportExEntry back = DsrFactory.makeExEntry();
            assertEquals(sys.getNetRepresentationSize(), back.setSysVariableByNetRepersentation(sys.getNetRepresentation(), 0));
            assertEquals(DsrIPassportExEntry.DsrPassportExEntryTypeSystemVariable, back.getEntryType());
            assertEquals(20, back.getDataItemId());
            assertEquals(type, back.getValueType());
            // Application id 127 and item id 4095 are the largest accepted; the range test refuses
            // 128 and 4096.
            DsrIPassportExEntry app = entry(3, 127, 4095, type, v[1]);
            app.makeNetRepresentation();
            DsrIPassportExEntry appBack = DsrFactory.makeExEntry();
            appBack.setAppVariableByNetRepersentation(app.getNetRepresentation(), 0);
            assertEquals(4095, appBack.getDataItemId());
            assertEquals(127, appBack.getApplicationId());
            // Each type checks its value on one decoded entry, the system one for int32 and GUID
            // and the application one for int16 and string.
            if (DsrIPassportExEntry.DsrPassportExValueTypeInt32 == type) {
                assertEquals(v[1], back.getInt32Value());
            } else if (DsrIPassportExEntry.DsrPassportExValueTypeInt16 == type) {
                assertEquals(v[1], appBack.getUInt16Value());
            } else if (DsrIPassportExEntry.DsrPassportExValueTypeGuid == type) {
                assertEquals(v[1], back.getGuidValue());
            } else {
                assertEquals(v[1], appBack.getStringValue());
            }
        }
    }

    @Test
    public void entriesSetFoundAndClearedOnPassport() throws Exception {
        DsrIPassportEx p = DsrFactory.makeDsrPassportEx();
        // A fixed system entry for the user id sets the passport's user id directly.
        p.setExEntry(entry(1, -1, DsrIPassportExEntry.DsrPassportExDataItemIdUserId,
                DsrIPassportExEntry.DsrPassportExValueTypeString, "DAVE"));
        assertEquals("DAVE", p.getUserId());
        assertEquals("EVE", entry(1, -1, DsrIPassportExEntry.DsrPassportExDataItemIdUserId,
                DsrIPassportExEntry.DsrPassportExValueTypeString, "EVE").dublicate().getStringValue());
        // Two application entries with the same item id but different application ids are both
        // kept.
        p.setExEntry(entry(3, 1, 1, DsrIPassportExEntry.DsrPassportExValueTypeInt32, 10));
        p.setExEntry(entry(3, 2, 1, DsrIPassportExEntry.DsrPassportExValueTypeInt32, 20));
        DsrIPassportExEntry byApp = DsrFactory.makeExEntry();
        byApp.setApplicationId(2);
        DsrIPassportExEntry[] found = p.getExEntry(byApp);
        assertEquals(1, found.length);
        assertEquals(20, found[0].getInt32Value());
        // clearEntry returns what it removed, here the one entry of application 2.
        assertEquals(1, p.clearEntry(byApp).length);
        assertEquals(0, p.getExEntry(byApp).length);
        DsrIPassportExEntry user = DsrFactory.makeExEntry();
        user.setEntryType(1);
        user.setDataItemId(DsrIPassportExEntry.DsrPassportExDataItemIdUserId);
        assertEquals(1, p.clearEntry(user).length);
        assertNull(p.getUserId());
        // Only the entry of application 1 is left after both clears.
        assertEquals(1, p.getAllEntry().length);
    }

    @Test
    public void outOfRangeEntryValuesAreRefused() throws Exception {
        DsrIPassportExEntry e = DsrFactory.makeExEntry();
        // Each setter refuses the first value past its range: application id 128, item id 4096,
        // unsigned value 65536, a GUID that is too short, a non-hex digit, entry type 4.
        try { e.setApplicationId(128); fail(); } catch (DsrExceptionFormat x) { }
        try { e.setDataItemId(4096); fail(); } catch (DsrExceptionFormat x) { }
        try { e.setUInt16Value(65536); fail(); } catch (DsrExceptionFormat x) { }
        try { e.setGuidValue("0123"); fail(); } catch (DsrExceptionFormat x) { }
        try { e.setGuidValue("0123456789ABCDEF0123456789ABCDEG"); fail(); } catch (DsrExceptionFormat x) { }
        try { e.setEntryType(4); fail(); } catch (DsrExceptionFormat x) { }
        // an application entry without application id is not complete
        e.setEntryType(3);
        e.setDataItemId(1);
        e.setValueType(DsrIPassportExEntry.DsrPassportExValueTypeInt32);
        e.setInt32Value(1);
        try { e.makeNetRepresentation(); fail(); } catch (DsrExceptionFormat x) { }
        // a system fixed user id must be a string
        DsrIPassportExEntry fixed = entry(1, -1, DsrIPassportExEntry.DsrPassportExDataItemIdUserId,
                DsrIPassportExEntry.DsrPassportExValueTypeInt32, 5);
        // The entry builds without error; only setting it on a passport checks the value type
        // against the fixed user id.
        try { DsrFactory.makeDsrPassportEx().setExEntry(fixed); fail(); } catch (DsrExceptionFormat x) { }
    }
}
