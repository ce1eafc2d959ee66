/*
 * Runs a local TCP command server through which a client inspects and changes the tracing of
 * registered components. The constructor binds a server socket on a free port and getPort reports
 * it. Once the thread is started, run accepts one connection at a time, reads one request and
 * hands it to parseRequest. parseRequest splits the request into whitespace-separated tokens and
 * dispatches to flush, getComponentStatic, getActive, getLastChange or inline set handling, each
 * writing a plain-text reply through sendResult to the same socket, which run closes before the
 * next accept. Component state and trace flags are read and changed through static members of
 * DsrAdmin and fields of DsrComponentAdmin.
 */
package com.sap.jdsr.writer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * run returns at once if the constructor failed to bind, so starting the thread then does nothing.
 */
public class DsrListener extends Thread {

   /**
    * Request keywords, compared case-sensitively with whitespace-separated tokens in parseRequest.
    */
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

   /**
    * Markup written into replies as plain text, with each tag and value followed by a space, e.g.
    * an action with id 5 becomes '<action> <id> 5 </id> </action> '.
    */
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
    * Charset used both to decode incoming requests and to encode replies.
    */
   public static final String netStringEncoding = "UTF-8";
   /**
    * sock stays null and port stays 0 when binding fails.
    */
   private ServerSocket sock = null;
   private int port = 0;


   /**
    * Binding to port 0 lets the system pick a free port, which getPort then reports; on any
    * failure the listener is left without a socket instead of throwing.
    */
   DsrListener() {
      try {
	 sock = new ServerSocket(0);
	 port = sock.getLocalPort();
      }
      catch (Exception e) {
	 if (DsrAdmin.traceFlag != 0) {
	    DsrAdmin.trace(null,"DsrListener: " + "DsrListener(): caught exception: " + e.getMessage());
	 }
	 sock = null;
	 port = 0;
      }
      return;
   }

   
   /**
    * Writes the reply as UTF-8 bytes straight to the socket stream; write errors are only traced
    * and never passed on, so the caller cannot tell whether the client got the reply.
    */
   private void sendResult(
      String r,
      OutputStream os) {
      if(0!= DsrAdmin.traceFlag) {
	 DsrAdmin.trace(null,"DsrListener: " + "sendResult(): about to send result: " + r);
      }
      try {
	 os.write(r.getBytes(netStringEncoding));
      }
      catch (Exception e) {
	 if(0!= DsrAdmin.traceFlag) {
	    DsrAdmin.trace(null,"DsrListener: " + "sendResult(): caught exception: " + e.getMessage());
	 }
      }
      return;
   }


   /**
    * Replies to 'flush <component>'. The name is first converted by
    * DsrAdmin.convertToValidComponentName, and if that gives null no reply at all is sent.
    */
   private void flush(
      String component,
      OutputStream os) {
      DsrComponentAdmin ca = null;
      String result = null;
      String validCompName = DsrAdmin.convertToValidComponentName(component);
      if (null == validCompName)
	 return;
      ca = DsrAdmin.getComponentAdmin(validCompName);
      if (null == ca)
	 result = "flush failed \"no such component\"";
      else {
	 if (!ca.getBufferAdmin().flush())
	    result = "flush failed \"failed to flush buffer\"";
	 else {
	    // Waits one second after a successful buffer flush before reporting 'flush ok'.
	    try {sleep(1000);} catch (Exception e) {}
	    result = "flush ok";
	 }
      }
      sendResult(result,os);
   }


   /**
    * Builds the static description of a component as one tagged text reply. A maxCount above 0
    * caps the action and service type entries taken together; 0 or less means no cap and also
    * selects the 'componentstaticlong' wording of error replies.
    */
   private void getComponentStatic(
      String component,
      OutputStream os,
      int maxCount) {
      DsrComponentAdmin ca = null;
      DsrIComponentStaticData sd = null;
      StringBuffer r = new StringBuffer(1024);
      Enumeration e = null;
      DsrScrTypeAbstract t = null;
      String validCompName = DsrAdmin.convertToValidComponentName(component);
      int count = 0;
      if (null == validCompName)
	 return;
      ca = DsrAdmin.getComponentAdmin(validCompName);
      if (null == ca) {
	 if (0 >= maxCount)
	   sendResult("get componentstaticlong failed \"no such component\"",os);
	 else
	   sendResult("get componentstatic failed \"no such component\"",os);
	 return;
      }
      // A component that exists but is not visible gets the same 'no such component' reply as a
      // missing one.
      if (!ca.isVisible()) {
	 if (0 >= maxCount)
	   sendResult("get componentstaticlong failed \"no such component\"",os);
	 else
	   sendResult("get componentstatic failed \"no such component\"",os);
	 return;
      }
      sd = ca.getComponentStaticData();
      // With no static data the reply is only the empty outer tag pair.
      if (null == sd) {
	 sendResult(new String(componentstaticdataStartToken + " " + componentstaticdataEndToken),os);
	 if(0!= DsrAdmin.traceFlag) {
	    DsrAdmin.trace(null,"DsrListener: " + "getComponentStatic(): empty static data for component " + validCompName);
	 }
	 return;
      }
      r.append(componentstaticdataStartToken + " ");
      r.append(componentStartToken + " " + ca.getComponentName() + " " + componentEndToken + " ");
      // The static data must be a DsrComponentStaticData, since its fields are read through casts;
      // type and version are left out of the reply when null.
      if (null != ((DsrComponentStaticData)sd).componentType)
	 r.append(typeStartToken + " " + ((DsrComponentStaticData)sd).componentType + " " + typeEndToken + " ");
      if (null != ((DsrComponentStaticData)sd).componentVersion)
	 r.append(versionStartToken + " " + ((DsrComponentStaticData)sd).componentVersion + " " + versionEndToken + " ");
      // Each list section is written only if it has elements, and every element is wrapped in
      // double quotes.
      e = ((DsrComponentStaticData)sd).linkedSystems.elements();
      if (e.hasMoreElements()) {
	 r.append(linkedsystemsStartToken + " ");
	 while (e.hasMoreElements())
	    r.append("\"" + ((String)e.nextElement()) + "\" ");
	 r.append(linkedsystemsEndToken + " ");
      }
      e = ((DsrComponentStaticData)sd).tracePaths.elements();
      if (e.hasMoreElements()) {
	 r.append(tracepathsStartToken + " ");
	 while (e.hasMoreElements())
	    r.append("\"" + ((String)e.nextElement()) + "\" ");
	 r.append(tracepathsEndToken + " ");
      }
      e = ((DsrComponentStaticData)sd).traceFileNames.elements();
      if (e.hasMoreElements()) {
	 r.append(tracefilenamesStartToken + " ");
	 while (e.hasMoreElements())
	    r.append("\"" + ((String)e.nextElement()) + "\" ");
	 r.append(tracefilenamesEndToken + " ");
      }
      e = ((DsrComponentStaticData)sd).traceFilePatterns.elements();
      if (e.hasMoreElements()) {
	 r.append(tracefilepatternsStartToken + " ");
	 while (e.hasMoreElements())
	    r.append("\"" + ((String)e.nextElement()) + "\" ");
	 r.append(tracefilepatternsEndToken + " ");
      }
      e = ((DsrComponentStaticData)sd).actionTypes.elements();
      if (e.hasMoreElements()) {
	 r.append(actiontypesStartToken + " ");
	 while (e.hasMoreElements()) {
	    // count is pre-incremented and shared with the service loop: with maxCount 10 and 12
	    // action types, the 11th check breaks after 10 actions, then the service loop's first
	    // check raises count to 12 and breaks, so no services are written.
	    if ((0 < maxCount) && (maxCount < ++count)) {
	       DsrAdmin.trace(null,"DsrListener: " + "getComponentStatic(): max number of type definitions reached: " + maxCount);
	       break;
	    }
	    t = (DsrScrTypeAbstract)e.nextElement();
	    r.append(actionStartToken + " ");
	    r.append(idStartToken + " " + Integer.toString(t.getNumericValue()) + " " + idEndToken + " ");
	    if (null != t.getShortDesc())
	       r.append(shortdescriptionStartToken + " " + t.getShortDesc() + " " + shortdescriptionEndToken + " ");
	    if (null != t.getLongDesc())
	       r.append(longdescriptionStartToken + " " + t.getLongDesc() + " " + longdescriptionEndToken + " ");
	    r.append(actionEndToken + " ");
	 }
	 r.append(actiontypesEndToken+ " ");
      }
      e = ((DsrComponentStaticData)sd).serviceTypes.elements();
      if (e.hasMoreElements()) {
	 r.append(servicetypesStartToken + " ");
	 while (e.hasMoreElements()) {
	    // Services take what the actions left of the cap: with maxCount 10 and 7 actions, at most
	    // 3 services are written.
	    if ((0 < maxCount) && (maxCount < ++count)) {
	       DsrAdmin.trace(null,"DsrListener: " + "getComponentStatic(): max number of type definitions reached: " + maxCount);
	       break;
	    }
	    t = (DsrScrTypeAbstract)e.nextElement();
	    r.append(serviceStartToken + " ");
	    r.append(idStartToken + " " + Integer.toString(t.getNumericValue()) + " " + idEndToken + " ");
	    if (null != t.getShortDesc())
	       r.append(shortdescriptionStartToken + " " + t.getShortDesc() + " " + shortdescriptionEndToken + " ");
	    if (null != t.getLongDesc())
	       r.append(longdescriptionStartToken + " " + t.getLongDesc() + " " + longdescriptionEndToken + " ");
	    r.append(serviceEndToken + " ");
	 }
	 r.append(servicetypesEndToken+ " ");
      }
      r.append(componentstaticdataEndToken + " ");
      if(0!= DsrAdmin.traceFlag) {
	 DsrAdmin.trace(null,"DsrListener: " + "getComponentStatic(): sending data for component " + validCompName + r.toString());
      }
      sendResult(r.toString(),os);
   }


   /**
    * A null list of active components is replaced by a space, so the reply is still a complete tag
    * pair.
    */
   private void getActive(OutputStream os) {
      String r = DsrAdmin.getActive();
      sendResult(new String(activecomponentsStartToken + " " + ((null == r) ? " " : r) + " " + activecomponentsEndToken),os);
   }


   /**
    * Replies with DsrAdmin.getLastChangeTime() integer-divided by 1000, e.g. 1234567 becomes
    * '1234'.
    */
   private void getLastChange(OutputStream os) {
      sendResult(Long.toString(DsrAdmin.getLastChangeTime()/1000),os);
   }


   /**
    * Dispatches one request. The first token selects flush, set or get; an empty request, an
    * unknown first token or a failure to get the output stream produces no reply. Tokens after
    * those a command needs are ignored, except for 'get version'.
    */
   public void parseRequest(String s,Socket sock) {
      // The default delimiters split on spaces, tabs and line breaks, so a trailing newline from
      // the client never becomes part of a token.
      StringTokenizer st = new StringTokenizer(s);
      String nt = null;
      int f = 0;
      OutputStream os = null;
      try {
	 os = sock.getOutputStream();
      }
      catch (Exception e) {
	 return;
      }
      if (!(st.hasMoreTokens()))
	 return;
      nt = st.nextToken();
      if (0 == nt.compareTo(flushToken)) {
	 if (!(st.hasMoreTokens())) {
	    sendResult("flush failed \"no component specified\"",os);
	    return;
	 }
	 nt = st.nextToken();
	 flush(nt,os);
	 return;
      }
      // Handles 'set tracefile <name>', 'set traceflag <value> <component or *>' and 'set
      // maxmessagecount <count>'.
      if (0 == nt.compareTo(setToken)) {
	 if (!(st.hasMoreTokens())) {
	    sendResult("set failed \"no target (traceflag,tracefile,maxmessagecount) specified\"",os);
	    return;
	 }
	 nt = st.nextToken();
	 if (0 == nt.compareTo(tracefileToken)) {
	    if (!(st.hasMoreTokens())) {
	       sendResult("set tracefile failed \"no component specified\"",os);
	       return;
	    }
	    nt = st.nextToken();
	    DsrAdmin.setTraceFileName(nt);
	    // A reply may be made of several sendResult writes, which the client receives as one run
	    // of text.
	    sendResult("set tracefile to ",os);
	    sendResult(nt,os);
	    return;
	 }
	 if (0 == nt.compareTo(traceflagToken)) {
	    if (!(st.hasMoreTokens())) {
	       sendResult("set traceflag failed \"no flag value specified\"",os);
	       return;
	    }
	    nt = st.nextToken();
	    try {
	       // A non-numeric value is mapped to -1 so it fails the same check as a negative number;
	       // 0 is accepted.
	       f = Integer.parseInt(nt);
	    }
	    catch (NumberFormatException e) {
	       f = -1;
	    }
	    String flag=nt;
	    if (0 > f) {
	       sendResult("set traceflag failed \"invalid flag value specified\"",os);
	       return;
	    }
	    if (!(st.hasMoreTokens())) {
	       sendResult("set traceflag failed \"no component specified\"",os);
	       return;
	    }
	    nt = st.nextToken();
	    // '*' gives every registered component and the global DsrAdmin.traceFlag the same value.
	    if (0 == nt.compareTo("*")) {
	       Enumeration n = DsrAdmin.getAllComponentAdmin();
	       if (null != n)
		  while (n.hasMoreElements())
		     ((DsrComponentAdmin)(n.nextElement())).traceFlag = f;
	       DsrAdmin.traceFlag = f;
	       sendResult("set traceflag to ",os);
	       sendResult(flag,os);
	       sendResult(" for component ",os);
	       sendResult(nt,os);
	       return;
	    }
	    // The raw token is looked up here, without the convertToValidComponentName step used by
	    // flush and get.
	    DsrComponentAdmin ca = DsrAdmin.getComponentAdmin(nt);
	    if (null == ca) {
	       sendResult("set traceflag failed \"no such component\"",os);
	       return;
	    }
	    ca.traceFlag = f;
	    // Setting one component to 0 clears the global flag only when no component still has a
	    // nonzero flag; otherwise the global flag keeps its previous value. Any nonzero value also
	    // becomes the global flag, e.g. 'set traceflag 3 A' makes DsrAdmin.traceFlag 3.
	    if (0 == f) {
	       Enumeration n = DsrAdmin.getAllComponentAdmin();
	       boolean someComponentTraces = false;
	       if (null != n)
		  while (n.hasMoreElements()) {
		     if (0!=((DsrComponentAdmin)(n.nextElement())).traceFlag) {
			someComponentTraces = true;
			break;
		     }
		  }
	       if (!someComponentTraces)
		  DsrAdmin.traceFlag = 0;
	    }
	    else
	       DsrAdmin.traceFlag = f;
	    sendResult("set traceflag to ",os);
	    sendResult(flag,os);
	    sendResult(" for component ",os);
	    sendResult(nt,os);
	    return;
	 }
	 if (0 == nt.compareTo(maxmessagecountToken)) {
	    if (!(st.hasMoreTokens())) {
	       sendResult("set maxmessagecount failed \"no count specified\"",os);
	       return;
	    }
	    nt = st.nextToken();
	    try {
	       f = Integer.parseInt(nt);
	    }
	    catch (NumberFormatException e) {
	       // A non-numeric count becomes 0, so it is rejected along with zero and negative counts.
	       f = 0;
	    }
	    if (0 >= f) {
	       sendResult("set maxmessagecount failed \"no valid count specified\"",os);
	       return;
	    }
	    DsrAdmin.setTraceMessageMaxCount(f);
	    sendResult("set maxmessagecount to ",os);
	    sendResult(nt,os);
	    return;
	 }
	 sendResult("set failed \"invalid target specified\"",os);
	 return;
      }
      // Handles 'get componentstatic' or 'get componentstaticlong' with a component, plus 'get
      // active', 'get lastchange' and 'get version'.
      if (0 == nt.compareTo(getToken)) {
	 if (!(st.hasMoreTokens())) {
	    sendResult("get failed \"no target (componentstatic,active,lastchange,version) specified\"",os);
	    return;
	 }
	 nt = st.nextToken();
	 if (0 == nt.compareTo(componentstaticToken)) {
	    if (!(st.hasMoreTokens())) {
	       sendResult("get componentstatic failed \"no component specified\"",os);
	       return;
	    }
	    nt = st.nextToken();
	    // The short form caps type entries at 10, while the long form passes 0 for no cap.
	    getComponentStatic(nt,os,10);
	    return;
	 }
	 if (0 == nt.compareTo(componentstaticlongToken)) {
	    if (!(st.hasMoreTokens())) {
	       sendResult("get componentstaticlong failed \"no component specified\"",os);
	       return;
	    }
	    nt = st.nextToken();
	    getComponentStatic(nt,os,0);
	    return;
	 }
	 if (0 == nt.compareTo(activeToken)) {
	    getActive(os);
	    return;
	 }
	 if (0 == nt.compareTo(lastchangeToken)) {
	    getLastChange(os);
	    return;
	 }
	 if (0 == nt.compareTo(versionToken)) {
	    // 'get version' with nothing after it answers '2.1'; any extra token is echoed back in a
	    // failure reply.
	    if (st.hasMoreTokens()) {
	       sendResult("get version failed \"unexpected token found: ",os);
	       sendResult(st.nextToken(),os);
	       sendResult("\"",os);
	       return;
	    }
	    sendResult("2.1",os);
	    return;
	 }
	 sendResult("get failed \"invalid target specified\"",os);
	 return;
      }
   }


   /**
    * Serves connections one after another without end; each connection carries a single request,
    * and its socket is closed at the top of the next pass, also when the connection was skipped.
    */
   public void run() {
      Socket s = null;
      InputStream is = null;
      byte b[] = new byte[1024];
      int countB = 0;
      String str = null;
      if (null == sock)
	 return;
      for (;;) {
	 if (null != s) {
	    try {
	       s.close();
	       s = null;
	    }
	    catch (Exception e) {s = null;}
	 }
	 // A failed accept is retried right away.
	 try {s = sock.accept();}
	 catch (Exception e) {continue;}
	 // only requests coming from the local host are served
	 if (!(s.getInetAddress().equals(s.getLocalAddress())))
	    continue;
	 try {
	    is = s.getInputStream();
	    // A single read of at most 1024 bytes forms the request, so a longer request is cut off
	    // and anything sent later on the same connection is never read.
	    countB = is.read(b,0,b.length);
	    // -1 means the client closed without sending anything, so the connection is skipped.
	    if (0 > countB)
	       continue;
	    str = new String(b,0,countB,netStringEncoding);
	 }
	 catch (Exception e) {
	    continue;
	 }
	 // parseRequest writes its reply to this socket before the loop closes it.
	 parseRequest(str,s);
      }
   }


   /**
    * Returns 0 if the constructor could not bind.
    */
   public int getPort() {
      return port;
   }


   /**
    * Adds nothing beyond the inherited finalize.
    */
   public void finalize() throws Throwable {
      super.finalize();
   }

}
