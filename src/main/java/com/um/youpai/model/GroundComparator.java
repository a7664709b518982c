/*
 * Orders GroundItem objects by type from highest to lowest, so a type 3 entry precedes a type 1
 * entry and equal types return 0.
 */
package com.um.youpai.model;

import java.util.Comparator;

public class GroundComparator implements Comparator {
    public int compareByType(GroundItem groundItem, GroundItem groundItem2) {
        if (groundItem.type > groundItem2.type) {
            return -1;
        }
        return groundItem.type < groundItem2.type ? 1 : 0;
    }

    @Override
    public int compare(Object object, Object object2) {
        return compareByType((GroundItem) object, (GroundItem) object2);
    }
}
