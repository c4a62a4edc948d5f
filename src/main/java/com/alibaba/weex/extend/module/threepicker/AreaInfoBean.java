/*
 * Tree node for the area picker, built from a JSON array by getCityInfoBeans and passed between
 * screens as a Parcelable with all its children. writeToParcel and the Parcel constructor recurse
 * through writeTypedList and createTypedArrayList with this class's CREATOR, so a province's whole
 * subtree travels in one parcel. Equality and hash use only the name.
 */
package com.alibaba.weex.extend.module.threepicker;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * One area of the picker (province, city or district) with its children.
 * <p>
 * [{"name":"广东省","id":"440000","children":[{"name":"深圳市","id":"440300","children":[...]}]}]
 */
public class AreaInfoBean implements Parcelable {

    private String name;
    private String id;
    private List<AreaInfoBean> children;

    public AreaInfoBean() {
    }

    public AreaInfoBean(String name, String id, List<AreaInfoBean> children) {
        this.name = name;
        this.id = id;
        this.children = children;
    }

    protected AreaInfoBean(Parcel in) {
        name = in.readString();
        id = in.readString();
        // Rebuilds the child list with CREATOR, recursing once per level; a null list written by
        // writeTypedList reads back as null.
        children = in.createTypedArrayList(AreaInfoBean.CREATOR);
    }

    public static ArrayList<AreaInfoBean> getCityInfoBeans(String json) {
        // Returns a list in every case, empty when fastjson yields null, so callers need no null
        // check; malformed JSON still throws from parseArray.
        ArrayList<AreaInfoBean> areaInfoBeans = new ArrayList<>();
        List<AreaInfoBean> list = JSON.parseArray(json, AreaInfoBean.class);
        if (list != null) {
            areaInfoBeans.addAll(list);
        }
        return areaInfoBeans;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<AreaInfoBean> getChildren() {
        return children;
    }

    public void setChildren(List<AreaInfoBean> children) {
        this.children = children;
    }

    /**
     * Two areas are equal when their names are, so a bean holding only a name finds its area with
     * indexOf.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // AreaInfoBean.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AreaInfoBean that = (AreaInfoBean) o;
        // id and children are ignored, so areas sharing a name in one list compare equal and
        // indexOf returns the first of them.
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal names give equal hashes, a null name gives 0.
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        // Must mirror the Parcel constructor's order: name, id, then children.
        dest.writeTypedList(children);
    }

    public static final Creator<AreaInfoBean> CREATOR = new Creator<AreaInfoBean>() {
        @Override
        public AreaInfoBean createFromParcel(Parcel in) {
            return new AreaInfoBean(in);
        }

        @Override
        public AreaInfoBean[] newArray(int size) {
            return new AreaInfoBean[size];
        }
    };
}
