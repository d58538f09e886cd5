package com.eldevan.ebz.claim.entity;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** Orders and cleans the claim lists that the claim service screens show. */
public class ClaimListHelper {

	/** Latest accident first (occurTime as yyyy-MM-dd text); equal times keep their order. */
	public static void sortClaims(List<ClaimDetail> claims) {
		Collections.sort(claims, new Comparator<ClaimDetail>() {
			@Override
			public int compare(ClaimDetail a, ClaimDetail b) {
				return b.getOccurTime().compareTo(a.getOccurTime());
			}
		});
	}

	/** Drops entries without a claim number and repeats of a claim number, then sorts. */
	public static void filterClaims(List<ClaimDetail> claims) {
		Set<String> seen = new HashSet<String>();
		for (Iterator<ClaimDetail> it = claims.iterator(); it.hasNext();) {
			String no = it.next().getClaimNo();
			if (no.length() == 0 || !seen.add(no)) {
				it.remove();
			}
		}
		sortClaims(claims);
	}
}
