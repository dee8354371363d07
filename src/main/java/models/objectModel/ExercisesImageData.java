/*
 * Holds an exercise image's src with its w and h values as read by Gson, and moves them between
 * Android components as a Parcelable. Because w and h are nullable Integers, the parcel marks each
 * one with a presence byte before the number.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExercisesImageData implements Parcelable {
    @Expose
    @SerializedName("src")
    private String src;
    @Expose
    @SerializedName("w")
    private Integer w;
    @Expose
    @SerializedName("h")
    private Integer h;

    /**
     * Mirrors writeToParcel: a 0 byte means null and no int follows, and any other byte means an
     * int comes next.
     */
    protected ExercisesImageData(Parcel in) {
        src = in.readString();
        if (in.readByte() == 0) {
            w = null;
        } else {
            w = in.readInt();
        }
        if (in.readByte() == 0) {
            h = null;
        } else {
            h = in.readInt();
        }
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public Integer getW() {
        return w;
    }

    public void setW(Integer w) {
        this.w = w;
    }

    public Integer getH() {
        return h;
    }

    public void setH(Integer h) {
        this.h = h;
    }

    /**
     * For src "a.png", w 320 and h null this writes "a.png", 1, 320, 0; the Parcel constructor
     * must consume the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src);
        if (w == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(w);
        }
        if (h == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(h);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExercisesImageData> CREATOR = new Creator<ExercisesImageData>() {
        @Override
        public ExercisesImageData createFromParcel(Parcel in) {
            return new ExercisesImageData(in);
        }

        @Override
        public ExercisesImageData[] newArray(int size) {
            return new ExercisesImageData[size];
        }
    };
}
