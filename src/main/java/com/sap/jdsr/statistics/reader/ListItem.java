/*
 * Node of a doubly linked list that pairs a record with a long position. prev and next start as
 * null and are linked by the caller through the setters, while record and position are fixed at
 * construction.
 */
package com.sap.jdsr.statistics.reader;

import com.sap.jdsr.statistics.DSRIRecord;

class ListItem
{ private DSRIRecord record;
  private long       position; 
  private ListItem   prev; 
  private ListItem   next; 

  
  public ListItem(DSRIRecord record, long pos)
  { this.record = record;
    this.position = pos;
  }

  
  public ListItem getNext()
  {
    return next;
  }
  public void setNext(ListItem next)
  {
    this.next = next;
  }
  public long getPosition()
  {
    return position;
  }
  public ListItem getPrev()
  {
    return prev;
  }
  public void setPrev(ListItem prev)
  {
    this.prev = prev;
  }
  public DSRIRecord getRecord()
  {
    return record;
  }
}
