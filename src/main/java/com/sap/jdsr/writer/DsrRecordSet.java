/*
 * Collects one main record, one certificate sub-record and growable lists of extra certificate,
 * Call1 and Call2 sub-records for a single component, and serializes them into a byte buffer.
 * Callers fill the records they get from the getters, then call write(), which checks the main
 * record and hands this set to the buffer admin of the component admin. Only records whose
 * isValid() is true are laid out, so empty placeholders created by the index getters add no bytes.
 */
package com.sap.jdsr.writer;

import java.util.Vector;

public class DsrRecordSet extends DsrRecordAbstract implements DsrIRecordSetEx {

	private String componentName = null;
	/**
	 * Admin fetched or created in the constructor; write() refuses to do anything while it is
	 * null.
	 */
	private DsrComponentAdmin ca = null;
	private DsrMainRecord mainRecord = new DsrMainRecord();
	private DsrSubRecordCert certRecord = new DsrSubRecordCert();
	/**
	 * The sub-record lists grow only through the get...ByNumber methods and shrink only through
	 * the clearAll... methods; clear() resets their entries but keeps their sizes.
	 */
	private Vector call1RecordVector = new Vector(5,5);
	private Vector call2RecordVector = new Vector(5,5);
	private Vector certExRecordVector = new Vector(5,5);
	
	/**
	 * Only the converted name is kept as the component name, while the admin is looked up or
	 * created from both the given and the converted name.
	 */
	protected DsrRecordSet(String componentname, String convertedname) {
		componentName = convertedname;
		ca = DsrAdmin.getCreateComponentAdmin(componentname,convertedname);
	}
	
	public void clear() {
		mainRecord.clear();
		certRecord.clear();
		int i,j;
		
		j = call1RecordVector.size();
		for (i=0; i<j; i++) {
			((DsrSubRecordCall1)call1RecordVector.elementAt(i)).clear();
		}	
		j = call2RecordVector.size();
		for (i=0; i<j; i++)	{	
			((DsrSubRecordCall2)call2RecordVector.elementAt(i)).clear();
		}
		j = certExRecordVector.size();
		for (i=0; i<j; i++)	{	
			((DsrSubRecordCert)certExRecordVector.elementAt(i)).clear();
		}
	}
	
	public boolean isValid() {
		return mainRecord.isValid();
	}
	
	public String getComponentName() {
		return componentName;
	}

	public DsrIMainRecord getMainRecord() {
		return mainRecord;
	}

	public DsrISubRecordCert getCertRecord() {
		return certRecord;
	}

	/**
	 * Returns the record at index number, first appending fresh empty records until the list holds
	 * number + 1 entries; for example, with 2 entries and number 4, records 2, 3 and 4 are added
	 * and record 4 is returned. A negative number yields null.
	 */
	public DsrISubRecordCall1 getCall1RecordByNumber(int number) {

		
		int i=0;
		int s = call1RecordVector.size();

		if (0>number) {
			return null;
		} else {
			if (number < s) {
				return (DsrISubRecordCall1)call1RecordVector.elementAt(number);
			} else {
				for (i = s; i <= number; i++) {
					call1RecordVector.add(new DsrSubRecordCall1());
				}
				return (DsrISubRecordCall1)call1RecordVector.elementAt(number);
			}
		}
	}

	/**
	 * Counts only records whose isValid() is true, so placeholders left by index growth are
	 * excluded and the result can be smaller than the list size.
	 */
	public int getCurrentCall1RecordCount() {
		int s = call1RecordVector.size();
		int c = 0;
		for (int i=0; i<s; i++) {
			if (((DsrSubRecordCall1)call1RecordVector.elementAt(i)).isValid()) {
				c++;
			}
		}
		return c;
	}

	public void clearAllCall1Records() {
		call1RecordVector.clear();
	}



	public DsrISubRecordCall2 getCall2RecordByNumber(int number) {

		int i=0;
		int s = call2RecordVector.size();

		if (0>number) {
			return null;
		} else {
			if (number < s) {
				return (DsrISubRecordCall2)call2RecordVector.elementAt(number);
			} else {
				for (i = s; i <= number; i++) {
					call2RecordVector.add(new DsrSubRecordCall2());
				}
				return (DsrISubRecordCall2)call2RecordVector.elementAt(number);
			}
		}
	}

	public int getCurrentCall2RecordCount() {
		int s = call2RecordVector.size();
		int c = 0;
		for (int i=0; i<s; i++) {
			if (((DsrSubRecordCall2)call2RecordVector.elementAt(i)).isValid()) {
				c++;
			}
		}
		return c;
	}

	public void clearAllCall2Records() {
		call2RecordVector.clear();
	}

	/**
	 * Fails without touching the buffer when the main record is invalid or no admin exists;
	 * otherwise returns what the buffer admin's write reports.
	 */
	public boolean write() {
		if (!isValid()) {
			return false;
		}
		if (null == ca) {
			return false;		
		}
		
		return ca.getBufferAdmin().write(this);
	}

	/**
	 * Lays the records out back to back from offset in the fixed order main, certificate, extra
	 * certificates, Call1, Call2, and returns the number of bytes written.
	 */
	protected int getData(byte[] buf, int offset) {

		int i, j;
		int loff = offset;
		

		// A main record that writes nothing or fails makes the whole set report 0.
		if (0 >= (i = mainRecord.getData(buf, loff))) {
			return 0;
		}
		loff +=i;
		
		// Invalid sub-records are skipped, and a sub-record whose getData fails returns 0, which
		// leaves loff unchanged so the next one starts at the same position.
		if (certRecord.isValid()) {
			loff +=certRecord.getData(buf, loff);
		}

		j = certExRecordVector.size();
		for (i=0; i<j; i++) {
			DsrSubRecordCert cert = (DsrSubRecordCert)certExRecordVector.elementAt(i);
			if (cert.isValid()) {
				loff +=cert.getData(buf, loff);
			}
		}

		j = call1RecordVector.size();
		for (i=0; i<j; i++) {
			DsrSubRecordCall1 c1 = (DsrSubRecordCall1)call1RecordVector.elementAt(i);
			if (c1.isValid()) {
				loff +=c1.getData(buf, loff);
			}
		}

		j = call2RecordVector.size();
		for (i=0; i<j; i++) {
			DsrSubRecordCall2 c2 = (DsrSubRecordCall2)call2RecordVector.elementAt(i);
			if (c2.isValid()) {
				loff +=c2.getData(buf, loff);
			}
		}
		// Example: a 20-byte main record plus one valid 12-byte Call1 record, with everything else
		// invalid, gives 32.
		return (loff - offset);
	}

	/**
	 * Grows the extra certificate list the same way as the Call lists; its entries are
	 * DsrSubRecordCert objects handed out through the DsrISubRecordCertEx type.
	 */
	public DsrISubRecordCertEx getCertRecordExByNumber(int number) {
		
		int i=0;
		int s = certExRecordVector.size();

		if (0>number) {
			return null;
		} else {
			if (number < s) {
				return (DsrSubRecordCert)certExRecordVector.elementAt(number);
			} else {
				for (i = s; i <= number; i++) {
					certExRecordVector.add(new DsrSubRecordCert());
				}
				return (DsrSubRecordCert)certExRecordVector.elementAt(number);
			}
		}
	}

	public void clearAllCertExRecords() {
		certExRecordVector.clear();
	}


	public int getCurrentCertExRecordCount() {
		int s = certExRecordVector.size();
		int c = 0;
		for (int i=0; i<s; i++) {
			if (((DsrSubRecordCert)certExRecordVector.elementAt(i)).isValid()) {
				c++;
			}
		}
		return c;
	}

}
