/*
 * Orders ScrawItem objects by id, highest first; ids 7 and 3 give -1, so 7 sorts first, and equal
 * ids compare as 0.
 */
package com.um.youpai.model;

import java.util.Comparator;

public class IdDescComparator implements Comparator {
    public int compareRank(ScrawItem scrawItem, ScrawItem scrawItem2) {
        if (scrawItem.id > scrawItem2.id) {
            return -1;
        }
        return scrawItem.id < scrawItem2.id ? 1 : 0;
    }

    @Override
    public int compare(Object object, Object object2) {
        return compareRank((ScrawItem) object, (ScrawItem) object2);
    }
}
