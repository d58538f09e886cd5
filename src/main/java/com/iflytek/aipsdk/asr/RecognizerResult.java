/*
 * Carries one recognized text string and lets Android move it between components in a Parcel.
 * writeToParcel writes the text and CREATOR rebuilds it through the Parcel constructor, so both
 * sides must write and read that single string in the same order.
 */
package com.iflytek.aipsdk.asr;

import android.os.Parcel;
import android.os.Parcelable;

public class RecognizerResult implements Parcelable {
    public static final Parcelable.Creator<RecognizerResult> CREATOR = new Parcelable.Creator<RecognizerResult>() {
        @Override
        public RecognizerResult createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public RecognizerResult[] newArray(int size) {
            return createArray(size);
        }

        public RecognizerResult[] createArray(int size) {
            return new RecognizerResult[size];
        }

        public RecognizerResult fromParcel(Parcel source) {
            return new RecognizerResult(source);
        }
    };

    /**
     * Starts as "" so the String constructor keeps a non-null text when given null.
     */
    private String text = "";

    public RecognizerResult(String text) {
        if (text != null) {
            this.text = text;
        }
    }

    /**
     * Reads back exactly what writeToParcel wrote; used by CREATOR through fromParcel.
     */
    public RecognizerResult(Parcel in) {
        this.text = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String getText() {
        return this.text;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
    }
}
