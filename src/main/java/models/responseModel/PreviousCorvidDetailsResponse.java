/*
 * Models a JSON reply holding a list of score histories. Each history has a latest score and its
 * date and a list of dated entries, and each entry has a list of scored symptoms. Gson annotations
 * map the JSON keys onto the fields, and the three nested classes implement Parcelable so parsed
 * objects can go into a Parcel and be rebuilt. Parceling walks the tree: each writeToParcel writes
 * its own fields and then its typed list, whose elements write themselves, and reading mirrors
 * this through each CREATOR.
 */
package models.responseModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PreviousCorvidDetailsResponse extends BaseResponse {
    /**
     * Starts as null, so getData returns null unless a data value was parsed in; callers must
     * handle that.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<PreviousCorvidDetails> data = null;

    public PreviousCorvidDetailsResponse(String status, String message) {
        super(status,message);
    }

    public ArrayList<PreviousCorvidDetails> getData() {
        return data;
    }

    /**
     * One dated entry with its total score and the symptoms behind it; is_dailychecker stays a
     * string rather than being turned into a boolean.
     */
    public static class Detail  implements Parcelable {

        @SerializedName("track_id")
        @Expose
        private String trackId;
        @SerializedName("is_dailychecker")
        @Expose
        private String is_dailychecker;
        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("totalScore")
        @Expose
        private double totalScore;
        @SerializedName("clinicalSymptoms")
        @Expose
        private ArrayList<ClinicalSymptom> clinicalSymptoms = null;

        /**
         * PreviousCorvidDetails uses this through createTypedArrayList to rebuild each Detail;
         * newArray only allocates an empty array of the requested size.
         */
        public static final Creator<Detail> CREATOR = new Creator<Detail>() {
            @Override
            public Detail createFromParcel(Parcel in) {
                return new Detail(in);
            }

            @Override
            public Detail[] newArray(int size) {
                return new Detail[size];
            }
        };

        /**
         * Reads three strings, a double, then the symptom list, in exactly the order writeToParcel
         * writes them; changing one side alone shifts every later read. A list written as null
         * comes back as null.
         */
        protected Detail(Parcel in) {
            trackId = in.readString();
            is_dailychecker = in.readString();
            date = in.readString();
            totalScore = in.readDouble();
            clinicalSymptoms = in.createTypedArrayList(ClinicalSymptom.CREATOR);
        }

        public String getTrackId() {
            return trackId;
        }

        public String getDate() {
            return date;
        }

        public double getTotalScore() {
            return totalScore;
        }

        public ArrayList<ClinicalSymptom> getClinicalSymptoms() {
            return clinicalSymptoms;
        }

        public String getIs_dailychecker() {
            return is_dailychecker;
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeTypedList calls each ClinicalSymptom's writeToParcel in turn, so the symptoms are
         * written inside this entry's data.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(trackId);
            dest.writeString(is_dailychecker);
            dest.writeString(date);
            dest.writeDouble(totalScore);
            dest.writeTypedList(clinicalSymptoms);
        }

    }

    /**
     * One named symptom with a numeric score and pattern and range text; only this nested class
     * has setters, so its values can change after parsing.
     */
    public static class ClinicalSymptom implements Parcelable {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("score")
        @Expose
        private double score;
        @SerializedName("pattern")
        @Expose
        private String pattern;
        @SerializedName("range")
        @Expose
        private String range;

        /**
         * Reads name, score, pattern, range in the same order writeToParcel writes them; a
         * mismatch would read string bytes as the double or the reverse.
         */
        protected ClinicalSymptom(Parcel in) {
            name = in.readString();
            score = in.readDouble();
            pattern = in.readString();
            range = in.readString();
        }

        public static final Creator<ClinicalSymptom> CREATOR = new Creator<ClinicalSymptom>() {
            @Override
            public ClinicalSymptom createFromParcel(Parcel in) {
                return new ClinicalSymptom(in);
            }

            @Override
            public ClinicalSymptom[] newArray(int size) {
                return new ClinicalSymptom[size];
            }
        };

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public String getPattern() {
            return pattern;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }

        public String getRange() {
            return range;
        }

        public void setRange(String range) {
            this.range = range;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeDouble(score);
            dest.writeString(pattern);
            dest.writeString(range);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Top-level item of data: the latest score, its update date and the list of dated entries.
     */
    public static class PreviousCorvidDetails implements Parcelable {

        @SerializedName("latestScore")
        @Expose
        private double latestScore;
        @SerializedName("lastScoreUpdatedDate")
        @Expose
        private String lastScoreUpdatedDate;
        @SerializedName("details")
        @Expose
        private ArrayList<Detail> details = null;

        /**
         * Mirrors writeToParcel: double, string, then the Detail list rebuilt via Detail.CREATOR,
         * which in turn rebuilds each entry's symptoms.
         */
        protected PreviousCorvidDetails(Parcel in) {
            latestScore = in.readDouble();
            lastScoreUpdatedDate = in.readString();
            details = in.createTypedArrayList(Detail.CREATOR);
        }

        public static final Creator<PreviousCorvidDetails> CREATOR = new Creator<PreviousCorvidDetails>() {
            @Override
            public PreviousCorvidDetails createFromParcel(Parcel in) {
                return new PreviousCorvidDetails(in);
            }

            @Override
            public PreviousCorvidDetails[] newArray(int size) {
                return new PreviousCorvidDetails[size];
            }
        };

        public double getLatestScore() {
            return latestScore;
        }

        public String getLastScoreUpdatedDate() {
            return lastScoreUpdatedDate;
        }

        public ArrayList<Detail> getDetails() {
            return details;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the whole nested tree, since each Detail in the list writes its own symptom list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(latestScore);
            dest.writeString(lastScoreUpdatedDate);
            dest.writeTypedList(details);
        }
    }

}
