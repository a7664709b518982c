/*
 * Orders FriendItem objects by rank, lowest first: ranks 2 and 5 give -1, so rank 2 comes first;
 * equal ranks compare as 0.
 */
package com.um.youpai.model;

import java.util.Comparator;

public class FriendComparator implements Comparator {
    public int compareName(FriendItem friendItem, FriendItem friendItem2) {
        if (friendItem.rank > friendItem2.rank) {
            return 1;
        }
        return friendItem.rank < friendItem2.rank ? -1 : 0;
    }

    @Override
    public int compare(Object object, Object object2) {
        return compareName((FriendItem) object, (FriendItem) object2);
    }
}
