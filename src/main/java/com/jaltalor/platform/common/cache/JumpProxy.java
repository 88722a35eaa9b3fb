/*
 * Parcelable bundle of a type code, a title, a value, one extra text and one extra number, so one
 * jump description can be passed between Android components.
 */
package com.jaltalor.platform.common.cache;

import android.os.Parcel;
import android.os.Parcelable;

//封装活动跳转参数信息
public class JumpProxy implements Parcelable {
    public static final Creator<JumpProxy> CREATOR = new Creator<JumpProxy>() {
        @Override
        public JumpProxy createFromParcel(Parcel in) {
            // The 0 passed here only satisfies the single constructor. readFromParcel overwrites
            // type straight away.
            JumpProxy jumpProxy = new JumpProxy(0);
            jumpProxy.readFromParcel(in);
            return jumpProxy;
        }

        @Override
        public JumpProxy[] newArray(int size) {
            return new JumpProxy[size];
        }
    };
    public int type;
    public String title;
    public String value;
    public String text1;
    public int num1;

    public JumpProxy(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(value);
        dest.writeString(text1);
        dest.writeInt(num1);
    }

    /**
     * Must read in the same order writeToParcel writes: int, three strings, int.
     */
    public void readFromParcel(Parcel in) {
        type = in.readInt();
        title = in.readString();
        value = in.readString();
        text1 = in.readString();
        num1 = in.readInt();
    }
}
