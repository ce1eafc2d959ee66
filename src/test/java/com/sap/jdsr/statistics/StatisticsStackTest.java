package com.sap.jdsr.statistics;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StatisticsStackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        DSRAdmin.release();
    }

    /** the ports whose bits are set in a port file */
    static int listenerPort(File portFile) throws Exception {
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
    static String request(int port, String command) throws Exception {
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
        String r = request(port, "get componentstaticlong");
        assertTrue(r, r.contains("<component> StatComp </component>"));
        assertTrue(r, r.contains("<action> <id> 102 </id> <shortdescription> HTTPS </shortdescription> "
                + "<longdescription> Processing request via https protocol </longdescription> </action>"));
        assertTrue(r, r.contains("<service> <id> 114 </id> <shortdescription> XI processing </shortdescription> "
                + "<longdescription> XI message processing </longdescription> </service>"));
    }
}
