/*
 * Checks that writing an action before DSRAdmin.init has no effect: there is no buffer admin, the
 * registered external record listener is never told, and flush reports false.
 */
package com.sap.jdsr.statistics;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.sap.jdsr.shared.DsrRegistry;
import com.sap.jdsr.shared.ExternalRecordListener;

/** runs in its own JVM (see pom.xml), so DSRAdmin.init has not been called yet */
public class StatisticsBeforeInitTest {

    @Test
    public void writeBeforeInitWritesNothing() {
        final List<DSRIRecord> told = new ArrayList<DSRIRecord>();
        DsrRegistry.setExternalRecordListener(new ExternalRecordListener() {
            public void newDsrRecordCreated(DSRIRecord record) {
                told.add(record);
            }
        });
        try {
            StatisticsStackTest.action(StatisticsStackTest.mainOnly("Early", System.currentTimeMillis(), 1)).write();
            assertNull(DSRAdmin.getBufferAdmin());
            assertTrue(told.isEmpty());
            assertFalse(DSRAdmin.flush());
        } finally {
            // The registry is static, so the listener is removed even when an assertion fails.
            DsrRegistry.setExternalRecordListener(null);
        }
    }
}
