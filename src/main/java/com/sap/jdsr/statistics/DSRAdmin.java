package com.sap.jdsr.statistics;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.Arrays;

//------------------------------------------------------------------------
/**
 * DSR Admin; The methods of this class should be used for
 * configuration and start of the DSR component. This class will contain all 
 * necessary configuration staff. It is nessesary for correct work of 
 * DSR statistics APIs to call 'DSRAdmin.init()' method right after the DSR 
 * class info initialization and exactly once.
 */
public class DSRAdmin {

    /**
     * Root pathfor writting records
     */
    private static String dsrRoot = null;
    /**
     * Component nsame for writting records
     */
    private static String dsrComponent = null;
    /**
     * Maximal number of statistics files
     */
    private static int maxFileCount = 4;
    /**
     * Buffer size
     */
    private static int buffSize = 1048576;

    /**
     * component path
     */
    private static String compDir = null;
    /**
     * .port file handling related data
     */
    private static int listenerPort;
    private static String portFileName;
    private static int byteNumber;
    private static byte byteToWrite;
    private static byte[] byteArray = new byte[DSRConstants.portFileSize];
    /**
     * buffer administrator
     */
    private static DSRBufferAdmin bufferAdmin = null;
    /**
     * listener
     */
    private static DSRListener dsrListener = null;
    /**
     * .prt file updater
     */
    private static DSRPortUpdater dsrPortUpdater = null;

    
    /**
     * Initialisates data to inform waiting serrvice that DSR is available
     */
    private static void initFiles() {
        int s = 128;
        dsrListener = new DSRListener();
        dsrListener.setName("SAP_DSR_watcher");
        listenerPort = dsrListener.getPort();
        byteNumber = listenerPort / 8;
        int bitNumber = listenerPort % 8;
        for (int i = 0; i < bitNumber; i++) {
            s /= 2;
        }
        byteToWrite = (byte) s;
        /** initialize byteArray that would contain the file s */
        for (int i = 0; i < DSRConstants.portFileSize; i++) {
            byteArray[i] = 0x0;
        }
        dsrPortUpdater = new DSRPortUpdater();
        dsrPortUpdater.setName("SAP_DSR_updater");
        dsrListener.start();
        dsrPortUpdater.start();
        updateListenerPort(false);
    }

    /**
     * Stops the listener thread
     */
    public static void release() {
        if (dsrListener != null) {
            int port = dsrListener.getPort();
            updateListenerPort(true);
            dsrListener.setInactive();

            //Reactivate tcpport listener
            Socket socket = null;
            PrintWriter out = null;
            BufferedReader in = null;
            try {
                /** create a socket with the listener */
                socket = new Socket("localhost", port);
                out = new PrintWriter(socket.getOutputStream(), true);
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                /* Talk to the listener only if both I/O streams are open */
                if ((null != out) && (null != in)) {
                    /** awake listener from accept() */
                    String request = "get active";
                    out.println(request);

                    /** read the response */
                    in.readLine();
                }
            } catch (Exception e) {
                DSRTrace.trace(e.getMessage());
            } finally {
                if (null != out) {
                    out.close();
                }
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (null != socket) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        dsrListener = null;
        if (dsrPortUpdater != null) {
            dsrPortUpdater.setInactive();
            dsrPortUpdater.interrupt();
        }
        dsrPortUpdater = null;
    }

    /**
     * root directory must be specified explicitly
     * and dsr root dir must be known before DSRAdmin.init() method is 
     * executed.
     * for various environments it may be known different way
     * thus let to define it by the APIuser
     */
    public static void init(String rootDir, String dsrComp) {
        dsrRoot = rootDir;
        dsrComponent = dsrComp;

        StringBuffer b = new StringBuffer(512);
        b.append(dsrRoot);
        if (File.separatorChar != dsrRoot.charAt(dsrRoot.length() - 1)) {
            b.append(File.separatorChar);
        }
        b.append(dsrComponent);
        b.append("_java");
        compDir = b.toString();

        File dir = new File(compDir);
        if (null == dir) {
            DSRTrace.trace("DsrAdmin: createComponentDirectory(): new File(" + compDir + ") failed.");
            return;
        }

        if (!dir.exists() && !dir.mkdirs()) {
            DSRTrace.trace("DsrAdmin: Could not cerate comp dir: " + dir.getAbsolutePath());
        }

        if (!dir.isDirectory()) {
            DSRTrace.trace("DsrAdmin: Could not cerate comp dir because the constructed dir is not directory");
            return;
        }


        StringBuffer sb = new StringBuffer(512);
        sb.append(dsrRoot);
        if (File.separatorChar != dsrRoot.charAt(dsrRoot.length() - 1)) {
            sb.append(File.separatorChar);
        }
        sb.append("dsrports.txt");
        portFileName = sb.toString();

        initFiles();
        bufferAdmin = new DSRBufferAdmin();
    }

    /**
     * Cleans up the statstics directory
     * @return true if data is deleted successfully
     */
    public static boolean clean() {
        if (bufferAdmin != null) {
            bufferAdmin.flush();
        }
        
        for (int i = 0; i < 50 && bufferAdmin != null && !bufferAdmin.isFlushCompleted(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }

        if (compDir == null) {
            DSRTrace.trace("DsrAdmin.clean(): DSR root folder is null");
            return false;
        }

        File dsrs = new File(compDir);
        if (dsrs != null && dsrs.isDirectory()) {
            String[] files = dsrs.list();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File f = new File(compDir + File.separator + files[i]);
                    if (f != null && f.exists()) {
                        f.delete();
                    }
                }
            }
            return true;
        } else {
            DSRTrace.trace("DsrAdmin: DSR root is not a correct folder");
            return false;
        }
    }

    /**
     * Makes all data flush out of the buffers
     * @return true if buffers will be flushed successfully
     */
    public static boolean flush() {
        if (bufferAdmin != null) {
            return bufferAdmin.flush();
        }
        return false;
    }

    /**
     * Flush data synchronously
     * @return if flush operation started successfully
     * @note method waits until buffer flush is completed or DSR timeout (500 ms) is up. 
     */
    public static boolean syncFlush() {
        boolean res = false;
        
        if (bufferAdmin != null) {
            res = bufferAdmin.flush();
        }

        if (!res) {
            return res;
        }
        
        for (int i = 0; i < 50 && !bufferAdmin.isFlushCompleted(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }
        return res;
    }

    /**
     * isFlushCompleted 
     * Returns true if DSR is not busy and no pending flush operations 
     * @return true if data has been written to a file
     */
    public static boolean isFlushCompleted() {
        if (bufferAdmin != null) {
            return bufferAdmin.isFlushCompleted();
        }
        return false;
    }

    /**
     * Last change time for any of the buffers since component start
     * @return time when last change occurred in milliseconds
     */
    public static long getLastChangeTime() {
        return bufferAdmin.getLastChangeTime();
    }

    /**
     * Returnes root directory for components statistics
     * @return statistics root directory
     */
    public static String getDsrRoot() {
        return dsrRoot;
    }

    /**
     * Returns common static data alike application server type, version and etc.\
     * @return static data
     */
    public static DSRActionStaticData getStaticData() {
        return new DSRActionStaticData();
    }

    /**
     * Returns component name defined at the start of teh service
     * @return component name
     */
    public static String getComponent() {
        if (dsrComponent == null) {
            return "NotDefinedComp";
        }
        return dsrComponent;
    }

    /**
     * Returns path to statistics files of definded component
     */
    public static String getCompDir() {
        if (compDir == null) {
            return "\\dsr";
        }
        return compDir;
    }

    /**
     * Administrative method for the buffer object
     * should not be used in the other parts
     * @return buffer handling object
     */
    public static DSRBufferAdmin getBufferAdmin() {
        return bufferAdmin;
    }

    
    /**
     * Sets maximal number of statistics files
     * @param count actual number of files
     */
    public static void setMaxFileCount(int count) {
        maxFileCount = count;
    }

    /**
     * Returns maximal number of statistics files
     * @return count actual number of files
     */
    public static int getMaxFileCount() {
        return maxFileCount;
    }

    /**
     * Returns maximal buffer size in byte
     * @return maximal size of the buffer in bytes
     */
    public static int getBufSize() {
        return buffSize;
    }

    /**
     * Sets (or erases) the bit of the listener port in the port file
     * @param erase true to clear the bit, false to set it
     */
    protected static void updateListenerPort(boolean erase) {
        /** signal that DSR is ready by writting 'bits' into .prt file */
        RandomAccessFile r = null;
        try {
            /** .port file handling is in RandomAccessFile */
            r = new RandomAccessFile(portFileName, "rw");
            // on first call initialize the port file
            if (DSRConstants.portFileSize > r.length()) {
                r.seek(r.length());
                r.write(byteArray, 0, (int) (DSRConstants.portFileSize - r.length()));
            }
            r.seek(byteNumber);
            byte w = r.readByte();
            r.seek(byteNumber);
            if (erase) {
                byte invertedByte = (byte) ~byteToWrite;
                r.writeByte(w & invertedByte);
            } else {
                r.writeByte(w | byteToWrite);
            }
            r.close();
        } catch (Exception e) {
            try {
                r.close();
            } catch (Exception f) {
            }
        }


    }

    protected static void deleteOldStatFiles() {
        /** possible directory corruption is ignored here, job by initialization part  */
        String componentDir = null;
        File compDirFile = null;
        File[] statFiles = null;
        int maxCount = 0;
        DSRStatFileFilter f = null;

        componentDir = getCompDir();
        if (null == componentDir) {
            return;
        }
        maxCount = getMaxFileCount();

        // max file count
        if (-1 == maxCount) {
            return;
        }

        // file 'names' filter
        f = new DSRStatFileFilter(getComponent());
        compDirFile = new File(componentDir);
        statFiles = compDirFile.listFiles(f);

        // if number of is okay - never mind
        if (statFiles.length <= maxCount) {
            return;
        }

        // delete the oldest ones after sorting
        Arrays.sort(statFiles, f);
        int deleteCount = statFiles.length - 2 * maxCount;
        for (int i = 0; i < deleteCount; i++) {
            statFiles[i].delete();
        }
    }
}//DSRAdmin
