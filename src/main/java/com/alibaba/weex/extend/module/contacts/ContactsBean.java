/*
 * Holds one contact's name, phone number and sort data, and implements Parcelable so contacts can
 * be passed through an Intent or Bundle. writeToParcel and the Parcel constructor move the same
 * five fields in the same order, the last being the nested SortToken, which is parcelled by its
 * own writeToParcel and CREATOR.
 */
package com.alibaba.weex.extend.module.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One device contact: name, first phone number, and the keys used for sorting and search.
 */
public class ContactsBean implements Parcelable {

    private String username;
    private String mobile;
    private String sortKey;
    private String sortLetters;
    private SortToken sortToken;

    public ContactsBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * means changing both methods together.
     */
    protected ContactsBean(Parcel in) {
        username = in.readString();
        mobile = in.readString();
        sortKey = in.readString();
        sortLetters = in.readString();
        // The class loader lets the Parcel locate SortToken's CREATOR; a null token written by
        // writeParcelable reads back as null.
        sortToken = in.readParcelable(SortToken.class.getClassLoader());
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public SortToken getSortToken() {
        return sortToken;
    }

    public void setSortToken(SortToken sortToken) {
        this.sortToken = sortToken;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(mobile);
        dest.writeString(sortKey);
        dest.writeString(sortLetters);
        dest.writeParcelable(sortToken, flags);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild beans, e.g. from a
     * Parcelable list extra.
     */
    public static final Creator<ContactsBean> CREATOR = new Creator<ContactsBean>() {
        @Override
        public ContactsBean createFromParcel(Parcel in) {
            return new ContactsBean(in);
        }

        @Override
        public ContactsBean[] newArray(int size) {
            return new ContactsBean[size];
        }
    };

    /**
     * Pinyin initials ("zs") and whole pinyin ("zhangsan") taken from the contact's sort key.
     */
    public static class SortToken implements Parcelable {
        /**
         * Start as empty strings, so a token built with the no-arg constructor has no null fields;
         * a parcel round trip keeps whatever was written, null included.
         */
        public String simpleSpell = "";
        public String wholeSpell = "";

        public SortToken() {
        }

        /**
         * Same order as writeToParcel below: simpleSpell, then wholeSpell.
         */
        protected SortToken(Parcel in) {
            simpleSpell = in.readString();
            wholeSpell = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(simpleSpell);
            dest.writeString(wholeSpell);
        }

        /**
         * readParcelable in the ContactsBean Parcel constructor rebuilds the token through this
         * field.
         */
        public static final Creator<SortToken> CREATOR = new Creator<SortToken>() {
            @Override
            public SortToken createFromParcel(Parcel in) {
                return new SortToken(in);
            }

            @Override
            public SortToken[] newArray(int size) {
                return new SortToken[size];
            }
        };
    }
}
