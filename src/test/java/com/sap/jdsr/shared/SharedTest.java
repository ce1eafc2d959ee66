/*
 * Tests the shared layer that sits between hosting code and the statistics stack. DsrRegistry must
 * pass registered passport listeners on to whichever passport provider is current, and
 * DSRTraceHandler must change the trace flag of that provider's passport. Each static forwarder
 * (HTTP, MDM, NWA, portal, web service, XI consumer) must hand calls to its registered
 * implementation, and after unregistering it must return null or do nothing. A dynamic-proxy
 * recorder stands in for every listener interface, so a single list records the order and
 * arguments of all forwarded calls. The last test attaches a collecting appender to the log4j
 * logger of DSRTrace and checks levels and message text.
 */
package com.sap.jdsr.shared;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import com.sap.jdsr.shared.httpapi.HttpHandler;
import com.sap.jdsr.shared.httpapi.IHttpEventListener;
import com.sap.jdsr.shared.mdm.IMDMClientEventListener;
import com.sap.jdsr.shared.mdm.MDMClientHandler;
import com.sap.jdsr.shared.nwa.NWAStatistics;
import com.sap.jdsr.shared.nwa.NWAStatisticsInterface;
import com.sap.jdsr.shared.portal.IPortalStatsEventListener;
import com.sap.jdsr.shared.portal.PortalStatistics;
import com.sap.jdsr.shared.ws.DSRWebServiceAction;
import com.sap.jdsr.shared.ws.DSRWebServiceHandler;
import com.sap.jdsr.shared.ws.DSRWsClientAction;
import com.sap.jdsr.shared.ws.DSRWsClientHandler;
import com.sap.jdsr.shared.ws.DSRWsServerAction;
import com.sap.jdsr.shared.ws.DSRWsServerHandler;
import com.sap.jdsr.shared.xi.ConsumerAction;
import com.sap.jdsr.shared.xi.ConsumerHandler;
import com.sap.jdsr.shared.xi.MessageMeasuringPoint;
import com.sap.jdsr.shared.xi.XIMessageStatistics;
import com.sap.jdsr.util.DSRTrace;
import com.sap.jdsr.writer.DsrFactory;
import com.sap.jdsr.writer.DsrIPassport;

public class SharedTest {

    /** the host's passport provider: holds one passport and its listeners */
    static class Provider implements DsrIPassportProvider {
        /**
         * Both getDSRPassport variants return this one passport and ignore the key, so the trace
         * test can read the flag back through the provider. Transient properties are not kept.
         */
        DsrIPassport passport = DsrFactory.makeDsrPassport();
        /**
         * Kept visible so the test can see which listeners the registry handed to this provider.
         */
        List<ExternalPassportListener> listeners = new ArrayList<ExternalPassportListener>();
        public DsrIPassport getDSRPassport() { return passport; }
        public DsrIPassport getDSRPassport(Object applicationKey) { return passport; }
        public void setDSRPassport(DsrIPassport dsrPassport) { passport = dsrPassport; }
        public void setTransientProperties(Object applicationKey, Properties props) { }
        public Properties getTransientProperties(Object applicationKey) { return null; }
        public boolean unsetTransientProperties(Object applicationKey) { return false; }
        public void registerExternalPassportListener(ExternalPassportListener l) { listeners.add(l); }
        public void deregisterExternalPassportListener(ExternalPassportListener l) { listeners.remove(l); }
        /**
         * Returns a fresh array, so callers cannot change the list through it.
         */
        public ExternalPassportListener[] getExternalPassportListeners() {
            return listeners.toArray(new ExternalPassportListener[0]);
        }
    }

    /**
     * Has no behaviour; the tests only compare it by identity.
     */
    static final ExternalPassportListener LISTENER = new ExternalPassportListener() {
        public void ExternalPassportBound(DsrIPassport passport) { }
        public void ExternalPassportUnbound(DsrIPassport passport) { }
    };

    @Test
    public void registryHandsListenersToProviderAndTraceSwitch() {
        // The listener is registered before any provider exists. Setting a provider must hand it
        // over, and replacing the provider must move it from the old one to the new one.
        // Deregistering at the registry must remove it from the current provider.
        DsrRegistry.registerExternalPassportListener(LISTENER);
        Provider first = new Provider();
        DsrRegistry.setDsrPassportProvider(first);
        assertEquals(Arrays.asList(LISTENER), first.listeners);
        Provider second = new Provider();
        DsrRegistry.setDsrPassportProvider(second);
        assertTrue(first.listeners.isEmpty());
        assertEquals(Arrays.asList(LISTENER), second.listeners);
        DsrRegistry.deregisterExternalPassportListener(LISTENER);
        assertTrue(second.listeners.isEmpty());

        // Switching on is expected to add 0x0400 and 0x0001, which turns 0x0100 into 0x0501.
        // Switching off is expected to clear exactly those two bits, which turns 0xFFFF into
        // 0xFBFE.
        second.passport.setTraceFlag(0x0100);
        DSRTraceHandler.switchLoggingTrace(true);
        assertEquals(0x0100 | 0x0400 | 0x0001, second.passport.getTraceFlag());
        second.passport.setTraceFlag(0xFFFF);
        DSRTraceHandler.switchLoggingTrace(false);
        assertEquals(0xFFFF & ~0x0401, second.passport.getTraceFlag());
        // With no provider set, the switch must return without throwing.
        DsrRegistry.setDsrPassportProvider(null);
        DSRTraceHandler.switchLoggingTrace(true);
    }

    /** a host implementation of an interface that records each call and answers with the method name */
    @SuppressWarnings("unchecked")
    static <T> T recorder(Class<T> type, final List<String> calls) {
        // Each call is logged as the method name followed by its arguments. deepToString prints a
        // byte[] argument as its values, such as [1], and a call without arguments appears as
        // "[]". String methods answer "<name>-answer", byte[] methods answer the name's bytes, and
        // all others get null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "[]" : Arrays.deepToString(args)));
            if (String.class == method.getReturnType()) {
                return method.getName() + "-answer";
            }
            if (byte[].class == method.getReturnType()) {
                return method.getName().getBytes();
            }
            return null;
        });
    }

    @Test
    public void forwardersHandCallsToRegisteredImplementation() throws Exception {
        List<String> calls = new ArrayList<String>();
        // The URL is only passed through as an argument and is never opened.
        URL url = new URL("http://localhost/x");
        HttpHandler.setHttpEventListener(recorder(IHttpEventListener.class, calls));
        // Both overloads of beforeSendingRequest must reach the listener's method of the same name
        // and return its answer unchanged.
        assertEquals("beforeSendingRequest-answer", HttpHandler.beforeSendingRequest(url));
        assertEquals("beforeSendingRequest-answer", HttpHandler.beforeSendingRequest(1, "//h/p", "h", 443, "/p"));
        HttpHandler.afterReceivingResponse();
        HttpHandler.afterReceivingResponse(10L, 20L);
        MDMClientHandler.registerEventListener(recorder(IMDMClientEventListener.class, calls));
        assertArrayEquals("startActivity".getBytes(), MDMClientHandler.startActivity("srv", 1, "repo", "u", "r", "cmd"));
        MDMClientHandler.endActivity(3L, 4L);
        NWAStatistics.registerEventListener(recorder(NWAStatisticsInterface.class, calls));
        NWAStatistics.startPlugin("plugin");
        PortalStatistics.registerEventListener(recorder(IPortalStatsEventListener.class, calls));
        // The portal forwarder is expected to call the listener's startPortalCall, as the list
        // below shows.
        PortalStatistics.startPortalRequest("pcd");
        DSRWebServiceHandler.registerImpl(recorder(DSRWebServiceAction.class, calls));
        // WS_ACTION_CLIENT reaches the implementation as 1.
        DSRWebServiceHandler.startAction(new byte[] {1}, DSRWebServiceHandler.WS_ACTION_CLIENT);
        DSRWebServiceHandler.endAction();
        DSRWsClientHandler.registerImpl(recorder(DSRWsClientAction.class, calls));
        assertEquals("wsCallStarted-answer", DSRWsClientHandler.wsCallStarted("u", "ws"));
        assertEquals("wsCallStarted-answer", DSRWsClientHandler.wsCallStarted("u", "ws", "op"));
        DSRWsClientHandler.wsCallFinished(5, 6);
        DSRWsClientHandler.wsCallFinished(5, 6, 7);
        DSRWsServerHandler.registerImpl(recorder(DSRWsServerAction.class, calls));
        DSRWsServerHandler.webServiceCallStarted("ws");
        // Forwarded to the implementation's setWSOperationName.
        DSRWsServerHandler.setOperationName("op");
        ConsumerHandler.registerImpl(recorder(ConsumerAction.class, calls));
        ConsumerHandler.startAction(new byte[] {2}, "app");
        // The one-argument startAction is expected to pass "XI_Message" as the application name.
        ConsumerHandler.startAction(new byte[] {3});
        ConsumerHandler.endAction();
        // The list must match in order as well as in content, since one shared list collected
        // every call.
        assertEquals(Arrays.asList(
                "beforeSendingRequest[" + url + "]", "beforeSendingRequest[1, //h/p, h, 443, /p]",
                "afterReceivingResponse[]", "afterReceivingResponse[10, 20]",
                "startActivity[srv, 1, repo, u, r, cmd]", "endActivity[3, 4]",
                "startPlugin[plugin]", "startPortalCall[pcd]",
                "startAction[[1], 1]", "endAction[]",
                "wsCallStarted[u, ws]", "wsCallStarted[u, ws, op]", "wsCallFinished[5, 6]", "wsCallFinished[5, 6, 7]",
                "webServiceCallStarted[ws]", "setWSOperationName[op]",
                "startAction[[2], app]", "startAction[[3], XI_Message]", "endAction[]"), calls);

        // The array lets the anonymous class hand back the XIMessageStatistics that
        // setMessageFields builds.
        final XIMessageStatistics[] handed = new XIMessageStatistics[1];
        ConsumerHandler.registerImpl(new ConsumerAction() {
            public void startAction(byte[] b, String appName) { }
            public void endAction() { }
            public void setMessageFields(XIMessageStatistics stats) { handed[0] = stats; }
        });
        // The test traces a few arguments into the built object: the first string becomes the
        // message id, the eighth becomes the to-action type, 99L becomes the message size, and the
        // last long becomes the trans-delivery timestamp.
        ConsumerHandler.setMessageFields("id", "IN", "fp", "fs", "tp", "ts", "act", "if", "EO", 3, 99L, 1L, 2L,
                new MessageMeasuringPoint[] {new MessageMeasuringPoint("mp", 1, 2, 3L)});
        assertEquals("id", handed[0].getMessageId());
        assertEquals("if", handed[0].getToActionType());
        assertEquals(99L, handed[0].getMessageSize());
        assertEquals(2L, handed[0].getTransDeliveryTimestamp());
        assertEquals("mp", handed[0].getMeasuringPoints()[0].getMeasuringPoint());

        // The list is emptied and every implementation removed; HttpHandler has no unregister
        // method, so it is cleared by passing null. None of the calls below may reach a recorder,
        // and the returning ones must give null.
        calls.clear();
        HttpHandler.setHttpEventListener(null);
        MDMClientHandler.unregisterEventListener();
        NWAStatistics.unregisterEventListener();
        PortalStatistics.unregisterEventListener();
        DSRWebServiceHandler.unregisterImpl();
        DSRWsClientHandler.unregisterImpl();
        DSRWsServerHandler.unregisterImpl();
        ConsumerHandler.unregisterImpl();
        assertNull(HttpHandler.beforeSendingRequest(url));
        assertNull(MDMClientHandler.startActivity("srv", 1, "repo", "u", "r", "cmd"));
        assertNull(DSRWsClientHandler.wsCallStarted("u", "ws"));
        NWAStatistics.startPlugin("plugin");
        PortalStatistics.startPortalRequest("pcd");
        DSRWebServiceHandler.endAction();
        DSRWsServerHandler.webServiceCallStarted("ws");
        ConsumerHandler.endAction();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void log4jReceivesErrorsAndDumps() {
        final List<LoggingEvent> events = new ArrayList<LoggingEvent>();
        // The appender collects events from the logger that DSRTrace writes to.
        Logger logger = Logger.getLogger(DSRTrace.class);
        logger.addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) { events.add(event); }
            public void close() { }
            public boolean requiresLayout() { return false; }
        });
        // At INFO, dump must report inactive and its message must be dropped, while logError still
        // produces an ERROR event.
        logger.setLevel(Level.INFO);
        assertFalse(DSRTrace.isDumpActive());
        DSRTrace.dump("hidden");
        DSRTrace.logError("broken");
        // At DEBUG, dump becomes active. The three collected events are the error, the shown dump,
        // and the exception.
        logger.setLevel(Level.DEBUG);
        assertTrue(DSRTrace.isDumpActive());
        DSRTrace.dump("shown");
        DSRTrace.logError(new IllegalStateException("bad state"));
        String thread = Thread.currentThread().getName();
        assertEquals(3, events.size());
        assertEquals(Level.ERROR, events.get(0).getLevel());
        // Error and dump share the format "DUMP jDSR: <thread name>: <text>".
        assertEquals("DUMP jDSR: " + thread + ": broken", events.get(0).getMessage());
        assertEquals(Level.DEBUG, events.get(1).getLevel());
        assertEquals("DUMP jDSR: " + thread + ": shown", events.get(1).getMessage());
        // An exception is logged as its stack trace text, which starts with the exception's
        // toString and includes the frame of this test method.
        String trace = (String) events.get(2).getMessage();
        assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: bad state"));
        assertTrue(trace, trace.contains("at com.sap.jdsr.shared.SharedTest.log4jReceivesErrorsAndDumps"));
    }
}
