/*
 * Tests the passport type. filled() sets every fixed field, and assertFields checks all of them,
 * so one pair of helpers verifies each path a passport can take: encoding to net bytes and back,
 * copying from another passport, rebuilding from a sub-record certificate, and clearing. The tests
 * also cover the SAT bit of the trace flag, refusal of malformed net bytes, variable items
 * travelling with the net form, and the JCo variant that takes its connection data per call. A
 * last test checks the byte and hex conversions of ConvertHelper.
 */
package com.sap.jdsr.passport;

import static org.junit.Assert.*;

import org.junit.Test;

import com.sap.jdsr.util.ConvertHelper;
import com.sap.jdsr.writer.DsrFactory;
import com.sap.jdsr.writer.DsrIPassport;
import com.sap.jdsr.writer.DsrISubRecordCert;

public class PassportTest {

    /**
     * 32 hex characters, used as the transaction id.
     */
    static final String GUID = "0123456789ABCDEF0123456789ABCDEF";
    /**
     * Both arrays are 16 bytes decoded from 32 hex digits. They differ, so a swap of root context
     * id and connection id would fail assertFields.
     */
    static final byte[] ROOT = ConvertHelper.hexToByteArray("00112233445566778899AABBCCDDEEFF");
    static final byte[] CONN = ConvertHelper.hexToByteArray("FFEEDDCCBBAA99887766554433221100");

    /**
     * Builds a new passport each time it is called, so tests can change one without affecting
     * another. The string setters report success, and each must accept these values.
     */
    static DsrIPassport filled() {
        DsrIPassport p = DsrFactory.makeDsrPassport();
        p.setTraceFlag(0x0102);
        assertTrue(p.setCompName("SYS1"));
        assertTrue(p.setPrevCompName("PREV0"));
        assertTrue(p.setUserId("ALICE"));
        assertTrue(p.setAction("ACTION_ONE"));
        assertTrue(p.setTransId(GUID));
        p.setService(7);
        p.setActionType(12);
        p.setRootContextIdBytes(ROOT);
        p.setConnectionIdBytes(CONN);
        p.setConnectionCounter(42);
        return p;
    }

    static void assertFields(DsrIPassport p) {
        assertEquals(0x0102, p.getTraceFlag());
        assertEquals("SYS1", p.getCompName());
        assertEquals("PREV0", p.getPrevCompName());
        assertEquals("ALICE", p.getUserId());
        assertEquals("ACTION_ONE", p.getAction());
        assertEquals(GUID, p.getTransId());
        assertEquals(7, p.getService());
        assertEquals(12, p.getActionType());
        assertArrayEquals(ROOT, p.getRootContextIdBytes());
        assertArrayEquals(CONN, p.getConnectionIdBytes());
        assertEquals(42, p.getConnectionCounter());
    }

    @Test
    public void filledPassportTravelsThroughNetForm() {
        byte[] net = filled().getNetPassport();
        assertFields(EncodeDecode.decodeBytePassport(net));

        // The target already holds other names and one variable item. setByNetPassport must
        // replace all of them, leaving zero variable items, because the net bytes carry none.
        DsrIPassport old = DsrFactory.makeDsrPassport();
        old.setCompName("OLD");
        old.setUserId("OLDUSER");
        old.addVarItemInteger(1, 1, 99);
        assertTrue(old.setByNetPassport(net));
        assertFields(old);
        assertEquals(0, old.getVarItems().length);
    }

    @Test
    public void copyClearAndSatBit() {
        DsrIPassport copy = DsrFactory.makeDsrPassport();
        copy.setByPassport(filled());
        assertFields(copy);

        // The certificate carries only part of the fields, and setByCert has to restore user,
        // previous component and service from it.
        DsrISubRecordCert cert = filled().getSubRecordCert();
        assertEquals("SYS1", cert.getCompName());
        assertEquals("ACTION_ONE", cert.getAction());
        assertEquals(12, cert.getActionType());
        DsrIPassport fromCert = DsrFactory.makeDsrPassport();
        fromCert.setByCert(cert);
        assertEquals("ALICE", fromCert.getUserId());
        assertEquals("PREV0", fromCert.getPrevCompName());
        assertEquals(7, fromCert.getService());

        // After clear, string fields read back as null and numeric fields as 0.
        copy.clear();
        assertNull(copy.getCompName());
        assertNull(copy.getTransId());
        assertEquals(0, copy.getService());
        assertEquals(0, copy.getConnectionCounter());

        // Adding SAT turns 0x0001 into 0x0401, so the SAT bit is 0x0400. Removing it restores
        // 0x0001 and leaves the other bits alone.
        copy.setTraceFlag(0x0001);
        copy.addSATToTraceFlag();
        assertTrue(copy.isSATSetInTraceFlag());
        assertEquals(0x0401, copy.getTraceFlag());
        copy.removeSATFromFraceFlag();
        assertFalse(copy.isSATSetInTraceFlag());
        assertEquals(0x0001, copy.getTraceFlag());
    }

    @Test
    public void malformedNetPassportIsRefused() {
        byte[] net = filled().getNetPassport();
        // Four malformed inputs: the first byte changed, the last byte changed, one byte cut off,
        // and a bare 3-byte array. Decoding must return null for each, and setByNetPassport must
        // report false.
        byte[] badEye = net.clone();
        badEye[0] = 'X';
        assertNull(EncodeDecode.decodeBytePassport(badEye));
        byte[] badEnd = net.clone();
        badEnd[net.length - 1] = 'X';
        assertNull(EncodeDecode.decodeBytePassport(badEnd));
        byte[] shorter = new byte[net.length - 1];
        System.arraycopy(net, 0, shorter, 0, shorter.length);
        assertNull(EncodeDecode.decodeBytePassport(shorter));
        assertNull(EncodeDecode.decodeBytePassport(new byte[3]));
        assertFalse(DsrFactory.makeDsrPassport().setByNetPassport(badEye));
    }

    @Test
    public void variablePartsTravelInNetPassport() {
        DsrIPassport p = filled();
        // Four items of four kinds spread over two first numbers. getItem looks them up by the
        // same number pair used when adding them, and the unused pair (12, 1) must give null.
        p.addVarItemString(10, 1, "text value");
        p.addVarItemInteger(10, 2, -5);
        p.addVarItemBytes(11, 3, new byte[] {9, 8, 7});
        p.addVarItemGUID(11, 4, ROOT);
        DsrIPassport back = DsrFactory.makeDsrPassport();
        assertTrue(back.setByNetPassport(p.getNetPassport()));
        assertEquals(4, back.getVarItems().length);
        assertEquals("text value", back.getItem(10, 1).getStrValue());
        assertEquals(-5, back.getItem(10, 2).getIntValue());
        assertArrayEquals(new byte[] {9, 8, 7}, back.getItem(11, 3).getBytes());
        assertEquals(DSRPassportApplVarPart.GUID_TYPE, back.getItem(11, 4).getType());
        assertArrayEquals(ROOT, back.getItem(11, 4).getBytes());
        assertNull(back.getItem(12, 1));
        // The variable part must not disturb any fixed field.
        assertFields(back);
    }

    @Test
    public void jcoPassportCarriesConnectionOfTheCall() {
        DsrIPassport jco = DsrFactory.makeDsrPassportJco();
        jco.setCompName("JCO1");
        jco.setTransId(GUID);
        // This getNetPassport overload takes the connection id and counter of the call. The
        // decoded passport must show these two, together with the fields set on the object.
        byte[] net = ((DSRPassportJco) jco).getNetPassport(CONN, 77);
        DSRPassport back = EncodeDecode.decodeBytePassport(net);
        assertArrayEquals(CONN, back.getConnectionIdBytes());
        assertEquals(77, back.getConnectionCounter());
        assertEquals("JCO1", back.getCompName());
    }

    @Test
    public void hexAndByteConversions() {
        // Output is upper-case with two digits per byte: -1 gives FF and -128 gives 80. Input may
        // be lower-case, while odd length ("ABC") or non-hex digits ("GG") yield null.
        assertEquals("00FF7F80", ConvertHelper.byteArrayToHex(new byte[] {0, -1, 127, -128}));
        assertArrayEquals(new byte[] {0, -1, 127, -128}, ConvertHelper.hexToByteArray("00ff7F80"));
        assertNull(ConvertHelper.hexToByteArray("ABC"));
        assertNull(ConvertHelper.hexToByteArray("GG"));
        byte[] b = new byte[8];
        // Round trips through each width: -2 in four bytes keeps its sign, 65535 fits two bytes
        // unsigned, 1L << 40 needs eight bytes, and 200 must come back from one byte as unsigned.
        ConvertHelper.int2FourByte(-2, b, 0);
        assertEquals(-2, ConvertHelper.fourByte2Int(b, 0));
        ConvertHelper.int2TwoByte(65535, b, 4);
        assertEquals(65535, ConvertHelper.twoByte2Int(b, 4));
        ConvertHelper.long2EightByte(1L << 40, b, 0);
        assertEquals(1L << 40, ConvertHelper.eightByte2Long(b, 0));
        ConvertHelper.int2OneByte(200, b, 0);
        assertEquals(200, ConvertHelper.oneByte2Int(b, 0));
    }
}
