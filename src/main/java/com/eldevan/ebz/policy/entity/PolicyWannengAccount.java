/*
 * Carries one universal-account entry as three strings and makes it Parcelable, so entries can
 * travel between Android components in a Bundle. writeToParcel and CREATOR must keep the same
 * field order.
 */
package com.eldevan.ebz.policy.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a universal (wanneng) policy account. Parcelable, since the policy detail screen
 * hands the list to PolicyWannengAccountActivity as an intent extra.
 */
public class PolicyWannengAccount implements Parcelable {
    private String wanNengBalance;
    private String lastDate;
    private String polNo;

    public PolicyWannengAccount(String wanNengBalance, String lastDate, String polNo) {
        this.wanNengBalance = wanNengBalance;
        this.lastDate = lastDate;
        this.polNo = polNo;
    }

    public String getBalance() {
        return this.wanNengBalance;
    }

    public String getSettleDate() {
        return this.lastDate;
    }

    public String getPolNo() {
        return this.polNo;
    }

    @Override
    public int describeContents() {
        // Zero, since the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is balance, lastDate, polNo; createFromParcel reads in the same order, so
        // adding a field means changing both places together.
        dest.writeString(wanNengBalance);
        dest.writeString(lastDate);
        dest.writeString(polNo);
    }

    public static final Parcelable.Creator<PolicyWannengAccount> CREATOR = new Parcelable.Creator<PolicyWannengAccount>() {
        @Override
        public PolicyWannengAccount createFromParcel(Parcel source) {
            // Java evaluates constructor arguments left to right, so the three reads land in
            // wanNengBalance, lastDate and polNo in that order.
            return new PolicyWannengAccount(source.readString(), source.readString(), source.readString());
        }

        @Override
        public PolicyWannengAccount[] newArray(int size) {
            // The platform calls this to size arrays when reading a list of entries back.
            return new PolicyWannengAccount[size];
        }
    };
}
