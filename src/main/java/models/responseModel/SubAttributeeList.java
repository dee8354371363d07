/*
 * Middle level of a test tree: one attribute with an id, a name and a list of sub-attributes read
 * from "sub_attributes". Gson fills it through the no-argument constructor. The Parcel constructor
 * reads only the id, the name and the selection flag, in that order, and leaves subAttributes
 * null. isSelected has no accessor here and defaults to false.
 */
package models.responseModel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import rc.lifebee.activeandroid.annotation.Column;

public class SubAttributeeList {
    @Column
    @SerializedName("id")
    private Integer mTestId;

    @Column
    @SerializedName("name")
    private String mTestName;

    boolean isSelected;

    @Column
    private boolean isSynced;

    protected SubAttributeeList(Parcel in) {
        mTestId = in.readInt();
        mTestName = in.readString();
        isSelected = in.readByte() != 0;
    }

    public Integer getTestId() {
        return mTestId;
    }

    public void setTestId(Integer mTestId) {
        this.mTestId = mTestId;
    }

    public String getTestName() {
        return mTestName;
    }

    public void setTestName(String mTestName) {
        this.mTestName = mTestName;
    }


    @SerializedName("sub_attributes")
    private List<SubAttributestSubList> subAttributes;

    public List<SubAttributestSubList> getSubAttributes() {
        return subAttributes;
    }

    public void setSubAttributes(List<SubAttributestSubList> subAttributes) {
        this.subAttributes = subAttributes;
    }

    public SubAttributeeList() {
        super();
    }
}
