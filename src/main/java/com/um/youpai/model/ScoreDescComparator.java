/*
 * Orders FriendItem objects by score from highest to lowest, as GetIdsListRequest uses it; equal
 * scores return 0 and keep their relative order under Collections.sort.
 */
package com.um.youpai.model;

import java.util.Comparator;

public class ScoreDescComparator implements Comparator {
    public int compareScore(FriendItem friendItem, FriendItem friendItem2) {
        if (friendItem.score > friendItem2.score) {
            return -1;
        }
        return friendItem.score < friendItem2.score ? 1 : 0;
    }

    @Override
    public int compare(Object object, Object object2) {
        return compareScore((FriendItem) object, (FriendItem) object2);
    }
}
