/*
 * One test in the tree, read from the JSON keys "id", "test_name" and "attributes", the last
 * giving its SubAttributeeList children. isSelected and isSynced have no serialized name and start
 * false. The Parcel constructor sets the flag from a byte, where any nonzero value such as 1 means
 * true, but it does not read attributes, which then stays null.
 */
package models.responseModel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import rc.lifebee.activeandroid.annotation.Column;

public class SubAttributesTestDdetail {

    @Column
    @SerializedName("id")
    private Integer mTestId;

    @Column
    @SerializedName("test_name")
    private String mTestName;

    boolean isSelected;

    @SerializedName("attributes")
    private List<SubAttributeeList> attributes;

    @Column
    private boolean isSynced;

    protected SubAttributesTestDdetail(Parcel in) {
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


    public List<SubAttributeeList> getAttributes() {
        return attributes;
    }

    public SubAttributesTestDdetail() {
        super();
    }

}
