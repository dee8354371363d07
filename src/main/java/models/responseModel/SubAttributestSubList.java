/*
 * Leaf of the test tree: an id and a name from the JSON keys "id" and "name", plus selection and
 * sync flags that start false. The Parcel constructor expects an int, a string and a byte in that
 * order, and treats any nonzero byte as selected.
 */
package models.responseModel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.annotation.Column;

public class SubAttributestSubList {
    @Column
    @SerializedName("id")
    private Integer mTestId;

    @Column
    @SerializedName("name")
    private String mTestName;

    boolean isSelected;

    @Column
    private boolean isSynced;

    public SubAttributestSubList() {
        super();
    }

    protected SubAttributestSubList(Parcel in) {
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



}
