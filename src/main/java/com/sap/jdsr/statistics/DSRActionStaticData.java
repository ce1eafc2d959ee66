package com.sap.jdsr.statistics;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

//------------------------------------------------------------------------
/**
 * DSRActionStaticDAta class
 * Contains static data for action statistics record;
 * May be used to get information about the component configuration
 */

public class DSRActionStaticData {

    private static final String SID_PROPERTY = "SAPSYSTEMNAME";
    /**
     * Holds possible actions (types)
     */
    public static final int ACTION_UNKNOWN = 100;
    public static final int ACTION_HTTP = 101;
    public static final int ACTION_HTTPS = 102;
    public static final int ACTION_P4 = 103;
    public static final int ACTION_RFC = 104;
    public static final int ACTION_SYSTEM = 105;
            
    /**
     * Holds possible services (types)
     */
    public static final int SERVICE_UNKNOWN = 100;
    public static final int SERVICE_WEB = 110;
    public static final int SERVICE_EJB = 111;
    public static final int SERVICE_WS = 112;
    public static final int SERVICE_JMS = 113;
    public static final int SERVICE_XI = 114;
    public static final int SERVICE_PORTAL = 115;
    public static final int SERVICE_NWA = 116;
    public static final int SERVICE_WS_SERVER_QUEUE = 117;
    public static final int SERVICE_WS_CLIENT_QUEUE = 118;
    public static final int SERVICE_P4 = 119;
    public static final int SERVICE_ASYNC_ACTION = 120;
    
    public static final String UNKNOWN = "Unknown";
    private static List actionTypes = new ArrayList();
    private static List serviceTypes;

    static {
        actionTypes.add(new DSRActionTypes(ACTION_UNKNOWN, "Unknown", "Not defined action"));
        actionTypes.add(new DSRActionTypes(ACTION_HTTP, "HTTP", "Processing request via http protocol"));
        actionTypes.add(new DSRActionTypes(ACTION_HTTPS, "HTTPS", "Processing request via https protocol"));
        actionTypes.add(new DSRActionTypes(ACTION_P4, "P4", "Processing request via p4 protocol"));
        actionTypes.add(new DSRActionTypes(ACTION_RFC, "RFC", "Processing request via RFC protocol"));
        actionTypes.add(new DSRActionTypes(ACTION_SYSTEM, "SYSTEM", "Backgrownd process"));

        serviceTypes = new ArrayList();
        serviceTypes.add(new DSRActionTypes(SERVICE_UNKNOWN, "Unknown", "Not defined service"));
        serviceTypes.add(new DSRActionTypes(SERVICE_WEB, "Web Request", "Request which accesses the Web Container"));
        serviceTypes.add(new DSRActionTypes(SERVICE_EJB, "EJB Request", "Request which accesses the EJB Container"));
        serviceTypes.add(new DSRActionTypes(SERVICE_WS, "Web Service", "Request which accesses the Web Services"));
        serviceTypes.add(new DSRActionTypes(SERVICE_JMS, "JMS", "JMS message processing"));
        serviceTypes.add(new DSRActionTypes(SERVICE_XI, "XI processing", "XI message processing"));
        serviceTypes.add(new DSRActionTypes(SERVICE_PORTAL, "Portal", "Portal request"));
        serviceTypes.add(new DSRActionTypes(SERVICE_WS_SERVER_QUEUE, "WS Server Queue", "Web Service asynchronous server queue"));
        serviceTypes.add(new DSRActionTypes(SERVICE_WS_CLIENT_QUEUE, "WS Client Queue", "Web Service asynchronous client queue"));
        serviceTypes.add(new DSRActionTypes(SERVICE_NWA, "NWA", "NWA plugin request"));
        serviceTypes.add(new DSRActionTypes(SERVICE_P4, "P4 request", "Client invokation of a class via P4"));
        serviceTypes.add(new DSRActionTypes(SERVICE_ASYNC_ACTION, "Async action", "Asynchronous action"));

    }

    /**
     * Returns the type of this node
     * @return type
     */
    public static String getType() {
        return "SAPJ2ENode";
    }

    /**
     * Returns the version of this node
     * @return type
     */
    public static String getVersion() {
        return "2.0";
    }

    /**
     * Returns associated systems (SIDs)
     * @return enumeration containing string SID's
     */
    public static Enumeration getLinkedSystems() {
        Vector res = new Vector();
        String linkedSystem = System.getProperty(SID_PROPERTY);
        if (linkedSystem != null) {
            res.add(linkedSystem);
        }
        return res.elements();
    }

    /**
     * Returns paths to trace files
     * @return enumeration containing strings with paths to trace files
     */
    public static Enumeration getTracePaths() {
        Vector res = new Vector();
        return res.elements();
    }

    /**
     * Returns available actions types
     * @return list of DSRActionTypes objects
     */
    public static List getActionTypes() {

        return actionTypes;
    }

    /**
     * Returns available service types
     * @return list of DSRActionTypes objects
     */
    public static List getServiceTypes() {
        return serviceTypes;
    }

        /**
        * Returns name of the action type
        * @return String action name
     */
        public static String getActionName(int actionType)
        {
            Iterator it=actionTypes.iterator();
            DSRActionTypes type;
            
            while(it.hasNext())
            {
                type=(DSRActionTypes)it.next();
                if(type.getTypeId()==actionType)
                {
                    return type.getTypeName();
                }//end if            
            }//end while
            return UNKNOWN;
    }//end getActionName
    

       /**
        * Returns name of the service type
        * @return String service name
     */
        public static String getServiceName(int serviceType)
        {
            Iterator it=serviceTypes.iterator();
            DSRActionTypes type;
            
            while(it.hasNext())
            {
                type=(DSRActionTypes)it.next();
                if(type.getTypeId()==serviceType)
                {
                    return type.getTypeName();
                }//end if            
            }//end while
            return UNKNOWN;
    }//end getServiceName
    


}//DSRActionStaticData
