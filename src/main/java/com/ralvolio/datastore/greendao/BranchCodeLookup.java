/*
 * Finds a code for a city by scanning a string-array resource of name|code rows.
 */
package com.ralvolio.datastore.greendao;

import android.content.Context;

import com.eldevan.ebz.R;
import com.ralvolio.utils.AppInitializer;

/**
 * 城市名查行政区划代码（城市表 R.array.ralvolio_cities），查不到为空串
 */
public class BranchCodeLookup {

    public static String getBranchNo(String city) {
        Context context = AppInitializer.getInstance().getContext();
        // A null city or a missing application context gives the empty string, the same as no
        // match.
        if (context == null || city == null) {
            return "";
        }
        for (String item : context.getResources().getStringArray(R.array.ralvolio_cities)) {
            // Each row is split on a literal bar, and the first row whose name begins the given
            // city wins, so row order matters.
            String[] parts = item.split("\\|");
            if (city.startsWith(parts[0])) {
                return parts[1];
            }
        }
        return "";
    }
}
