/*
 * Holds optional selection criteria for statistic records, and isOK tests a record against every
 * criterion that is set. Each criterion starts as null or -1, meaning unset; the setters and
 * addTransId switch criteria on. A record passes only if every set criterion matches. The checks
 * read the main record, the passport and the external records of a DSRIRecord. Criteria that need
 * a passport or external records reject records that lack them.
 */
package com.sap.jdsr.statistics.reader;

import com.sap.jdsr.statistics.DSRIExternalRecord;
import com.sap.jdsr.statistics.DSRIMainRecord;
import com.sap.jdsr.statistics.DSRIRecord;
import com.sap.jdsr.writer.DsrIPassport;

import java.util.HashSet;
import java.util.Set;

/**
 * A filter for reading the response time statistics. This type of 
 * filter can be used to define criteria to filter responses with elapsed time
 * below or above a certain level, specifying times used by the application and
 * external components/systems or system/names. 
 * 
 */
public class FilterCriteria
{
// private variables
  private Set  transIds = null;
  /**
   * transIds stays null until addTransId is called and holds lower-cased ids. transId is checked
   * separately, so when both are set a record must match both.
   */
  private String transId = null;
  private String rootId  = null;
  private String connId  = null;
  /**
   * -1 marks an int criterion as unset, so -1 itself can never be used as a value to filter on.
   */
  private int    connCounter    = -1;
  private String action         = null;
  private int    actionType     = -1;
  private int    serviceType    = -1;
  private String user       = null;

  /**
   * Bounds are inclusive: a record exactly at the minimum or maximum passes.
   */
  private int respTimeMin = -1;
  private int respTimeMax = -1;
  private int cpuTimeMin  = -1;
  private int cpuTimeMax  = -1;
  private int dbTimeMin   = -1;
  private int dbTimeMax   = -1;
  private int extTimeMin  = -1;
  private int extTimeMax  = -1;
  private int extCallTimeMin  = -1;
  private int extCallTimeMax  = -1;

  private String extType      = null;
  private String extSystem    = null;

// constructors
  public FilterCriteria()
  {
  }
  
// public methods
  /**
   * Checks whether the given record is valid for the defined filter criteria
   * @param rec - the response time statistic record.
   * @return true is the record is valid, false otherwise.
   */
  public boolean isOK(DSRIRecord rec)
  {
	  // The transaction id, action, user, type and time checks call methods on main, so records
	  // used with those criteria need a main record.
	  DSRIMainRecord main = rec.getMainRecord();
	  DsrIPassport pass = rec.getPassportRecord();
	  DSRIExternalRecord[] extRecs = rec.getExternalRecords();

    // Id, user and external type or system comparisons ignore case. Each check returns false at
    // the first mismatch, so later criteria are not evaluated.
    if( (transId != null) && (!transId.equalsIgnoreCase(main.getTransId())) ) return false;
    // Set entries are lower case, so the record's id is lowered before the lookup. After
    // addTransId("AbC"), a record with "ABC" passes.
    if( (transIds != null) &&
        ((main.getTransId() == null) || !transIds.contains(main.getTransId().toLowerCase())) ) return false;

    // Passport criteria reject a record without a passport instead of skipping the criterion.
    if (rootId != null) {
      if (pass==null)return false;
      if (!rootId.equalsIgnoreCase(pass.getRootContextIdHex())) return false;
      }

    if (connId != null) {
      if (pass==null)return false;
      if (!connId.equalsIgnoreCase(pass.getConnectionIdHex())) return false;
      }

    if (connCounter != -1) {
      if (pass==null)return false;
      if (connCounter != pass.getConnectionCounter()) return false;
      }

    // The action matches as a case-insensitive substring; for example "load" accepts the action
    // "ReloadData". A record without an action fails.
    if (action != null) {
      if (main.getAction() == null) return false;
      String tmp = main.getAction().toLowerCase();
      if ( tmp.indexOf(action.toLowerCase()) == -1) return false;
      }

    if ((user != null) && (!user.equalsIgnoreCase(main.getUserId()))) return false;

    if ((actionType != -1) && (actionType != main.getActionType()) ) return false;

    if ((serviceType != -1) && (serviceType != main.getServiceType()) ) return false;

    // With respTimeMin 100 and respTimeMax 500, records with response times of 100 and 500 pass,
    // while 99 and 501 are dropped.
    if ((respTimeMin != -1) && (respTimeMin > main.getRespTime()) ) return false;

    if ((respTimeMax != -1) && (respTimeMax < main.getRespTime()) ) return false;

    if ((cpuTimeMin != -1) && (cpuTimeMin > main.getCpuTime()) ) return false;

    if ((cpuTimeMax != -1) && (cpuTimeMax < main.getCpuTime()) ) return false;

    if ((extTimeMin != -1) && (extTimeMin > main.getExternalTime()) ) return false;

    if ((extTimeMax != -1) && (extTimeMax < main.getExternalTime()) ) return false;

    if ((dbTimeMin != -1) && (dbTimeMin > main.getDbTime()) ) return false;

    if ((dbTimeMax != -1) && (dbTimeMax < main.getDbTime()) ) return false;

    // Each call-time bound is met if at least one external record satisfies it. Min and max are
    // checked separately, so different external records may satisfy them. A record without
    // external records fails.
    if ((extCallTimeMin != -1) ) {
      if (extRecs == null)return false;
      boolean found = false;
      for (int i=0;i<extRecs.length;i++) {
        if (extCallTimeMin <= extRecs[i].getCallTime()) {found=true;break;}
        }
      if (!found)  return false;
      }

    if ((extCallTimeMax != -1) ) {
      if (extRecs == null)return false;
      boolean found = false;
      for (int i=0;i<extRecs.length;i++) {
        if (extCallTimeMax >= extRecs[i].getCallTime()) {found=true;break;}
        }
      if (!found)  return false;
      }


    // Type and system each need some external record that matches case-insensitively, and the two
    // may again be matched by different external records.
    if ((extType!= null) ) {
      if (extRecs == null)return false;
      boolean found = false;
      for (int i=0;i<extRecs.length;i++) {
        if (extType.equalsIgnoreCase(extRecs[i].getTypeString())) {found=true;break;}
        }
      if (!found)  return false;
      }


    if ((extSystem!= null) ) {
      if (extRecs == null)return false;
      boolean found = false;
      for (int i=0;i<extRecs.length;i++) {
        if (extSystem.equalsIgnoreCase(extRecs[i].getSystemId())) {found=true;break;}
        }
      if (!found)  return false;
      }

    return true;

  }
    
  /**
   * Ids are stored lower-cased in a set created on first use; transId must not be null.
   */
  public void addTransId(String transId) {
    if (transIds == null) transIds = new HashSet(10);
    transIds.add(transId.toLowerCase());
    }
    
 
  /**
   * @param action The action to set.
   */
  public void setAction(String action) {
    this.action = action;
  }


  /**
   * @param actionType The actionType to set.
   */
  public void setActionType(int actionType) {
    this.actionType = actionType;
  }


  /**
   * @param connCounter The connCounter to set.
   */
  public void setConnCounter(int connCounter) {
    this.connCounter = connCounter;
  }


  /**
   * @param connId The connId to set.
   */
  public void setConnId(String connId) {
    this.connId = connId;
  }


  /**
   * @param cpuTimeMax The cpuTimeMax to set.
   */
  public void setCpuTimeMax(int cpuTimeMax) {
    this.cpuTimeMax = cpuTimeMax;
  }


  /**
   * @param cpuTimeMin The cpuTimeMin to set.
   */
  public void setCpuTimeMin(int cpuTimeMin) {
    this.cpuTimeMin = cpuTimeMin;
  }


  /**
   * @param dbTimeMax The dbTimeMax to set.
   */
  public void setDbTimeMax(int dbTimeMax) {
    this.dbTimeMax = dbTimeMax;
  }


  /**
   * @param dbTimeMin The dbTimeMin to set.
   */
  public void setDbTimeMin(int dbTimeMin) {
    this.dbTimeMin = dbTimeMin;
  }


  /**
   * @param extCalTimeMax The extCalTimeMax to set.
   */
  public void setExtCalTimeMax(int extCalTimeMax) {
    // Upper bound on external call times; setting -1 turns the check off again.
    this.extCallTimeMax = extCalTimeMax;
  }


  /**
   * @param extCalTimeMin The extCalTimeMin to set.
   */
  public void setExtCalTimeMin(int extCalTimeMin) {
    // Lower bound on external call times; setting -1 turns the check off again.
    this.extCallTimeMin = extCalTimeMin;
  }


  /**
   * @param extSystem The extSystem to set.
   */
  public void setExtSystem(String extSystem) {
    this.extSystem = extSystem;
  }


  /**
   * @param extTimeMax The extTimeMax to set.
   */
  public void setExtTimeMax(int extTimeMax) {
    this.extTimeMax = extTimeMax;
  }


  /**
   * @param extTimeMin The extTimeMin to set.
   */
  public void setExtTimeMin(int extTimeMin) {
    this.extTimeMin = extTimeMin;
  }


  /**
   * @param extType The extType to set.
   */
  public void setExtType(String extType) {
    this.extType = extType;
  }


  /**
   * @param respTimeMax The respTimeMax to set.
   */
  public void setRespTimeMax(int respTimeMax) {
    this.respTimeMax = respTimeMax;
  }


  /**
   * @param respTimeMin The respTimeMin to set.
   */
  public void setRespTimeMin(int respTimeMin) {
    this.respTimeMin = respTimeMin;
  }


  /**
   * @param rootId The rootId to set.
   */
  public void setRootId(String rootId) {
    this.rootId = rootId;
  }


  /**
   * @param serviceType The service type to set.
   */
  public void setServiceType(int serviceType) {
    this.serviceType = serviceType;
  }


  /**
   * @param transId The transId to set.
   */
  public void setTransId(String transId) {
    // Single transaction id, matched ignoring case and independently of the set built by
    // addTransId.
    this.transId = transId;
  }


  /**
   * @param user The user to set.
   */
  public void setUser(String user) {
    this.user = user;
  }

  }
