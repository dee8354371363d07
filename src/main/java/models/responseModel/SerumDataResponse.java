/*
 * Models the JSON body of a response whose "data" object splits question items into six keyed
 * lists, step_1 through step_6, and lets each item be carried between Android components. Gson
 * fills SerumDataResponse.data with an InvestigationDetails, which holds one list per step. Each
 * list element is a Step1 to Step6 object with the same eight string fields mapped from the same
 * JSON keys. Every step class also implements Parcelable, writing and reading its eight strings in
 * one fixed order, so an item can be put into a Parcel and rebuilt through its CREATOR.
 */
package models.responseModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Adds only the typed data payload to the status and message that BaseResponse takes through its
 * constructor; callers reach a step list through getData() followed by the matching getStepN().
 */
public class SerumDataResponse extends BaseResponse{

    /**
     * Filled from the JSON key "data"; when that key is missing or null, the field stays null, so
     * getData() can return null and callers must check before reading a step list.
     */
    @SerializedName("data")
    @Expose
    private InvestigationDetails data = null;

    /**
     * There is no setter for data, so an instance built through this constructor keeps data null;
     * a filled payload comes only from Gson deserialization.
     */
    public SerumDataResponse(String status, String message) {
        super(status, message);
    }

    /**
     * Returns the stored container itself, not a copy, so changes made through its setters are
     * seen by every holder of this response.
     */
    public InvestigationDetails getData() {
        return data;
    }


    /**
     * Holds one list per step, each filled from its own key, step_1 to step_6; a key absent from
     * the JSON leaves that list null rather than empty. The class declares no constructor, so Gson
     * can use the implicit no-argument one, which runs the null initializers.
     */
    public static class InvestigationDetails {
        /**
         * Entries keep the order of the step_1 JSON array; nothing here sorts them by orderNumber,
         * so any ordering by that value is left to the caller.
         */
        @SerializedName("step_1")
        @Expose
        private List<Step1> step1 = null;
        @SerializedName("step_2")
        @Expose
        private List<Step2> step2 = null;
        @SerializedName("step_3")
        @Expose
        private List<Step3> step3 = null;
        @SerializedName("step_4")
        @Expose
        private List<Step4> step4 = null;
        @SerializedName("step_5")
        @Expose
        private List<Step5> step5 = null;
        /**
         * step_6 uses the same field set and JSON keys as steps 1 to 5, so the same item shape
         * parses into any of the six lists.
         */
        @SerializedName("step_6")
        @Expose
        private List<Step6> step6 = null;

        /**
         * Getters return the stored list itself and setters replace it without copying, so a list
         * passed to a setter stays shared with the caller and later changes to it show here.
         */
        public List<Step1> getStep1() {
            return step1;
        }

        public void setStep1(List<Step1> step1) {
            this.step1 = step1;
        }

        public List<Step2> getStep2() {
            return step2;
        }

        public void setStep2(List<Step2> step2) {
            this.step2 = step2;
        }

        public List<Step3> getStep3() {
            return step3;
        }

        public void setStep3(List<Step3> step3) {
            this.step3 = step3;
        }

        public List<Step4> getStep4() {
            return step4;
        }

        public void setStep4(List<Step4> step4) {
            this.step4 = step4;
        }

        public List<Step5> getStep5() {
            return step5;
        }

        public void setStep5(List<Step5> step5) {
            this.step5 = step5;
        }

        public List<Step6> getStep6() {
            return step6;
        }

        public void setStep6(List<Step6> step6) {
            this.step6 = step6;
        }

    }



    /**
     * One item of the step_1 list: eight nullable strings taken from JSON and, through Parcelable,
     * copyable into a Parcel. Every value stays a string, including id, order_number and
     * created_on, so any number or date parsing happens in the caller, and a failed parse is not
     * handled here.
     */
    public static class Step1 implements Parcelable {

        /**
         * The JSON key "id" is stored as iqId; Gson matches on the serialized name, so renaming
         * this field does not change parsing, but changing the key string does.
         */
        @SerializedName("id")
        @Expose

        private String iqId;
        @SerializedName("question")
        @Expose
        private String question;
        @SerializedName("question_type")
        @Expose
        private String questionType;
        /**
         * Filled from default_value; it is read and written through getdefaultValue and
         * setdefaultValue, whose lower-case d differs from the other accessors.
         */
        @SerializedName("default_value")
        @Expose
        private String defaultValue;
        /**
         * Kept as the raw normal_range text; nothing here splits it into bounds or checks any
         * value against it.
         */
        @SerializedName("normal_range")
        @Expose
        private String normalRange;
        /**
         * Held as a string, so string comparison would rank "10" before "9"; numeric ordering
         * needs a conversion first.
         */
        @SerializedName("order_number")
        @Expose
        private String orderNumber;
        @SerializedName("status_id")
        @Expose
        private String statusId;
        @SerializedName("created_on")
        @Expose
        private String createdOn;

        /**
         * Rebuilds a Step1 by reading the eight strings in exactly the order writeToParcel wrote
         * them. Because all eight are strings, reading in another order would put values into the
         * wrong fields without any error. A null written by writeString comes back as null.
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

        /**
         * Parcelable requires this static field: the platform finds it to recreate Step1 objects
         * when reading a Parcel, for example from Intent extras or a parcelable list.
         */
        public static final Creator<Step1> CREATOR = new Creator<Step1>() {
            @Override
            public Step1 createFromParcel(Parcel in) {
                return new Step1(in);
            }

            @Override
            public Step1[] newArray(int size) {
                return new Step1[size];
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
         * Accessor for default_value, named with a lower-case d; callers must use this exact name.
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
         * Returns 0 because the object holds only strings and no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields in the same fixed order the Parcel constructor reads them. Adding a
         * field means adding it at the same position in both methods, or every later value shifts.
         * flags is unused because no nested Parcelable is written.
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
     * Same fields, JSON keys and Parcel order as Step1, but a separate type, so Step2 objects are
     * rebuilt through Step2.CREATOR and the step_2 list keeps its own element type.
     */
    public static class Step2 implements Parcelable {

        @SerializedName("id")
        @Expose

        private String iqId;
        @SerializedName("question")
        @Expose
        private String question;
        @SerializedName("question_type")
        @Expose
        private String questionType;
        @SerializedName("default_value")
        @Expose
        private String defaultValue;
        @SerializedName("normal_range")
        @Expose
        private String normalRange;
        @SerializedName("order_number")
        @Expose
        private String orderNumber;
        @SerializedName("status_id")
        @Expose
        private String statusId;
        @SerializedName("created_on")
        @Expose
        private String createdOn;

        /**
         * Reads the eight strings in writeToParcel's order: id, question, question_type,
         * default_value, normal_range, order_number, status_id, created_on.
         */
        protected Step2(Parcel in) {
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
         * Lets the platform create Step2 objects and Step2 arrays while unparcelling.
         */
        public static final Creator<Step2> CREATOR = new Creator<Step2>() {
            @Override
            public Step2 createFromParcel(Parcel in) {
                return new Step2(in);
            }

            @Override
            public Step2[] newArray(int size) {
                return new Step2[size];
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

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Any change to this write order must be mirrored in the Step2 Parcel constructor, or
         * fields come back swapped.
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
     * Element of the step_3 list, with the same eight string fields, keys and parcel layout as the
     * other step classes; a change made to one step class does not carry over to the others.
     */
    public static class Step3 implements Parcelable {

        @SerializedName("id")
        @Expose

        private String iqId;
        @SerializedName("question")
        @Expose
        private String question;
        @SerializedName("question_type")
        @Expose
        private String questionType;
        @SerializedName("default_value")
        @Expose
        private String defaultValue;
        @SerializedName("normal_range")
        @Expose
        private String normalRange;
        @SerializedName("order_number")
        @Expose
        private String orderNumber;
        @SerializedName("status_id")
        @Expose
        private String statusId;
        @SerializedName("created_on")
        @Expose
        private String createdOn;

        /**
         * Reads exactly as many strings as writeToParcel writes; reading one fewer or one more
         * would misalign every value read after it from the same Parcel.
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

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes exactly eight strings, the count the Step3 Parcel constructor expects to read
         * back.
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
     * Element of the step_4 list, parsed from the same keys as the other step classes; a JSON item
     * that lacks a key leaves that field null rather than failing.
     */
    public static class Step4 implements Parcelable {

        @SerializedName("id")
        @Expose

        private String iqId;
        @SerializedName("question")
        @Expose
        private String question;
        @SerializedName("question_type")
        @Expose
        private String questionType;
        @SerializedName("default_value")
        @Expose
        private String defaultValue;
        @SerializedName("normal_range")
        @Expose
        private String normalRange;
        @SerializedName("order_number")
        @Expose
        private String orderNumber;
        @SerializedName("status_id")
        @Expose
        private String statusId;
        @SerializedName("created_on")
        @Expose
        private String createdOn;

        /**
         * A value written as null by writeToParcel reads back as null here, so the getters can
         * also return null after a round trip.
         */
        protected Step4(Parcel in) {
            iqId = in.readString();
            question = in.readString();
            questionType = in.readString();
            defaultValue = in.readString();
            normalRange = in.readString();
            orderNumber = in.readString();
            statusId = in.readString();
            createdOn = in.readString();
        }

        public static final Creator<Step4> CREATOR = new Creator<Step4>() {
            @Override
            public Step4 createFromParcel(Parcel in) {
                return new Step4(in);
            }

            @Override
            public Step4[] newArray(int size) {
                return new Step4[size];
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

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order here defines the parcel layout for Step4 and must match its Parcel
         * constructor.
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
     * Element of the step_5 list; it shares the field set and parcel layout of the other steps.
     */
    public static class Step5 implements Parcelable {

        @SerializedName("id")
        @Expose

        private String iqId;
        @SerializedName("question")
        @Expose
        private String question;
        @SerializedName("question_type")
        @Expose
        private String questionType;
        @SerializedName("default_value")
        @Expose
        private String defaultValue;
        @SerializedName("normal_range")
        @Expose
        private String normalRange;
        @SerializedName("order_number")
        @Expose
        private String orderNumber;
        @SerializedName("status_id")
        @Expose
        private String statusId;
        @SerializedName("created_on")
        @Expose
        private String createdOn;

        /**
         * Reads back the strings written by writeToParcel, starting with iqId and ending with
         * createdOn.
         */
        protected Step5(Parcel in) {
            iqId = in.readString();
            question = in.readString();
            questionType = in.readString();
            defaultValue = in.readString();
            normalRange = in.readString();
            orderNumber = in.readString();
            statusId = in.readString();
            createdOn = in.readString();
        }

        public static final Creator<Step5> CREATOR = new Creator<Step5>() {
            @Override
            public Step5 createFromParcel(Parcel in) {
                return new Step5(in);
            }

            @Override
            public Step5[] newArray(int size) {
                return new Step5[size];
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

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the same eight strings, in the same order, as the other step classes.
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
     * Element of the last list, step_6; apart from its type, it is parsed and parcelled exactly
     * like Step1.
     */
    public static class Step6 implements Parcelable {

        @SerializedName("id")
        @Expose

        private String iqId;
        @SerializedName("question")
        @Expose
        private String question;
        @SerializedName("question_type")
        @Expose
        private String questionType;
        @SerializedName("default_value")
        @Expose
        private String defaultValue;
        @SerializedName("normal_range")
        @Expose
        private String normalRange;
        @SerializedName("order_number")
        @Expose
        private String orderNumber;
        @SerializedName("status_id")
        @Expose
        private String statusId;
        @SerializedName("created_on")
        @Expose
        private String createdOn;

        /**
         * Restores all eight fields from the Parcel in the order writeToParcel used.
         */
        protected Step6(Parcel in) {
            iqId = in.readString();
            question = in.readString();
            questionType = in.readString();
            defaultValue = in.readString();
            normalRange = in.readString();
            orderNumber = in.readString();
            statusId = in.readString();
            createdOn = in.readString();
        }

        public static final Creator<Step6> CREATOR = new Creator<Step6>() {
            @Override
            public Step6 createFromParcel(Parcel in) {
                return new Step6(in);
            }

            @Override
            public Step6[] newArray(int size) {
                return new Step6[size];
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

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Paired with the Parcel constructor above; both must list the fields in the same order.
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
