/*
 * Orders ContactGroup objects by sortOrder in descending order, for use with the raw Comparator
 * interface.
 */
package com.um.youpai.request;

import com.um.youpai.model.ContactGroup;

import java.util.Comparator;

public class EventIdComparator implements Comparator{

    /**
     * Example: sortOrder 5 against 3 returns -1, so 5 sorts first; equal values return 0.
     */
    public int compareById(ContactGroup item1, ContactGroup item2) {
        if(item1.sortOrder>item2.sortOrder){
            return -1;
        }else if(item1.sortOrder<item2.sortOrder){
            return 1;
        }
        return 0;
    }
    
    @Override
    public int compare(Object item1, Object item2) {
        // Arguments that are not ContactGroup throw ClassCastException.
        return compareById((ContactGroup)item1,(ContactGroup)item2);
    }
}
