/*
 * Runs a background thread that serves administration requests over a TCP socket on a port the
 * system picks. run() accepts one connection at a time and reads a single chunk of up to 1024
 * bytes as UTF-8 text. It hands that text to parseRequest, which splits it on whitespace and
 * dispatches flush, set or get with a target to handlers that each write one UTF-8 reply to the
 * connection's output stream. The connection is closed when the loop comes round again, so each
 * connection carries one request and one reply. setInactive, called from another thread, clears
 * the shared volatile flag and closes the server socket so the thread ends.
 */
package com.sap.jdsr.statistics;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * DSR listener class: listens on socket (random port)
 * for admin operations on Java DSR
 *
 */
public class DSRListener extends Thread {

    // protocol commands (tokens) sent from administration implementations
    public static final String getToken = "get";
    public static final String setToken = "set";
    public static final String tracefileToken = "tracefile";
    public static final String traceflagToken = "traceflag";
    public static final String maxmessagecountToken = "maxmessagecount";
    public static final String flushToken = "flush";
    public static final String componentstaticToken = "componentstatic";
    public static final String componentstaticlongToken = "componentstaticlong";
    public static final String activeToken = "active";
    public static final String lastchangeToken = "lastchange"; 
    public static final String versionToken = "version";
    
    // protocol replies (tokens with content) sent to administration implementations
    public static final String activecomponentsStartToken = "<activecomponents>";
    public static final String activecomponentsEndToken = "</activecomponents>";

    public static final String componentstaticdataStartToken = "<componentstaticdata>";
    public static final String componentstaticdataEndToken = "</componentstaticdata>";
    public static final String componentStartToken = "<component>";
    public static final String componentEndToken = "</component>";
    public static final String typeStartToken = "<type>";
    public static final String typeEndToken = "</type>";
    public static final String versionStartToken = "<version>";
    public static final String versionEndToken = "</version>";
    public static final String linkedsystemsStartToken = "<linkedsystems>";
    public static final String linkedsystemsEndToken = "</linkedsystems>";
    public static final String tracefilenamesStartToken = "<tracefilenames>";
    public static final String tracefilenamesEndToken = "</tracefilenames>";
    public static final String tracefilepatternsStartToken = "<tracefilepatterns>";
    public static final String tracefilepatternsEndToken = "</tracefilepatterns>";
    public static final String tracepathsStartToken = "<tracepaths>";
    public static final String tracepathsEndToken = "</tracepaths>";
    public static final String actiontypesStartToken = "<actiontypes>";
    public static final String actiontypesEndToken = "</actiontypes>";

    public static final String actionStartToken = "<action>";
    public static final String actionEndToken = "</action>";
    public static final String servicetypesStartToken = "<servicetypes>";
    public static final String servicetypesEndToken = "</servicetypes>";
    public static final String idStartToken = "<id>";
    public static final String idEndToken = "</id>";
    public static final String shortdescriptionStartToken = "<shortdescription>";
    public static final String shortdescriptionEndToken = "</shortdescription>";
    public static final String longdescriptionStartToken = "<longdescription>";
    public static final String longdescriptionEndToken = "</longdescription>";
    public static final String serviceStartToken = "<service>";
    public static final String serviceEndToken = "</service>";
    
    /**
     * Charset name for protocol text; requests are decoded and replies encoded as UTF-8.
     */
    public static final String netStringEncoding = "UTF-8";

    /**
     * Bound in the constructor; null when binding failed, in which case run() returns at once and
     * getPort() reports 0.
     */
    private ServerSocket sock = null;
    private int port = 0;
    /**
     * Written by setInactive from another thread and read by the run loop, hence volatile; it
     * becomes true only when the socket was bound.
     */
    private volatile boolean isActive = false;

    /**
     * create new listener socket on a free port;
     * if the socket can't be created, the listener stays inactive
     */
    public DSRListener() {
        try {
            // Port 0 asks the system for any free port; the chosen number is read back from the
            // bound socket.
            sock = new ServerSocket(0);
            port = sock.getLocalPort();
            isActive = true;
        } catch(Exception e) {
            DSRTrace.trace(e.getMessage());
            sock = null;
            port = 0;
        }
    }

    /**
     * Clearing the flag alone would not stop run(), which may be blocked in accept(); closing the
     * socket makes accept() throw, the loop continues, sees the flag false and returns.
     */
    public void setInactive() {
        isActive = false;
        // wake the listener thread from accept()
        try { if(null != sock) sock.close(); } catch(Exception e) {}
    }

    public int getPort() {
        return port;
    }

    /**
     * deliver result of operation to administration instance
     */
    private void sendResult(final String r, final OutputStream os) {
        // Replies carry no terminator; the client sees the end of a reply when run() closes the
        // connection on its next pass. Write errors are only traced.
        try {
            os.write(r.getBytes("UTF-8"));
        } catch(Exception e) {
            DSRTrace.trace(e.getMessage());
        }
    }

    /**
     * flush statistic buffer with current contents
     */
    private void flush(final String component, final OutputStream os) {
        String result = null;
        // A missing buffer administrator and a rejected flush request both produce the same
        // failure reply.
        if(DSRAdmin.getBufferAdmin() == null) {
            result = "flush failed \"failed to flush buffer\"";
        } else {
            if(DSRAdmin.flush() == false) {
                result = "flush failed \"failed to flush buffer\"";
            } else {
                // wait for flush complete
                for(int i = 0; i < 50 && DSRAdmin.isFlushCompleted() != true; i++) {
                    // Polls completion at most 50 times with 20 ms sleeps, so the reply waits
                    // about one second at most; the loop ends early as soon as DSRAdmin reports
                    // completion, and an interrupt only cuts one sleep short.
                    try { Thread.sleep(20L); } catch (InterruptedException ie) {}
                }
                // The reply is "flush ok" once the flush request was accepted, whether the loop
                // ended by completion or by running out of polls.
                result = "flush ok";
            }
        }

        sendResult(result, os);
    }

    /**
     * assemble result string for get componentstatic command
     */
    private void getComponentStatic(final String component, final OutputStream os, final int maxCount) {
        // Builds the whole reply in one buffer and sends it with a single write.
        StringBuffer r = new StringBuffer(1024);
        Iterator it = null;
        Enumeration e = null;

        int count = 0;

        r.append("<componentstaticdata> ");

        r.append("<component> " +
            DSRAdmin.getComponent() + " " +
            componentEndToken + " ");

        r.append("<type> " +
            DSRActionStaticData.getType() + " " +
            typeEndToken + " ");

        r.append("<version> " +
            DSRActionStaticData.getVersion() + " " +
            versionEndToken + " ");

        // The linked systems section appears only when there is at least one entry; each system
        // name is wrapped in double quotes.
        e = DSRActionStaticData.getLinkedSystems();
        if(e.hasMoreElements()) {
            r.append(linkedsystemsStartToken + " ");
            while(e.hasMoreElements()) {
                r.append("\"" + (String) e.nextElement() + "\" ");
            }
            r.append(linkedsystemsEndToken + " ");
        }

        // Action and service types share one counter, so maxCount limits their combined number.
        // With maxCount 20 and 15 action types, all 15 actions are written and the service list
        // stops after 5; a maxCount of 0 disables the limit.
        it = DSRActionStaticData.getActionTypes().iterator();
        r.append("<actiontypes> ");
        while(it.hasNext()) {
         // count is raised before the comparison, so the break comes at entry maxCount+1, after
         // exactly maxCount entries were appended; once the action loop has hit the limit, the
         // service loop breaks on its first entry.
         if(0 < maxCount && maxCount < ++count) {
             DSRTrace.trace("DSRListener: getComponentStatic(): max number of type definitions reached: " + maxCount);
             break;
         }
           DSRActionTypes t = (DSRActionTypes) it.next();
           r.append("<action> " +
              "<id> " + Integer.toString(t.getTypeId()) + " " +
              idEndToken + " " +
              "<shortdescription> " + t.getTypeName() + " " +
              shortdescriptionEndToken + " " +
              "<longdescription> " + t.getTypeDescription() + " " +
              longdescriptionEndToken + " " + "</action> ");
        }
        // Closing tags are appended even when the limit cut a list short, so the reply keeps every
        // opened section closed.
        r.append(actiontypesEndToken + " ");

        it = DSRActionStaticData.getServiceTypes().iterator();
        r.append("<servicetypes> ");
        while(it.hasNext()) {
         if(0 < maxCount && maxCount < ++count) {
             DSRTrace.trace("DSRListener: getComponentStatic(): max number of type definitions reached: " + maxCount);
             break;
         }
           DSRActionTypes t = (DSRActionTypes) it.next();
              r.append("<service> " +
                   "<id> " + Integer.toString(t.getTypeId()) + " " +
                   idEndToken + " " +
                   "<shortdescription> " + t.getTypeName() + " " +
                   shortdescriptionEndToken + " " +
                   "<longdescription> " + t.getTypeDescription() + " " +
                   longdescriptionEndToken + " " + "</service> ");
        }
        r.append("</servicetypes> ");

        r.append("</componentstaticdata> ");

        sendResult(r.toString(), os);
    }

    /**
     * assemble result string for get active command
     */
    private void getActive(final OutputStream os) {
        // The reply carries the component name from DSRAdmin and, unlike the other tag replies, no
        // trailing space.
        sendResult(new String(
            activecomponentsStartToken + " " +
            DSRAdmin.getComponent() + " " +
            activecomponentsEndToken), os);
    }

    /**
     * get time of last change in seconds
     */
    private void getLastChange(final OutputStream os) {
        // DSRAdmin reports milliseconds; integer division drops the remainder, so 12345 ms is sent
        // as "12".
        sendResult(Long.toString(DSRAdmin.getLastChangeTime()/1000l), os);
    }

    /**
     * parse administration request string and dispatch to handler routine
     */
    public void parseRequest(final String s, final Socket sock) {
        // With no delimiters given, StringTokenizer splits on spaces, tabs, newlines, carriage
        // returns and form feeds, so a trailing newline from the client does not disturb token
        // matching.
        StringTokenizer st = new StringTokenizer(s);
        String nt = null;
        OutputStream os = null;

        // Without an output stream no reply is possible, so the request is dropped.
        try { os = sock.getOutputStream(); }
        catch(Exception e) { return; }

        // An empty request gets no reply, and so does any first token other than flush, set or
        // get; run() then just closes the connection.
        if(st.hasMoreTokens() == false) return;

            nt = st.nextToken();

            if(nt.compareTo(flushToken) == 0) {
                flush(nt, os);
            } else if(nt.compareTo(setToken) == 0) {
                sendResult("set failed \"set method is deprecated\"", os);
          } else if(0 == nt.compareTo(getToken)) {
              // A bare "get" lists the accepted targets in its failure reply.
              if(st.hasMoreTokens() == false) {
                  sendResult("get failed \"no target (componentstatic,active," +
                      "lastchange,version) specified\"", os);
                  return;
              }

              nt = st.nextToken();

              // switch per target -> check possible targets
            if(0 == nt.compareTo(componentstaticToken)) {
                  // "componentstatic" caps the type lists at 20 entries in total;
                  // "componentstaticlong" below passes 0 for no cap.
                  getComponentStatic(nt, os, 20);
            } else if(0 == nt.compareTo(componentstaticlongToken)) {
                  getComponentStatic(nt, os, 0);
            } else if(0 == nt.compareTo(activeToken)) {
                  getActive(os);
            } else if(0 == nt.compareTo(lastchangeToken)) {
                  getLastChange(os);
            } else if(0 == nt.compareTo(versionToken)) {
                  // The protocol version is a fixed string.
                  sendResult("2.1", os);
              } else {
                  sendResult("get failed \"invalid target specified\"", os);
              }
        }

    }

    /**
     * main routine of listener thread
     */
    public void run() {

        Socket s = null;
        InputStream is = null;
        // Each request must fit in a single read of up to 1024 bytes; anything after the first
        // read on a connection is never parsed.
        byte []b = new byte[1024];
        int countB = 0;
        String str = null;

        // Without a bound socket the thread ends immediately.
        if(null == sock) return;

        for(;;) {

            // The previous connection is closed at the top of every pass, including passes reached
            // through continue, so no accepted socket stays open across iterations.
            if(null != s) {
                try {
                    s.close(); s = null;
                } catch(Exception e) { s = null; }
            }

            if(isActive == false) {
                // free the port, so that a late wake-up call of release() is refused, not left waiting
                try { sock.close(); } catch(Exception e) {}
                return;
            }

            try {
                // accept() blocks until a client connects; an exception, including the one caused
                // by setInactive closing the socket, restarts the loop so the flag is checked
                // again.
                s = sock.accept();
            } catch(Exception e) {
                continue;
            }

            // only accept requests from the local host
            if(s.getInetAddress().equals(s.getLocalAddress()) != true) {
                // A connection whose peer address differs from its own local address is closed on
                // the next pass without any reply.
                continue;
            }

            try {
                is = s.getInputStream();
                // read returns -1 at end of stream, and such a connection is skipped; otherwise it
                // blocks until at least one byte arrives, so countB is never 0 here.
                if(0 > (countB = is.read(b, 0, b.length))) {
                    continue;
                }
                str = new String(b, 0, countB, "UTF-8");
            } catch(Exception e) {
                DSRTrace.trace(e.getMessage());
                continue;
            }

            // parseRequest writes the reply; the socket is closed on the next pass before accept()
            // is called again, so clients are served one at a time.
            parseRequest(str, s);

        } // forever
    }

} // class DSRListener
