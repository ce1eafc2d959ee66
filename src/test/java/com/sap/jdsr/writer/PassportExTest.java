package com.sap.jdsr.writer;

import static org.junit.Assert.*;

import org.junit.Test;

public class PassportExTest {

    @Test
    public void appEntryKeepsTypeIdAndValueThroughNetForm() throws Exception {
        DsrIPassportExEntry e = DsrFactory.makeExEntry();
        e.setEntryType(DsrIPassportExEntry.DsrPassportExEntryTypeAppVariable);
        e.setApplicationId(5);
        e.setDataItemId(12);
        e.setValueType(DsrIPassportExEntry.DsrPassportExValueTypeString);
        e.setStringValue("order 4711");
        e.makeNetRepresentation();

        DsrIPassportExEntry back = DsrFactory.makeExEntry();
        int end = back.setAppVariableByNetRepersentation(e.getNetRepresentation(), 0);
        assertEquals(e.getNetRepresentationSize(), end);
        assertEquals(DsrIPassportExEntry.DsrPassportExEntryTypeAppVariable, back.getEntryType());
        assertEquals(5, back.getApplicationId());
        assertEquals(12, back.getDataItemId());
        assertEquals("order 4711", back.getStringValue());
    }
}
