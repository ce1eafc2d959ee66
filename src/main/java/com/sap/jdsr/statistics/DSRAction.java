package com.sap.jdsr.statistics;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.shared.DsrRegistry;
import com.sap.jdsr.shared.ExternalRecordListener;

//------------------------------------------------------------------------
/**
 * Action statistics record.
 * Collects the data of the assigned DSR record and hands itself
 * over to the buffer administrator of DSRAdmin for writing.
 */
public class DSRAction {

    private DSRRecord dsrRec = null;

    /**
     * Admin method
     * Sets DSR record to work with
     * @param rec
     */
    public void setDSRRecord(DSRRecord rec) {
        dsrRec = rec;
    }

    /**
     * Admin method
     * Writes all DSR data in the buffer
     * Returns byte length of record (from argument)
     * @param buf target array
     * @param offset position in the array where writing starts
     * @return number of bytes written into array (argument), 0 on failure
     */
    public int getData(byte[] buf, int offset) {
        int loff = offset;

        DSRMainRecord main = dsrRec.getMain();
        if (main != null) {
            int pos;
            if (0 >= (pos = main.getData(buf, loff))) {
                return 0;
            }
            loff += pos;
        }

        // passport
        DSRPassport pass = dsrRec.getPassport();
        if (pass != null) {
            int pos = pass.getPassportArrayData(buf, loff);
            if (pos == 0) {
                return 0;
            }
            loff += pos;
        }

        // portal
        DSRPortalRecord portalrec = dsrRec.getPortal();
        if (portalrec != null) {
            int pos = portalrec.getData(buf, loff);
            if (pos == 0) {
                return 0;
            }
            loff += pos;
        }

        // http
        DSRHTTPRecord httpRec = dsrRec.getHttpRecordInternal();
        if (httpRec != null) {
            int pos = httpRec.getData(buf, loff);
            if (pos == 0) {
                return 0;
            }
            loff += pos;
        }

        // xi data
        DSRXiStatWrapper xiRec = dsrRec.getXIRecordInternal();
        if (xiRec != null) {
            int pos = xiRec.getXIData(buf, loff);
            if (pos == 0) {
                return 0;
            }
            loff += pos;
        }

        // subrecs
        DSRExternalRecord[] subRecs = dsrRec.getExternals();
        for (int i = 0; i < subRecs.length; i++) {
            int pos = subRecs[i].getData(buf, loff);
            if (pos == 0) {
                return 0;
            }
            loff += pos;
            pos = subRecs[i].getConnData(buf, loff);
            loff += pos;
        }

        return (loff - offset);
    }

    /**
     * Admin method To write DSR record via the buffer administrator
     */
    public void write() {
        if (DSRAdmin.getBufferAdmin() != null) {
            DSRAdmin.getBufferAdmin().write(this);
            ExternalRecordListener listener = DsrRegistry.getExternalRecordListener();
            if (listener != null) {
                listener.newDsrRecordCreated(dsrRec);
            }
        }
    }
}
