/*
 * Orders UserProfile objects by rank from highest to lowest: ranks 8 and 2 give -1, so 8 comes
 * first, and equal ranks return 0.
 */
package com.um.youpai.model;

import java.util.Comparator;

public class RankDescComparator implements Comparator {
    public int compareByRank(UserProfile userProfile, UserProfile userProfile2) {
        if (userProfile.rank > userProfile2.rank) {
            return -1;
        }
        return userProfile.rank < userProfile2.rank ? 1 : 0;
    }

    @Override
    public int compare(Object object, Object object2) {
        return compareByRank((UserProfile) object, (UserProfile) object2);
    }
}
