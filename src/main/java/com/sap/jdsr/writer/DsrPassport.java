package com.sap.jdsr.writer;

import com.sap.jdsr.passport.Constants;
import com.sap.jdsr.passport.DSRPassportApplVarPart;
import com.sap.jdsr.util.ConvertHelper;

import java.util.ArrayList;

/**
 * Class implementing methods for a DSR passport
 */
public class DsrPassport extends DsrSubRecordCert implements DsrIPassportEx {
	
	 //---------------------------------------------------------------------------
    // length, eyecatcher
    //---------------------------------------------------------------------------
    public static final  byte[] eyeCatcher        = {0x2A,0x54,0x48,0x2A}; // *TH*
    public static final  int eyeCatcher1Len       = 4;
    public static final  int versionLen           = 1;
    public static final  int lenLen               = 2;
    public static final  int traceFlagLen         = 2;
    public static final  int systemIdLen          = 32;
    public static final  int serviceLen           = 2;
    public static final  int userIdLen            = 32;
    public static final  int actionLen            = 40;
    public static final  int actionTypeLen        = 2;
    public static final  int prevSystemIdLen      = 32;
    public static final  int guidLen              = 32;
    public static final  int clientLen            = 3;
    public static final  int connectionCounterLen = 2;
    public static final  int blockPointerLen      = 2;
    public static final  int blockSizeLen         = 2;
    public static final  int blockHeaderVersionLen= 1;
    public static final  int blockHeaderSizeLen   = 2;
    public static final  int unusedLen            = 7;
    public static final  int eyeCatcher2Len       = 4;
    public static final  int thClientInfoExtVersion = 2;
    public static final  int thClientInfoActVersion = 1;
    public static final  int thClientInfoExtVersion3 = 3;
    public static final  int blockHeaderLen       = blockHeaderVersionLen + blockSizeLen;
    public static final  int netActPassportLen    = 160;
    
    public static final String stringEncoding = new String ("UTF-8");


      private String rootContextId    = null;
      
      
      private byte[] rootContextIdByte = null;

    
      public static final int extendedBlockVersion = 1;
    
	  private ArrayList varItems = new ArrayList();
      private int varItemsLength = 0;
      private int varItemsCount = 0;
      public static final int appMaxSize = 253;
      public static final int sysMaxSize = 65533;
	

      /**
       * Standard constructor
       */
  	  public DsrPassport() {
		  super();
	  }
	  
	  
  	/**
  	*****************************************************************************
  	* Compare two byte arrays in partial
  	* @param  first (byte[]) - First byte array    
  	* @param  startPositionA (int) - starting position for first array
  	* @param  second (byte[]) - Second byte array    
  	* @param  startPositionB (int) - starting position for second array
  	* @param  numberOfBytesToCompare (int) - Number of bytes to compare
  	* @return (int) - Return a negative, zero or positive integer equivalent. Same semantic as strcmp
  	*****************************************************************************
  	*/
  	public static int arrayCmp(byte[] first,int startPositionA,byte[] second,int startPositionB,int numberOfBytesToCompare) {
  		    	
	  	int i;
  		
  		for (i = 0; i < numberOfBytesToCompare; i++) {
  			if (first[startPositionA+i] != second[startPositionB+i]) {
  				return first[startPositionA+i]-second[startPositionB+i];
  			}
  		}
  		return 0;
  	}
  	
  	
	/**
	 * Clear the passport
	 */
	public void clear(){
		super.clear();
		varItems.clear();
		varItemsLength = 0;
		varItemsCount = 0;
		rootContextId = null;
		rootContextIdByte = null;
	}

	  /**
	   * Check if passport is valid
	   * @return (boolean) - True if the passport is valid, otherwise false
	   */
	  public boolean isValid(){
		  return super.isValid();
	  }

	  
	  /**
	   * set passport with the given net passport
	   * @param    netPassport - DSR passport in net format as byte array
	   * @return   (boolean) result of setting the passport
	   */
	  public boolean setByNetPassport(byte[] netPassport){
		  return super.setByNetPassport(netPassport);
     }

      /**
	   * Get the net passport
   	   * @return (byte[]) ByteArray representation of this passport in net format or null 
   	   */
 	  public byte[] getNetPassport(){
  		int i = 0;
    	int index = 0;
  		
  		if (!super.isValid()) {
  			return null;
  		}
  		
	    byte[] b = new byte[Constants.netExtPassportLen];
	    
	    
	    // clear
	    for (i = 0; i < b.length; i++) {
	        b[i] = 0;
	    }

        byte[] bytes = null;
       
   	    // build eyecatcher *TH*
        System.arraycopy(eyeCatcher,0,b,index,eyeCatcher1Len);
        index += eyeCatcher1Len;

        // version
        b[index]=(byte)thClientInfoExtVersion;
        index++;
        
        // length = 185
        b[index] = 0x00;
        b[index+1]=(byte)Constants.netExtPassportLen;
        index+=lenLen;
        
        // tracefalg 
        b[index]   = (byte)(super.getTraceFlag() & 0x00ff);
        b[index+1] = (byte)((super.getTraceFlag() & 0xff00)>>8);
        index  += traceFlagLen;
        
        // System  (end system)
        try {
        	bytes = super.getCompName().getBytes(stringEncoding);
        	if (systemIdLen < bytes.length) {
        	  System.arraycopy(bytes,0,b,index,systemIdLen);
        	} else {
        	  System.arraycopy(bytes,0,b,index,bytes.length);
        	}	
        } catch (Exception e) {
            // used default. 
        }
    	 
         index += systemIdLen;
        
         
        // service 
        b[index] = (byte)((super.getService() & 0xff00)>>8);
        b[index+1] = (byte)(super.getService() & 0x00ff);
        index  += serviceLen;

        // userId 
        try {
          String s = super.getUserId();
          if (null != s) {
        	  bytes = s.getBytes(stringEncoding);
          	if (userIdLen < bytes.length) {
          	  System.arraycopy(bytes,0,b,index,userIdLen);
          	} else {
          	  System.arraycopy(bytes,0,b,index,bytes.length);
          	}	
          }
        	  
        } catch (Exception e) {
            // used default
        }

    	 index += userIdLen;

        // action (end-2-end)
        try {
        	bytes = super.getAction().getBytes(stringEncoding);
        	if (actionLen < bytes.length) {
        	  System.arraycopy(bytes,0,b,index,actionLen);
        	} else {
        	  System.arraycopy(bytes,0,b,index,bytes.length);
        	}	
        } catch (Exception e) {
            // used default
        }  	

        index += actionLen;
    	
    	//actionType
    	b[index] = (byte)((super.getActionType()&0xff00)>>8);
    	b[index+1] = (byte)(super.getActionType()&0x00ff);
    	index += actionTypeLen;
    	
    	try {
          String s = super.getPrevCompName();
          if (null != s) {
        	  bytes = s.getBytes(stringEncoding);
          	if (prevSystemIdLen < bytes.length) {
          	  System.arraycopy(bytes,0,b,index,prevSystemIdLen);
          	} else {
          	  System.arraycopy(bytes,0,b,index,bytes.length);
          	}	
          }	
        	
        } catch (Exception e) {
            // used default
        }


    	index += prevSystemIdLen;
    	
        // Guid
        try {
        	bytes = super.getTransId().getBytes(stringEncoding);
        	if (guidLen < bytes.length) {
        	  System.arraycopy (bytes,0,b,index,guidLen);
        	} else {
        	  System.arraycopy (bytes,0,b,index,bytes.length);
        	}	
        } catch (Exception e) {
        	return null;
        }
    	index += guidLen;
    	    	 
        // eyecatcher
        System.arraycopy (eyeCatcher,0,b,index,eyeCatcher1Len);
	     
		return b;  
	        
  	}

   	  /**
	    * set DSR Passport by the given passport interface
	    * @param    passport - DsrIPassport
	   */
  	  public void setByPassport(DsrIPassport passport) {
  		  
  		  if (null == passport) {
  			  return;
  		  }
  		  
  		  // GUID must be given
  		  if (null == passport.getTransId()) {
  			  return;
  		  }
  		  
  		  clear();
  		  
  		  super.setBySubRecordCert (passport.getSubRecordCert());

  		  super.setTransId(passport.getTransId());
  		  super.setConnectionCounter(passport.getConnectionCounter());
  		  super.setConnectionId(passport.getConnectionIdHex());
		  
  		  
  	  }
  
	  /**
       * Set the passport by the given sub record certificate
       * @param  cert - Sub record certificate
       */
	  public void setByCert(DsrISubRecordCert cert) {
		  super.setBySubRecordCert(cert);
	  }

	  
	  /**
       * Get the sub record certificate within this passport
       * @return (DsrISubrecordCert) - the sub record certificate
       */
	  public DsrISubRecordCert getSubRecordCert() {
		  return (DsrISubRecordCert)this;
	  }
	  
	  
	  /**
	   * set passport by the given transactionID
	   * Parameter    - <b>transid</b> - as string
	   */
	  public boolean setTransId(String transid) {
		  return super.setTransId(transid);
	  }
  	  
	  /**
	   * get the GUID or transaction ID as string 
	   * @return transactionID as string or null 
	   */
	  public String getTransId() {
		  return super.getTransId();
	  }
  	  

	  /**
	   * add the given entry to the passport
	   * @param    entry - DsrIPassportExEntry to be added
	   * @throws   DsrExceptionFormat - if the passport does not have the necessary format
	   */
	  public void setExEntry(DsrIPassportExEntry entry)throws DsrExceptionFormat {
		  super.setExEntry(entry);
	  }
		  
	  /**
	   * Get the entry in a passport based on the given entry 
	   * @param    entryFilter The filter for the entry in the passport 
	   */
	  public DsrIPassportExEntry[] getExEntry(DsrIPassportExEntry entryFilter) throws DsrExceptionNotSpecified  {
		  return super.getExEntry(entryFilter);
  	  }

	  /**
	   * Get all the entries of a passport    
	   * @return DsrIPassportExEntry[]
	   */
	  public DsrIPassportExEntry[] getAllEntry () throws DsrExceptionNotSpecified {
		  return super.getExEntry(DsrFactory.makeExEntry());
	  } 

	  
	  /**
	   * Remove all entries in a passport defined by the entry    
	   * @param    entryFilter The filter for the entry 
       * @return DsrIPassportExEntry[]
 	   */
	  public DsrIPassportExEntry[] clearEntry(DsrIPassportExEntry entryFilter) throws DsrExceptionNotSpecified {
		  return super.clearExEntry(entryFilter);
	  }
  	      

	  /**
	   * Remove all the extended entries in a passport 
 	   */
	  public void clearAllEntryEx() {
		  super.clearExEntry();
	  }
	  
	  /**
	   * Remove all the entries in a passport 
 	   */
	  public void clearAllEntry() {
		  super.clear();
	  }

	  
	  /**
	   * set DSR Passport by the given passport interface
	   * @param    passport  DsrIPassportEx 
	   * @throws DsrExceptionFormat 
	  */
	  public void setByPassportEx(DsrIPassportEx passport) throws DsrExceptionFormat {
		  super.setByPassportEx(passport);
	  }
  
	  
	  /**
	   * set DSR Passport by the given subrecord construct
	   * @param    subRecord  DsrISubRecordCertEx
	  */
	  public void setByCertEx(DsrISubRecordCertEx subRecord) throws DsrExceptionFormat{
		  super.setByCertEx(subRecord);
	  }


      /**
	   * get the net passport
  	   * @return (byte[]) ByteArray representation of this passport in net format
  	 *         The netbyte array consists of the following elements: 
  	 *                (pos :=   0, len :=   4, field := "*TH*") { return eye catcher }
  	 *                (pos :=   4, len :=   1, field := value)  { return version }
  	 *                (pos :=   5, len :=   2, field := value)  { return length }
  	 *                (pos :=   7, len :=   2, field := value)  { return tracflag }
  	 *                (pos :=   9, len ==  32, field := value)  { return System name }
  	 *                (pos :=  41, len ==   2, field := value)  { return Service }
  	 *                (pos :=  43, len ==  32, field := value)  { return Userid }
  	 *                (pos :=  75, len ==  40, field := value)  { return Action }
  	 *                (pos := 115, len ==  2,  field := value)  { return ActionType }
  	 *                (pos := 117, len ==  32, field := value)  { return Prev System }
  	 *                (pos := 149, len == 32,  field := value)  { return GUID }
  	 *                (pos := 181, len == 3,  field := value)  { return client}
  	 *                (pos := 184, len == 32, field := value)  { return ConnectionId }
  	 *                (pos := 216, len == 2,  field := value)  { return ConnectionCounter }
  	 *                (pos := 218, len == 2,  field := value)  { return App Block Poiner }
  	 *                (pos := 220, len == 2,  field := value)  { return App Block Size }
  	 *                (pos := 222, len == 2,  field := value)  { return Sys Block Pointer }
  	 *                (pos := 224, len == 2,  field := value)  { return Sys Block Size }
  	 *                (pos := 226, len == 4,  field := "*TH*") { TH Exetended Block Top Eyecatcher }
  	 *                (pos := 230) Application Block: version (1), size (2), entries
  	 *                   followed by System Block: version (1), size (2), entries
		 *  	 size Limits: System block 65533, Application Block 253 
 	   * @throws DsrExceptionFormat - if the passport is not valid
 	   */
 	 public byte[] getNetPassportEx()throws DsrExceptionFormat {
  		int i = 0;
    	int index = 0;
    	int appLen = 0;
    	int syslen = 0;
    	int length = 0;
    	int mAppl = 0;
    	int mSys = 0;
    	DsrIPassportExEntry[] applBlock=null;
    	DsrIPassportExEntry[] sysBlock =null;
    	DsrIPassportExEntry filter=DsrFactory.makeExEntry();
    	
  		if (!super.isValid()) {
  			throw new DsrExceptionFormat("Passport not valid.");
  		}
  		
  		
	    try {
	    	// application entries
	    	filter.setEntryType(DsrIPassportExEntry.DsrPassportExEntryTypeAppVariable);
	    	applBlock = getExEntry(filter);
	    } catch (Exception e) {
	    	applBlock=null;
	    }
	    
	    try {
	    	// system entries
	    	filter.setEntryType(DsrIPassportExEntry.DsrPassportExEntryTypeSystemVariable);
	    	sysBlock = getExEntry(filter);
	    } catch (Exception e) {
	    	sysBlock=null;
	    }

	    if (null != applBlock) {
	        for (i=0;i<applBlock.length;i++){
	      	  try {
	      		  applBlock[i].makeNetRepresentation();
	      	  } catch (Exception e) {
	      		  applBlock[i] = null; // left out of the block
	      		  continue;
	      	  }
	      	  
	      	  if (appMaxSize < (appLen + applBlock[i].getNetRepresentationSize())) {
	      		  break;
	      	  }
	      	  appLen = appLen + applBlock[i].getNetRepresentationSize();
	      	  mAppl=i+1;  
	        } 
	        if (0 < appLen) {
	        	appLen +=blockHeaderLen;
	        }
	    }
	    
	    if (null != sysBlock) {
	        for (i=0;i<sysBlock.length;i++){
	        	  try {
	        		  sysBlock[i].makeNetRepresentation();
	        	  } catch (Exception e) {
	        		  sysBlock[i] = null; // left out of the block
	        		  continue;
	        	  }

	        	  if (sysMaxSize < (syslen + sysBlock[i].getNetRepresentationSize())) {
	        		  break;
	        	  }
	      	      syslen = syslen + sysBlock[i].getNetRepresentationSize();
	      	      mSys=i+1;  
	        } 
	        if (0 < syslen) {
	           syslen +=blockHeaderLen;
	        }
	    }
  		
	    
	    length = Constants.netExtPassportVer3MinLen + appLen + syslen;
	    
	    byte[] b = new byte[length];
	    // clear
	    for (i = 0; i < b.length; i++) {
	        b[i] = 0;
	    }

        byte[] bytes = getNetPassport();  
        if (null == bytes) {
        	throw new DsrExceptionFormat ("Invalid Passport.");
        }
        // the fields up to the GUID; the closing eye catcher of version 2 is not part of version 3
     	System.arraycopy(bytes,0,b,index,bytes.length - eyeCatcher1Len);
     	index += eyeCatcher1Len;    // the EyeCatcher *TH*
        
        // version
        b[index]=(byte)thClientInfoExtVersion3;
        index++;
        
        // length = 230
        b[index] = 0x00;
        b[index+1]=(byte)230;
        index+=lenLen;
        
        // tracefalg 
        index  += traceFlagLen;
        
     	 // System name   
	     index += systemIdLen;
	                
		 // Service       
	     index  += serviceLen;
	      
	     // Userid      
	     index += userIdLen;

	     // action               
    	 index += actionLen;

    	//actionType
        index += actionTypeLen;
    	
    	// PrevSystem 
    	index += prevSystemIdLen;
    	
        // Guid
    	index += guidLen;
    	
    	// Client
        String s = super.getClient();
        if (null != s) {
        	try {
        	  bytes = s.getBytes(stringEncoding);
        	  if (clientLen < bytes.length) {
        	    System.arraycopy(bytes,0,b,index,clientLen);
        	  } else {
        	    System.arraycopy(bytes,0,b,index,bytes.length);
        	  }	
        	} catch (Exception e) {
        	};
        }
        
    	index += clientLen;
        
    	// Connection ID
        s = super.getConnectionId();
        if (null != s) {
        	try {
        	  bytes = s.getBytes(stringEncoding);
        	  if (guidLen < bytes.length) {
        	    System.arraycopy(bytes,0,b,index,guidLen);
        	  } else {
        	    System.arraycopy(bytes,0,b,index,bytes.length);
        	  }	
        	} catch (Exception e) {
        	}; 
        }

        index += guidLen;
        
         
        // connection counter
    	DsrAdmin.int2TwoByte(super.getConnectionCounter(),b,index);
    	index += connectionCounterLen;
    	
    	
    	// AppBlockPointer
        if (0 != appLen){
          b[index]=(byte)((Constants.netExtPassportVer3MinLen & 0xff00)>>8);
       	  b[index+1]=(byte)(Constants.netExtPassportVer3MinLen & 0x00ff); 
          index += blockPointerLen;
          b[index] = (byte)((appLen & 0xff00)>>8);
          b[index+1] = (byte)(appLen & 0x00ff);
        } else {
          b[index]=0x00;
          b[index+1]=0x00; 
          index += blockPointerLen;
          b[index] = 0x00;
          b[index+1] = 0x00;
        }
        index += blockSizeLen;
 
    	// SysBlockPointer
        if (0 != syslen){
          b[index]=(byte)((Constants.netExtPassportVer3MinLen + appLen & 0xff00)>>8);
          b[index+1]=(byte)(Constants.netExtPassportVer3MinLen + appLen & 0x00ff);
          index += blockPointerLen;
          b[index] = (byte)((syslen & 0xff00)>>8);
          b[index+1] = (byte)(syslen & 0x00ff);
        } else {
          b[index]=0x00;
          b[index+1]=0x00; 
          index += blockPointerLen;
          b[index] = 0x00;
          b[index+1] = 0x00;
        }
        index += blockSizeLen; 
	      
        // eyecatcher
        System.arraycopy(eyeCatcher,0,b,index,eyeCatcher2Len);
        index += eyeCatcher2Len;

        // Application Block
        if (0 != appLen) {
            //version
        	b[index] = thClientInfoActVersion;  //version
            index += blockHeaderVersionLen;
            b[index] = (byte)((appLen & 0xff00)>>8);
            b[index+1] = (byte)(appLen & 0x00ff);
            index +=  blockSizeLen;
            for (i=0;i<mAppl;i++) {
                if (null == applBlock[i]) continue;
                bytes = applBlock[i].getNetRepresentation();

                System.arraycopy(bytes, 0,b,index, applBlock[i].getNetRepresentationSize());
                index += applBlock[i].getNetRepresentationSize();
            }
        }

       
        // System Block
        if (0 != syslen) {
            //version
        	b[index] = thClientInfoActVersion; //version
        	index += blockHeaderVersionLen;
            b[index] = (byte)((syslen & 0xff00)>>8);
            b[index+1] = (byte)(syslen & 0x00ff);
            index += blockSizeLen;

            for (i=0;i<mSys;i++) {
                if (null == sysBlock[i]) continue;
                bytes = sysBlock[i].getNetRepresentation();
                System.arraycopy(bytes, 0,b,index, sysBlock[i].getNetRepresentationSize());
                index += sysBlock[i].getNetRepresentationSize();
            }
        }
   
        return b;  	        
  	}


	  /**
	    * Get the variable fields as array.
	    */
	  public DSRPassportApplVarPart[] getVarItems(){

		DSRPassportApplVarPart[] temp = new DSRPassportApplVarPart[varItems.size()];
		return (DSRPassportApplVarPart[])varItems.toArray(temp);
	  }
	    
	  
	  /**
	    * Method to add an variable field to the VARfield
	    */
	  	public void addVarItemBytes (int applId, int applKey, byte[] bValue) {
	  		DSRPassportApplVarPart applVar = new DSRPassportApplVarPart (applId, applKey, bValue);
	  		varItems.add(applVar);
			this.varItemsLength += applVar.getLength();
	  	 	this.varItemsCount++;		
	  	 }

	  /**
	    * Method to add an variable field to the VARfield as integer
	    */
	  	public void addVarItemInteger (int applId, int applKey, int iValue) {
	  		  DSRPassportApplVarPart applVar = new DSRPassportApplVarPart (applId, applKey, iValue);
		  		varItems.add(applVar);
				this.varItemsLength += applVar.getLength();
		  	 	this.varItemsCount++;		
	  	 }
	  	
	  	/**
	  	 * Method to add an variable field to the VARfield as String
	  	 */
	  	public void addVarItemString (int applId, int applKey, String sValue) {
	  		DSRPassportApplVarPart applVar = new DSRPassportApplVarPart (applId, applKey, sValue);
		  		varItems.add(applVar);
				this.varItemsLength += applVar.getLength();
		  	 	this.varItemsCount++;		
	  	}
	  	
	  	/**
	  	 * Method to add an variable field to the VARfield as GUID (at most 16 bytes)
	  	 */
	  	public void addVarItemGUID (int applId, int applKey, byte[] bValue) {
	  		DSRPassportApplVarPart applVar;
			if (bValue.length > 16) {
				byte[] tempByte = new byte[16];
				System.arraycopy(bValue, 0,tempByte, 0, tempByte.length);
				applVar = new DSRPassportApplVarPart (applId, applKey, tempByte);
			} else {
				applVar = new DSRPassportApplVarPart (applId, applKey, bValue);	
			}
			// GUID type
			applVar.setType(DSRPassportApplVarPart.GUID_TYPE);
		  	varItems.add(applVar);
			varItemsLength += applVar.getLength();
		  	varItemsCount++;		
	  	 }
	  	
	  	/**
		 * Get the variable field with the given application id and key, or null
		 */
		public	DSRPassportApplVarPart getItem (int applId, int applKey) {
			for (int i = 0; i < varItems.size() ; i++) {
				DSRPassportApplVarPart varItem = (DSRPassportApplVarPart) varItems.get(i);
				if (varItem.getApplId() == applId && varItem.getKey() == applKey) {
					return varItem;
				}
			}
			return null;
		}

	  
	  	/**
	  	 *Method to set VarItems
	  	 */
	  	public void setVarItems (int number, byte[] bytes) {
	  		
	  		int position = 0;
	  		
	  		for(int i = 0; i < number; i++) {
	  			position = setVarItem (bytes, position);
	  			if (position < 0) {
	  				break;
	  			}
	  		}
	  	 }
	  
	  	/**
	  	 * Method to set VarItem
	  	 **/ 		
	  	private int setVarItem (byte[] bytes, int position) {
	  		if (position < 0 || position > bytes.length - 7) {
	  			return -1;
	  		}
	  		int applId = ConvertHelper.twoByte2Int(bytes,position);
			position += 2;
	   	 	int applKey = ConvertHelper.twoByte2Int(bytes,position);
			position += 2;
			int type = ConvertHelper.oneByte2Int(bytes, position);
			position += 1;
			int lengthVar = ConvertHelper.twoByte2Int(bytes, position);
			position += 2;

			
			// type 2: integer
			if (type == DSRPassportApplVarPart.INTEGER_TYPE) {
				if (position > bytes.length - 4) {
					return -1;
				}
				int iValue = ConvertHelper.fourByte2Int(bytes, position);
				addVarItemInteger(applId, applKey,iValue);
				position += 4;
			} else {
				int numberBytes = lengthVar-7;
				if (numberBytes < 0 || numberBytes > bytes.length - position) {
					return -1;
				}
				byte[] bValue = new byte[numberBytes];
		  		System.arraycopy(bytes, position, bValue, 0, numberBytes);
		  		 
		  		// Write Bytes after determining their type: 1 bytes, 4 string, 3 GUID.
		  		if (type == DSRPassportApplVarPart.BYTE_TYPE) {
					this.addVarItemBytes(applId, applKey, bValue);
				} else if (type == DSRPassportApplVarPart.STRING_TYPE) {
					this.addVarItemString (applId, applKey, new String(bValue));
				} else if (type == DSRPassportApplVarPart.GUID_TYPE) {
					this.addVarItemGUID(applId, applKey, bValue);
				}
		  		position += numberBytes;
			}
	  		
			return position;
	  	}
	  	
	  	public int getVarItemsLength() {
	  		return this.varItemsLength;
	  	}

	  	public int getVarItemsCount() {
	  		return this.varItemsCount;
	  	}
	  	
	  	public byte[] getBytesVarItems() {
	  		
	  		int size = varItems.size();
	  		int position = 0;
	  		byte[] allBytes = new byte[this.varItemsLength];
			for (int i= 0; i < size; i++) {
				DSRPassportApplVarPart tempVar = (DSRPassportApplVarPart) varItems.get(i);
				byte[] tempArr = tempVar.getByteArray();
				System.arraycopy(tempArr, 0, allBytes, position, tempArr.length);
				position += tempArr.length;
			}
			return allBytes;
		}
	  	
	  	/**
		 * provide the clients number of the associated passport.
		 * @return String
		 */
		public java.lang.String getClientNumber() {
			return super.getClient();
		}
		
		/**
		 * provide the unique id which states the system type
		 * @return System ID as int.
		 */
		public int getSystemType() {
			return 2; // KERNEL, the system type that passport.DSRPassport sends by default
		}
		
		/**
		 * provide connection id byte array of the associated passport.
		 * @return byte array of connection id or null if connection id is not available.
		 */
		public byte[] getConnectionIdBytes() {
			if (null == super.getConnectionId()) return null;
			return ConvertHelper.hexToByteArray(super.getConnectionId());
		}
		
		/**
		 * provide root context id byte array of the associated passport.
		 * @return byte array of root context id or null if root context id is not available.
		 */
	    public byte[] getRootContextIdBytes() {
	    	return this.rootContextIdByte;
	    }

	    /**
		 * provide connection id as hex charactes of the associated passport.
		 * @return string value of connection id or null if connection id is not available.
		 */
		public String getConnectionIdHex() {
			return super.getConnectionId();
		}
		
		/**
		 * provide root context id as hex charactes of the associated passport.
		 * @return string value of root context id or null if root context id is not available.
		 */
	    public String getRootContextIdHex() {
	    	if (this.rootContextId == null && this.rootContextIdByte != null) {
	    		this.rootContextId = ConvertHelper.byteArrayToHex(this.rootContextIdByte);
	    	}
	    	return this.rootContextId;
	    }
	    
	    
	    /**
		 * set root context id byte array of the associated passport (at most 16 bytes are used).
		 * @param rootContextIdBytes - byte array of root context id.
		 */
	    public void setRootContextIdBytes(byte[] rootContextIdBytes) {
	    	int len = rootContextIdBytes.length;
	    	if (len > 16) {
	    		len = 16;
	    	}
	    	this.rootContextIdByte = new byte[len];
	    	System.arraycopy (rootContextIdBytes,0,this.rootContextIdByte, 0, len);
	    	this.rootContextId = ConvertHelper.byteArrayToHex(this.rootContextIdByte);
	    }
	    
		/**
		 * set the conenction id byte array of the associated passport (at most 16 bytes are used).
		 * @param connectionIdBytes - byte array of connection id.
		 */
	    public void setConnectionIdBytes(byte[] connectionIdBytes) {
	    	int len = connectionIdBytes.length;
	    	if (len > 16) {
	    		len = 16;
	    	}
	    	byte[] connectionIdByte = new byte[len];
	    	System.arraycopy (connectionIdBytes, 0, connectionIdByte, 0, len);
	    	super.setConnectionId(ConvertHelper.byteArrayToHex(connectionIdByte));
	    }

	    
		/**
		 * set connection counter associated passport.
		 * @param connectionCounter - connection counter.
		 */
	    public void setConnectionCounter(int connectionCounter) {
	    	super.setConnectionCounter(connectionCounter);
	    }

	    
}
