/*
 * Orders NotifyItem objects by score, highest first, through subtraction: scores 5 and 3 give 3 -
 * 5 = -2, so 5 comes first.
 */
package com.um.youpai.model;

import java.util.Comparator;

public class RankEntryComparator implements Comparator {
    public int compareByScore(NotifyItem notifyItem, NotifyItem notifyItem2) {
        return notifyItem2.score - notifyItem.score;
    }

    @Override
    public int compare(Object object, Object object2) {
        return compareByScore((NotifyItem) object, (NotifyItem) object2);
    }
}
