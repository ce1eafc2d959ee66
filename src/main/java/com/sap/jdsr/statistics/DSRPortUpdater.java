package com.sap.jdsr.statistics;

/**
 * DSR port update manager
 *
 */
public class DSRPortUpdater extends Thread {

    private volatile boolean isActive = false;

    public DSRPortUpdater() {
        isActive = true;
    }

    public void setInactive() {
        isActive = false;
    }

    public void run() {

        for(;;) {

            // wait for 2 minutes
            try {
                sleep(120000L);
            } catch(InterruptedException ie) {
            }

            // should we terminate?
            if(isActive != true) {
                return;
            }

            // else: update
            DSRAdmin.updateListenerPort(false);

        } // forever

    }

} // class DSRPortUpdater
