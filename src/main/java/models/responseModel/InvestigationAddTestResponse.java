/*
 * Models a response whose "data" object holds three lists of question records under "step_1",
 * "step_2" and "step_3", on top of the BaseResponse status and message. Step1, Step2 and Step3
 * carry the same eight string fields with the same JSON keys, and each implements Parcelable by
 * writing and reading those eight strings in one fixed order. InvestigationDetails itself is not
 * Parcelable, so only the step records, not their holder, can go into a Parcel. The response
 * offers getData() but no setter.
 */
package models.responseModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvestigationAddTestResponse extends BaseResponse {

    /**
     * With no setter, this field is filled only by field-level mapping of the "data" key, such as
     * Gson's; otherwise getData() returns null.
     */
    @Expose
    @SerializedName("data")
    private InvestigationDetails data = null;

    public InvestigationAddTestResponse(String status, String message) {
        super(status, message);
    }

    public InvestigationDetails getData() {
        return data;
    }


    /**
     * Static nested class, so it can be built without an enclosing response. Each of the three
     * lists starts null, and a step missing from the "data" object stays null, so each getter's
     * result needs its own null check. Fields and accessors are interleaved, which has no effect
     * on how keys map to fields.
     */
    public static class InvestigationDetails {
        public List<Step1> getStep1() {
            return step1;
        }

        /**
         * Bound to the "step_1" key; a list of Step1 records in whatever order the source gives
         * them.
         */
        @Expose
        @SerializedName("step_1")
        private List<Step1> step1 = null;


/**
 * Stores the given list reference as is, so later changes to the caller's list show through
 * getStep1.
 */
public void setStep1(List<Step1> step1) {
    this.step1 = step1;
}


    public List<Step2> getStep2() {
        return step2;
    }

    public void setStep2(List<Step2> step2) {
        this.step2 = step2;
    }
    /**
     * Bound to the "step_2" key; its element type is Step2, a separate class from Step1 despite
     * identical fields, so records cannot be moved between step lists without copying them.
     */
    @Expose
    @SerializedName("step_2")
    private List<Step2> step2 = null;
    public List<Step3> getStep3() {
        return step3;
    }

    public void setStep3(List<Step3> step3) {
        this.step3 = step3;
    }


    /**
     * Bound to the "step_3" key; declared after its accessors, which Java allows since declaration
     * order does not affect field access.
     */
    @Expose
    @SerializedName("step_3")
    private List<Step3> step3 = null;


    }

    /**
     * Question record for step 3 holding id, question text, question type, default value, normal
     * range, order number, status id and creation time, all as strings. Its only constructor takes
     * a Parcel. Fields are declared partly above and partly below the accessors, but the parcel
     * layout comes only from the constructor and writeToParcel, not from declaration order.
     */
    public static class Step3 implements Parcelable {
        /**
         * The "id" key is stored as iqId, and getIqId and setIqId keep that name.
         */
        @Expose
        @SerializedName("id")
        private String iqId;
        @Expose
        @SerializedName("question")
        private String question;

        /**
         * Reads the eight strings in the same order writeToParcel writes them: iqId, question,
         * questionType, defaultValue, normalRange, orderNumber, statusId, createdOn. Adding a
         * field means adding a read here and a write there at the same position, or every later
         * field shifts by one; for example, leaving out the questionType read would put the
         * default value's string into questionType and every later field one slot off.
         */
        protected Step3(Parcel in) {
            iqId = in.readString();
            question = in.readString();
            questionType = in.readString();
            defaultValue = in.readString();
            normalRange = in.readString();
            orderNumber = in.readString();
            statusId = in.readString();
            createdOn = in.readString();
        }

        /**
         * Android finds this static CREATOR by name to rebuild Step3 from a Parcel; newArray sizes
         * arrays when typed lists or arrays are read back.
         */
        public static final Creator<Step3> CREATOR = new Creator<Step3>() {
            @Override
            public Step3 createFromParcel(Parcel in) {
                return new Step3(in);
            }

            @Override
            public Step3[] newArray(int size) {
                return new Step3[size];
            }
        };

        public String getIqId() {
            return iqId;
        }

        public void setIqId(String iqId) {
            this.iqId = iqId;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getQuestionType() {
            return questionType;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        /**
         * Spelled with a lowercase d, getdefaultValue, as is setdefaultValue; callers must use
         * those exact names.
         */
        public String getdefaultValue() {
            return defaultValue;
        }

        public void setdefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        public String getNormalRange() {
            return normalRange;
        }

        public void setNormalRange(String normalRange) {
            this.normalRange = normalRange;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getStatusId() {
            return statusId;
        }

        public void setStatusId(String statusId) {
            this.statusId = statusId;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public void setCreatedOn(String createdOn) {
            this.createdOn = createdOn;
        }

        /**
         * Bound to "question_type"; this and the five fields below it sit after the accessors but
         * map from their keys like the ones above.
         */
        @Expose
        @SerializedName("question_type")
        private String questionType;

        @Expose
        @SerializedName("default_value")
        private String defaultValue;
        @Expose
        @SerializedName("normal_range")
        private String normalRange;
        @Expose
        @SerializedName("order_number")
        private String orderNumber;
        @Expose
        @SerializedName("status_id")
        private String statusId;
        @Expose
        @SerializedName("created_on")
        private String createdOn;

        /**
         * Returns 0 because every field is a string, none a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the eight strings in the order the Parcel constructor reads them; a null string
         * is written as null and read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(iqId);
            dest.writeString(question);
            dest.writeString(questionType);
            dest.writeString(defaultValue);
            dest.writeString(normalRange);
            dest.writeString(orderNumber);
            dest.writeString(statusId);
            dest.writeString(createdOn);
        }
    }

    /**
     * Question record for step 2, with the same eight string fields, keys and parcel order as
     * Step1 and Step3; here CREATOR and every field come before the constructor and accessors.
     */
    public static class Step2 implements Parcelable {

        /**
         * The static CREATOR Android looks up by name to rebuild Step2 from a Parcel, delegating
         * to the protected constructor.
         */
        public static final Parcelable.Creator<Step2> CREATOR = new Parcelable.Creator<Step2>() {
            @Override
            public Step2 createFromParcel(Parcel source) {
                return new Step2(source);
            }

            @Override
            public Step2[] newArray(int size) {
                return new Step2[size];
            }
        };
        /**
         * The "id" key is stored as iqId.
         */
        @Expose
        @SerializedName("id")
        private String iqId;
        @Expose
        @SerializedName("question")
        private String question;
        @Expose
        @SerializedName("question_type")
        private String questionType;
        @Expose
        @SerializedName("default_value")
        private String defaultValue;
        @Expose
        @SerializedName("normal_range")
        private String normalRange;
        @Expose
        @SerializedName("order_number")
        private String orderNumber;
        @Expose
        @SerializedName("status_id")
        private String statusId;
        @Expose
        @SerializedName("created_on")
        private String createdOn;

        /**
         * Reads the strings in the same order as writeToParcel below; a read dropped or moved
         * shifts every later field, so both methods must change together.
         */
        protected Step2(Parcel in) {
            this.iqId = in.readString();
            this.question = in.readString();
            this.questionType = in.readString();
            this.defaultValue = in.readString();
            this.normalRange = in.readString();
            this.orderNumber = in.readString();
            this.statusId = in.readString();
            this.createdOn = in.readString();
        }

        public String getIqId() {
            return iqId;
        }

        public void setIqId(String iqId) {
            this.iqId = iqId;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getQuestionType() {
            return questionType;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        /**
         * Lowercase d in getdefaultValue and setdefaultValue, matching Step1 and Step3; callers
         * use these exact names.
         */
        public String getdefaultValue() {
            return defaultValue;
        }

        public void setdefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        public String getNormalRange() {
            return normalRange;
        }

        public void setNormalRange(String normalRange) {
            this.normalRange = normalRange;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getStatusId() {
            return statusId;
        }

        public void setStatusId(String statusId) {
            this.statusId = statusId;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public void setCreatedOn(String createdOn) {
            this.createdOn = createdOn;
        }

        /**
         * Returns 0 since no field is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes iqId through createdOn in the order the constructor above reads them back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(iqId);
            dest.writeString(question);
            dest.writeString(questionType);
            dest.writeString(defaultValue);
            dest.writeString(normalRange);
            dest.writeString(orderNumber);
            dest.writeString(statusId);
            dest.writeString(createdOn);
        }
    }

    /**
     * Question record for step 1, with the same eight string fields, keys and parcel layout as
     * Step2 and Step3; its only constructor takes a Parcel.
     */
    public static class Step1 implements Parcelable {
        /**
         * Android rebuilds Step1 from a Parcel through this static CREATOR; newArray backs array
         * and typed-list reads.
         */
        public static final Parcelable.Creator<Step1> CREATOR = new Parcelable.Creator<Step1>() {
            @Override
            public Step1 createFromParcel(Parcel source) {
                return new Step1(source);
            }

            @Override
            public Step1[] newArray(int size) {
                return new Step1[size];
            }
        };
        /**
         * The "id" key is stored as iqId.
         */
        @Expose
        @SerializedName("id")
        private String iqId;
        @Expose
        @SerializedName("question")
        private String question;
        @Expose
        @SerializedName("question_type")
        private String questionType;
        @Expose
        @SerializedName("default_value")
        private String defaultValue;
        @Expose
        @SerializedName("normal_range")
        private String normalRange;
        @Expose
        @SerializedName("order_number")
        private String orderNumber;
        @Expose
        @SerializedName("status_id")
        private String statusId;
        @Expose
        @SerializedName("created_on")
        private String createdOn;

        /**
         * Reads the eight strings in the exact order writeToParcel writes them; keep this and
         * writeToParcel in step when adding, removing or reordering fields.
         */
        protected Step1(Parcel in) {
            iqId = in.readString();
            question = in.readString();
            questionType = in.readString();
            defaultValue = in.readString();
            normalRange = in.readString();
            orderNumber = in.readString();
            statusId = in.readString();
            createdOn = in.readString();
        }

        public String getIqId() {
            return iqId;
        }

        public void setIqId(String iqId) {
            this.iqId = iqId;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getQuestionType() {
            return questionType;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        /**
         * Lowercase d, as in the other step classes; callers must use getdefaultValue and
         * setdefaultValue as spelled.
         */
        public String getdefaultValue() {
            return defaultValue;
        }

        public void setdefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        public String getNormalRange() {
            return normalRange;
        }

        public void setNormalRange(String normalRange) {
            this.normalRange = normalRange;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getStatusId() {
            return statusId;
        }

        public void setStatusId(String statusId) {
            this.statusId = statusId;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public void setCreatedOn(String createdOn) {
            this.createdOn = createdOn;
        }

        /**
         * Returns 0 because only strings are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the eight strings in the constructor's read order; null values survive the round
         * trip as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(iqId);
            dest.writeString(question);
            dest.writeString(questionType);
            dest.writeString(defaultValue);
            dest.writeString(normalRange);
            dest.writeString(orderNumber);
            dest.writeString(statusId);
            dest.writeString(createdOn);
        }
    }



}
