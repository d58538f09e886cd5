package com.eldevan.ebz.policy.entity;

import com.eldevan.ebz.common.util.DateUtil;
import com.eldevan.ebz.policy.entity.record.PolicyInfo;

import java.util.Comparator;

/**
 * Raw Comparator: compare casts both arguments, so any element that is not a PolicyInfo throws
 * ClassCastException.
 */
public class DateComparator implements Comparator {
    // Newer dates sort first.
    public int compareByDate(PolicyInfo first, PolicyInfo second) {
        // Both dates are read with the "yyyy-MM-dd" pattern, and equal times compare as 0.
        long firstTime = DateUtil.parseTimeMillis(first.getEffDate(), "yyyy-MM-dd");
        long secondTime = DateUtil.parseTimeMillis(second.getEffDate(), "yyyy-MM-dd");
        if (firstTime < secondTime) {
            return 1;
        }
        return firstTime > secondTime ? -1 : 0;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByDate((PolicyInfo) first, (PolicyInfo) second);
    }
}
