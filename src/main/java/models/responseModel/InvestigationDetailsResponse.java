/*
 * Holds a server reply carrying a list of investigation records, and lets each record and its
 * nested results be written to and rebuilt from an Android Parcel. Gson fills the tree from JSON
 * through the @SerializedName keys: the reply's data list holds InvestigationDetails records, each
 * record may hold one Result, and each Result holds six lists, one for each Step1 to Step6 type.
 * Parceling walks the same tree downward: a record writes its result with writeParcelable, Result
 * writes each list with writeTypedList, and each step entry writes its own strings. In every
 * Parcelable type here, the Parcel constructor must read values in exactly the order writeToParcel
 * writes them.
 */
package models.responseModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply type built from the JSON body. Its record list comes only from the JSON key data,
 * while status and message are handed to BaseResponse through the constructor.
 */
public class InvestigationDetailsResponse extends BaseResponse {
    private String date;

    /**
     * Passes status and message straight to the BaseResponse constructor. The data list is left
     * null here, and this class has no setter for it, so it is filled only when Gson populates the
     * field from JSON.
     */
    public InvestigationDetailsResponse(String status, String message) {
        super(status, message);
    }
    @Expose
    @SerializedName("data")
    private ArrayList<InvestigationDetails> data = null;
    /**
     * Returns the stored list itself, so adding or removing items through it changes this reply.
     * Callers must handle null when the reply had no data key.
     */
    public ArrayList<InvestigationDetails> getData() {
        return data;
    }
    /*
       investigation details class
     */
    public static class InvestigationDetails implements Parcelable {

        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("user_id")
        private String userId;
        /**
         * Read from the JSON key date. It is separate from createdOn, which comes from created_on,
         * and neither is parsed here.
         */
        @Expose
        @SerializedName("date")
        private String date;
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("created_on")
        private String createdOn;
        /**
         * Nested object holding the six step lists. It stays null when the JSON has no result key,
         * and it is parceled through Result's own writeToParcel, not field by field here.
         */
        @Expose
        @SerializedName("result")
        private Result result;
        @Expose
        @SerializedName("nafld_result")
        private String nafldResult;
        @Expose
        @SerializedName("result_calculation_status")
        private String resultCalculationStatus;
        @Expose
        @SerializedName("mafld_result")
        private String mafldResult;
        /**
         * Typed as Object so any JSON shape is accepted. With Gson's default handling a string
         * stays a String, a number becomes a Double, an array becomes a List and an object becomes
         * a Map, while JSON null stays null. Callers must check the runtime type before casting.
         */
        @Expose
        @SerializedName("admin_comment")
        private Object adminComment;
        /**
         * Typed as Object like adminComment, so its runtime type depends on which JSON value
         * arrives under admin_result_updated_on.
         */
        @Expose
        @SerializedName("admin_result_updated_on")
        private Object adminResultUpdatedOn;
        @Expose
        @SerializedName("fl_index_result")
        private String flIndexResult;
        @Expose
        @SerializedName("fib_4_result")
        private String fib4Result;
        @Expose
        @SerializedName("ast_platelet_result")
        private String astPlateletResult;
        /**
         * Bound to the JSON key homa_ir_result. Its accessors are named gethomoHr and setHomoHr,
         * so a search by the field name or the JSON key will not find them.
         */
        @Expose
        @SerializedName("homa_ir_result")
        private String homohrResult;


        public String getNafldResult() {
            return nafldResult;
        }

        public String getFlIndexResult() {
            return flIndexResult;
        }

        public void setFlIndexResult(String flIndexResult) {
            this.flIndexResult = flIndexResult;
        }

        public String getFib4Result() {
            return fib4Result;
        }

        public void setFib4Result(String fib4Result) {
            this.fib4Result = fib4Result;
        }

        /**
         * Returns the value Gson read from homa_ir_result, or the value restored from a Parcel. It
         * is null if neither supplied one.
         */
        public String gethomoHr() {
            return homohrResult;
        }

        public void setHomoHr(String homohr) {
            this.homohrResult = homohr;
        }
    /**
     * Accessor for the ast_platelet_result string. Like the other result strings, it is returned
     * exactly as received, with no parsing.
     */
    public String getAstPlateletResult(){
        return astPlateletResult;
    }
    public void setAstPlateletResult(String astPlateletResult){
        this.astPlateletResult=astPlateletResult;
    }

    public void setNafldResult(String nafldResult) {
        this.nafldResult = nafldResult;
    }

        public String getMafldResult() {
            return mafldResult;
        }

        public void setMafldResult(String mafldResult) {
            this.mafldResult = mafldResult;
        }

        /**
         * Returns whatever object Gson or Parcel.readValue produced, which may be a String, a
         * boxed number, a collection or null; see the field for how the type is chosen.
         */
        public Object getAdminComment() {
            return adminComment;
        }

        public void setAdminComment(Object adminComment) {
            this.adminComment = adminComment;
        }

        public Object getAdminResultUpdatedOn() {
            return adminResultUpdatedOn;
        }

        public void setAdminResultUpdatedOn(Object adminResultUpdatedOn) {
            this.adminResultUpdatedOn = adminResultUpdatedOn;
        }

        /**
         * Raw value of result_calculation_status, returned unchanged. Nothing in this class
         * interprets it or links it to the result strings.
         */
        public String getResultCalculationStatus() {
            return resultCalculationStatus;
        }

        public void setResultCalculationStatus(String resultCalculationStatus) {
            this.resultCalculationStatus = resultCalculationStatus;
        }

        /**
         * Reads must follow the exact order of writeToParcel: id, userId, date, status, createdOn,
         * then result. Adding, removing or swapping a read without the same change there shifts
         * every later value into the wrong field. After result come the result strings, the
         * calculation status and the admin fields, in the same order as writeToParcel.
         */
        protected InvestigationDetails(Parcel in) {
            id = in.readString();
            userId = in.readString();
            date = in.readString();
            status = in.readString();
            createdOn = in.readString();
            // writeParcelable stored Result's class name or a null marker at this position.
            // readParcelable uses the given class loader to resolve that name, and it returns null
            // when null was written.
            result = in.readParcelable(Result.class.getClassLoader());
            // From here the order is nafld, calculation status, mafld, fl index, fib4, ast
            // platelet and homohr, with the two admin values last. This differs from the order the
            // fields are declared in, so match writeToParcel and not the field list.
            nafldResult = in.readString();
            resultCalculationStatus = in.readString();
            mafldResult = in.readString();
            flIndexResult = in.readString();
            fib4Result = in.readString();
            astPlateletResult = in.readString();
            homohrResult = in.readString();
            // readValue first reads the type tag that writeValue wrote, then rebuilds a value of
            // that kind. The class loader is consulted only when that value's type needs one, such
            // as a nested Parcelable.
            adminComment = in.readValue(InvestigationDetails.class.getClassLoader());
            adminResultUpdatedOn = in.readValue(InvestigationDetails.class.getClassLoader());
        }

        /**
         * Returns the record's id exactly as the JSON sent it, as a string. The code never checks
         * that it is present or unique.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public void setCreatedOn(String createdOn) {
            this.createdOn = createdOn;
        }

        /**
         * Returns the nested Result, or null when the JSON had no result object. Callers must
         * check for null before reading step lists.
         */
        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        /**
         * Returning 0 reports that the flattened data holds no special objects such as file
         * descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel stores no field names, so values are matched purely by position against the
         * Parcel constructor. writeString accepts null, so a null string field comes back as null
         * after the round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(userId);
            dest.writeString(date);
            dest.writeString(status);
            dest.writeString(createdOn);
            // writeParcelable writes Result's class name and then calls Result.writeToParcel, or
            // writes only a null marker when result is null. Passing flags on gives Result the
            // same write flags.
            dest.writeParcelable(result, flags);
            dest.writeString(nafldResult);
            dest.writeString(resultCalculationStatus);
            dest.writeString(mafldResult);
            dest.writeString(flIndexResult);
            dest.writeString(fib4Result);
            dest.writeString(astPlateletResult);
            dest.writeString(homohrResult);
            // writeValue writes a type tag and then the value. It handles only the types Parcel
            // supports, such as String, boxed numbers, Map, List and Parcelable, and throws a
            // RuntimeException for any other runtime type held in these Object fields.
            dest.writeValue(adminComment);
            dest.writeValue(adminResultUpdatedOn);
        }

        /**
         * Android finds this field by the name CREATOR through reflection when unparceling this
         * type, so it must stay public, static and final and keep that exact name.
         */
        public static final Creator<InvestigationDetails> CREATOR = new Creator<InvestigationDetails>() {
            @Override
            public InvestigationDetails createFromParcel(Parcel in) {
                // Delegates to the Parcel constructor, which consumes the values in writeToParcel
                // order and advances the Parcel past them.
                return new InvestigationDetails(in);
            }

            @Override
            public InvestigationDetails[] newArray(int size) {
                // Allocates an array of the requested size whose slots are all null. The platform
                // fills them when it reads arrays of this type.
                return new InvestigationDetails[size];
            }
        };

    }
    /*
        1st step class
     */
    public static class Step1 implements Parcelable {

        /**
         * One question entry in step 1. Step2 through Step6 repeat the same nine fields, JSON keys
         * and Parcel order. Each type has its own CREATOR, so Result can rebuild each list with
         * the matching type.
         */
        @Expose
        @SerializedName("iq_id")
        private String iqId;
        @Expose
        @SerializedName("question")
        private String question;
        @Expose
        @SerializedName("question_type")
        private String questionType;
        /**
         * Typed as Object so that a string, number, array, object or null from normal_range is all
         * accepted. Gson's default handling decides the runtime type, so callers must check it
         * before casting.
         */
        @Expose
        @SerializedName("normal_range")
        private Object normalRange;
        @Expose
        @SerializedName("irv_result_id")
        private String irvResultId;
        @Expose
        @SerializedName("investigation_result_id")
        private String investigationResultId;
        @Expose
        @SerializedName("test_id")
        private String testId;
        @Expose
        @SerializedName("result")
        private String result;
        @Expose
        @SerializedName("result_created_on")
        private String resultCreatedOn;

        /**
         * Each readString takes the next value by position, so these reads must match the writes
         * in writeToParcel one for one. A null written there comes back as null.
         */
        protected Step1(Parcel in) {
            iqId = in.readString();
            question = in.readString();
            questionType = in.readString();
            irvResultId = in.readString();
            investigationResultId = in.readString();
            testId = in.readString();
            result = in.readString();
            resultCreatedOn = in.readString();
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

        public Object getNormalRange() {
            return normalRange;
        }

        public void setNormalRange(Object normalRange) {
            this.normalRange = normalRange;
        }

        public String getIrvResultId() {
            return irvResultId;
        }

        public void setIrvResultId(String irvResultId) {
            this.irvResultId = irvResultId;
        }

        public String getInvestigationResultId() {
            return investigationResultId;
        }

        public void setInvestigationResultId(String investigationResultId) {
            this.investigationResultId = investigationResultId;
        }

        public String getTestId() {
            return testId;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        /**
         * This result is a plain String, unlike InvestigationDetails.result, which is a Result
         * object, even though both are read from a JSON key named result.
         */
        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getResultCreatedOn() {
            return resultCreatedOn;
        }

        public void setResultCreatedOn(String resultCreatedOn) {
            this.resultCreatedOn = resultCreatedOn;
        }

        /**
         * Returns 0 because only strings are written and none of them is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the string fields in the order the Parcel constructor reads them. Inserting a new
         * write anywhere but the end, without the matching read, shifts every later value into the
         * wrong field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(iqId);
            dest.writeString(question);
            dest.writeString(questionType);
            dest.writeString(irvResultId);
            dest.writeString(investigationResultId);
            dest.writeString(testId);
            dest.writeString(result);
            dest.writeString(resultCreatedOn);
        }

        /**
         * Found by name through reflection, and passed explicitly by Result to
         * createTypedArrayList to rebuild its step_1 list.
         */
        public static final Parcelable.Creator<Step1> CREATOR = new Parcelable.Creator<Step1>() {
            @Override
            public Step1 createFromParcel(Parcel in) {
                return new Step1(in);
            }

            @Override
            public Step1[] newArray(int size) {
                return new Step1[size];
            }
        };
    }

    /*
           step 2 class
         */
    public static class Step2 implements Parcelable {

        /**
         * Question entry for step 2, with the same nine fields and JSON keys as Step1. A JSON
         * entry under step_2 is read into this type only because Result declares its list as List
         * of Step2.
         */
        @Expose
        @SerializedName("iq_id")
        private String iqId;
        @Expose
        @SerializedName("question")
        private String question;
        @Expose
        @SerializedName("question_type")
        private String questionType;
        /**
         * Same Object typing as Step1.normalRange, so its runtime type follows the JSON value
         * under normal_range.
         */
        @Expose
        @SerializedName("normal_range")
        private Object normalRange;
        @Expose
        @SerializedName("irv_result_id")
        private String irvResultId;
        @Expose
        @SerializedName("investigation_result_id")
        private String investigationResultId;
        @Expose
        @SerializedName("test_id")
        private String testId;
        @Expose
        @SerializedName("result")
        private String result;
        @Expose
        @SerializedName("result_created_on")
        private String resultCreatedOn;

        /**
         * The reads mirror writeToParcel position by position, so changing one side alone
         * misaligns every later string.
         */
        protected Step2(Parcel in) {
            iqId = in.readString();
            question = in.readString();
            questionType = in.readString();
            irvResultId = in.readString();
            investigationResultId = in.readString();
            testId = in.readString();
            result = in.readString();
            resultCreatedOn = in.readString();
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

        public Object getNormalRange() {
            return normalRange;
        }

        public void setNormalRange(Object normalRange) {
            this.normalRange = normalRange;
        }

        public String getIrvResultId() {
            return irvResultId;
        }

        public void setIrvResultId(String irvResultId) {
            this.irvResultId = irvResultId;
        }

        public String getInvestigationResultId() {
            return investigationResultId;
        }

        public void setInvestigationResultId(String investigationResultId) {
            this.investigationResultId = investigationResultId;
        }

        public String getTestId() {
            return testId;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        /**
         * A plain string read from the JSON key result, distinct from the Result object held by
         * InvestigationDetails.
         */
        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getResultCreatedOn() {
            return resultCreatedOn;
        }

        public void setResultCreatedOn(String resultCreatedOn) {
            this.resultCreatedOn = resultCreatedOn;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the same string sequence that the Step2 Parcel constructor reads back, with no
         * field names stored.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(iqId);
            dest.writeString(question);
            dest.writeString(questionType);
            dest.writeString(irvResultId);
            dest.writeString(investigationResultId);
            dest.writeString(testId);
            dest.writeString(result);
            dest.writeString(resultCreatedOn);
        }

        /**
         * Passed by Result to createTypedArrayList to rebuild the step_2 list, and found by name
         * through reflection elsewhere.
         */
        public static final Parcelable.Creator<Step2> CREATOR = new Parcelable.Creator<Step2>() {
            @Override
            public Step2 createFromParcel(Parcel in) {
                return new Step2(in);
            }

            @Override
            public Step2[] newArray(int size) {
                return new Step2[size];
            }
        };
    }
    /*
    step 3 class
 */
    public static class Step3 implements Parcelable {

        /**
         * Question entry for step 3, with the same layout as Step1. Result reads these from the
         * JSON key step_3.
         */
        @Expose
        @SerializedName("iq_id")
        private String iqId;
        @Expose
        @SerializedName("question")
        private String question;
        @Expose
        @SerializedName("question_type")
        private String questionType;
        /**
         * Object-typed, so Gson keeps whatever JSON shape arrives under normal_range. Callers must
         * check its type before casting.
         */
        @Expose
        @SerializedName("normal_range")
        private Object normalRange;
        @Expose
        @SerializedName("irv_result_id")
        private String irvResultId;
        @Expose
        @SerializedName("investigation_result_id")
        private String investigationResultId;
        @Expose
        @SerializedName("test_id")
        private String testId;
        @Expose
        @SerializedName("result")
        private String result;
        @Expose
        @SerializedName("result_created_on")
        private String resultCreatedOn;

        /**
         * Sequential reads that must keep the exact order of the writes in writeToParcel below.
         */
        protected Step3(Parcel in) {
            iqId = in.readString();
            question = in.readString();
            questionType = in.readString();
            irvResultId = in.readString();
            investigationResultId = in.readString();
            testId = in.readString();
            result = in.readString();
            resultCreatedOn = in.readString();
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

        public Object getNormalRange() {
            return normalRange;
        }

        public void setNormalRange(Object normalRange) {
            this.normalRange = normalRange;
        }

        public String getIrvResultId() {
            return irvResultId;
        }

        public void setIrvResultId(String irvResultId) {
            this.irvResultId = irvResultId;
        }

        public String getInvestigationResultId() {
            return investigationResultId;
        }

        public void setInvestigationResultId(String investigationResultId) {
            this.investigationResultId = investigationResultId;
        }

        public String getTestId() {
            return testId;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getResultCreatedOn() {
            return resultCreatedOn;
        }

        public void setResultCreatedOn(String resultCreatedOn) {
            this.resultCreatedOn = resultCreatedOn;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Each writeString appends the next value. The Step3 Parcel constructor relies on this
         * exact sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(iqId);
            dest.writeString(question);
            dest.writeString(questionType);
            dest.writeString(irvResultId);
            dest.writeString(investigationResultId);
            dest.writeString(testId);
            dest.writeString(result);
            dest.writeString(resultCreatedOn);
        }

        /**
         * Used by Result to rebuild its step_3 list from a Parcel.
         */
        public static final Parcelable.Creator<Step3> CREATOR = new Parcelable.Creator<Step3>() {
            @Override
            public Step3 createFromParcel(Parcel in) {
                return new Step3(in);
            }

            @Override
            public Step3[] newArray(int size) {
                return new Step3[size];
            }
        };
    }
 /*
    step 4 class
 */
    public static class Step4 implements Parcelable {

        /**
         * Question entry for step 4, identical in fields, keys and Parcel order to Step1. Result
         * reads these from the JSON key step_4.
         */
        @Expose
        @SerializedName("iq_id")
        private String iqId;
        @Expose
        @SerializedName("question")
        private String question;
        @Expose
        @SerializedName("question_type")
        private String questionType;
        @Expose
        @SerializedName("normal_range")
        private Object normalRange;
        @Expose
        @SerializedName("irv_result_id")
        private String irvResultId;
        @Expose
        @SerializedName("investigation_result_id")
        private String investigationResultId;
        @Expose
        @SerializedName("test_id")
        private String testId;
        @Expose
        @SerializedName("result")
        private String result;
        @Expose
        @SerializedName("result_created_on")
        private String resultCreatedOn;

        /**
         * Reads the strings back by position, matching writeToParcel in Step4. Any reordering must
         * be made on both sides together.
         */
        protected Step4(Parcel in) {
            iqId = in.readString();
            question = in.readString();
            questionType = in.readString();
            irvResultId = in.readString();
            investigationResultId = in.readString();
            testId = in.readString();
            result = in.readString();
            resultCreatedOn = in.readString();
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

        public Object getNormalRange() {
            return normalRange;
        }

        public void setNormalRange(Object normalRange) {
            this.normalRange = normalRange;
        }

        public String getIrvResultId() {
            return irvResultId;
        }

        public void setIrvResultId(String irvResultId) {
            this.irvResultId = irvResultId;
        }

        public String getInvestigationResultId() {
            return investigationResultId;
        }

        public void setInvestigationResultId(String investigationResultId) {
            this.investigationResultId = investigationResultId;
        }

        public String getTestId() {
            return testId;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getResultCreatedOn() {
            return resultCreatedOn;
        }

        public void setResultCreatedOn(String resultCreatedOn) {
            this.resultCreatedOn = resultCreatedOn;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the same eight-string sequence that the Step4 Parcel constructor consumes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(iqId);
            dest.writeString(question);
            dest.writeString(questionType);
            dest.writeString(irvResultId);
            dest.writeString(investigationResultId);
            dest.writeString(testId);
            dest.writeString(result);
            dest.writeString(resultCreatedOn);
        }

        /**
         * Used by Result to rebuild its step_4 list.
         */
        public static final Parcelable.Creator<Step4> CREATOR = new Parcelable.Creator<Step4>() {
            @Override
            public Step4 createFromParcel(Parcel in) {
                return new Step4(in);
            }

            @Override
            public Step4[] newArray(int size) {
                return new Step4[size];
            }
        };
    }

  /*
           step 5 class
       */
    public static class Step5 implements Parcelable {


        /**
         * Question entry for step 5, with the same layout as the other step types. Result reads
         * these from the JSON key step_5.
         */
        @Expose
        @SerializedName("iq_id")
        private String iqId;
        @Expose
        @SerializedName("question")
        private String question;
        @Expose
        @SerializedName("question_type")
        private String questionType;
        @Expose
        @SerializedName("normal_range")
        private Object normalRange;
        @Expose
        @SerializedName("irv_result_id")
        private String irvResultId;
        @Expose
        @SerializedName("investigation_result_id")
        private String investigationResultId;
        @Expose
        @SerializedName("test_id")
        private String testId;
        @Expose
        @SerializedName("result")
        private String result;
        @Expose
        @SerializedName("result_created_on")
        private String resultCreatedOn;

        /**
         * Position-based reads that must stay aligned with Step5.writeToParcel.
         */
        protected Step5(Parcel in) {
            iqId = in.readString();
            question = in.readString();
            questionType = in.readString();
            irvResultId = in.readString();
            investigationResultId = in.readString();
            testId = in.readString();
            result = in.readString();
            resultCreatedOn = in.readString();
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

        public Object getNormalRange() {
            return normalRange;
        }

        public void setNormalRange(Object normalRange) {
            this.normalRange = normalRange;
        }

        public String getIrvResultId() {
            return irvResultId;
        }

        public void setIrvResultId(String irvResultId) {
            this.irvResultId = irvResultId;
        }

        public String getInvestigationResultId() {
            return investigationResultId;
        }

        public void setInvestigationResultId(String investigationResultId) {
            this.investigationResultId = investigationResultId;
        }

        public String getTestId() {
            return testId;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getResultCreatedOn() {
            return resultCreatedOn;
        }

        public void setResultCreatedOn(String resultCreatedOn) {
            this.resultCreatedOn = resultCreatedOn;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the string sequence that the Step5 Parcel constructor reads back in the same
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(iqId);
            dest.writeString(question);
            dest.writeString(questionType);
            dest.writeString(irvResultId);
            dest.writeString(investigationResultId);
            dest.writeString(testId);
            dest.writeString(result);
            dest.writeString(resultCreatedOn);
        }

        /**
         * Used by Result to rebuild its step_5 list.
         */
        public static final Parcelable.Creator<Step5> CREATOR = new Parcelable.Creator<Step5>() {
            @Override
            public Step5 createFromParcel(Parcel in) {
                return new Step5(in);
            }

            @Override
            public Step5[] newArray(int size) {
                return new Step5[size];
            }
        };
    }

    /*
              step 6 class
          */
    public static class Step6 implements Parcelable {
        /**
         * Question entry for step 6, with the same fields and keys as the other step types. Result
         * reads these from the JSON key step_6.
         */
        @Expose
        @SerializedName("iq_id")
        private String iqId;
        @Expose
        @SerializedName("question")
        private String question;
        @Expose
        @SerializedName("question_type")
        private String questionType;
        @Expose
        @SerializedName("normal_range")
        private Object normalRange;
        @Expose
        @SerializedName("irv_result_id")
        private String irvResultId;
        @Expose
        @SerializedName("investigation_result_id")
        private String investigationResultId;
        @Expose
        @SerializedName("test_id")
        private String testId;
        @Expose
        @SerializedName("result")
        private String result;
        @Expose
        @SerializedName("result_created_on")
        private String resultCreatedOn;

        /**
         * Reads the Step6 strings in the same order that writeToParcel writes them.
         */
        protected Step6(Parcel in) {
            iqId = in.readString();
            question = in.readString();
            questionType = in.readString();
            irvResultId = in.readString();
            investigationResultId = in.readString();
            testId = in.readString();
            result = in.readString();
            resultCreatedOn = in.readString();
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

        public Object getNormalRange() {
            return normalRange;
        }

        public void setNormalRange(Object normalRange) {
            this.normalRange = normalRange;
        }

        public String getIrvResultId() {
            return irvResultId;
        }

        public void setIrvResultId(String irvResultId) {
            this.irvResultId = irvResultId;
        }

        public String getInvestigationResultId() {
            return investigationResultId;
        }

        public void setInvestigationResultId(String investigationResultId) {
            this.investigationResultId = investigationResultId;
        }

        public String getTestId() {
            return testId;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getResultCreatedOn() {
            return resultCreatedOn;
        }

        public void setResultCreatedOn(String resultCreatedOn) {
            this.resultCreatedOn = resultCreatedOn;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the Step6 strings in the order its Parcel constructor expects.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(iqId);
            dest.writeString(question);
            dest.writeString(questionType);
            dest.writeString(irvResultId);
            dest.writeString(investigationResultId);
            dest.writeString(testId);
            dest.writeString(result);
            dest.writeString(resultCreatedOn);
        }

        /**
         * Used by Result to rebuild its step_6 list, which is the last list Result reads.
         */
        public static final Parcelable.Creator<Step6> CREATOR = new Parcelable.Creator<Step6>() {
            @Override
            public Step6 createFromParcel(Parcel in) {
                return new Step6(in);
            }

            @Override
            public Step6[] newArray(int size) {
                return new Step6[size];
            }
        };
    }

    /*
    result
     */
    public static class Result implements Parcelable{

        /**
         * Gson fills each list from step_1 to step_6 with entries of the matching step type. A
         * missing key leaves its list null, while an empty JSON array gives an empty list, so
         * callers must tell these two cases apart.
         */
        @Expose
        @SerializedName("step_1")
        private List<Step1> step1 = null;
        @Expose
        @SerializedName("step_2")
        private List<Step2> step2 = null;
        @Expose
        @SerializedName("step_3")
        private List<Step3> step3 = null;
        @Expose
        @SerializedName("step_4")
        private List<Step4> step4 = null;
        @Expose
        @SerializedName("step_5")
        private List<Step5> step5 = null;
        @Expose
        @SerializedName("step_6")
        private List<Step6> step6 = null;

        /**
         * createTypedArrayList reads the count that writeTypedList wrote, and a count of -1 gives
         * null. For example, if step1 held two entries and step2 was null, the Parcel carries 2
         * with two Step1 entries and then -1, which read back as a two-item ArrayList and a null
         * step2. The six reads must follow the order of the writes.
         */
        protected Result(Parcel in) {
            // Each list needs its own type's CREATOR. Passing another step type's CREATOR would
            // still read the strings, but into the wrong class.
            step1 = in.createTypedArrayList(Step1.CREATOR);
            step2 = in.createTypedArrayList(Step2.CREATOR);
            step3 = in.createTypedArrayList(Step3.CREATOR);
            step4 = in.createTypedArrayList(Step4.CREATOR);
            step5 = in.createTypedArrayList(Step5.CREATOR);
            step6 = in.createTypedArrayList(Step6.CREATOR);
        }

        /**
         * Returns the stored list, not a copy, and null when step_1 was missing from the JSON or
         * written as null to the Parcel.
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


        /**
         * Returns 0 because the lists hold only step entries made of strings.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeTypedList writes each list's size, or -1 when the list is null, and then calls
         * writeToParcel on every element. The six lists are written in step order, matching the
         * Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(step1);
            dest.writeTypedList(step2);
            dest.writeTypedList(step3);
            dest.writeTypedList(step4);
            dest.writeTypedList(step5);
            dest.writeTypedList(step6);
        }

        /**
         * InvestigationDetails reaches this through readParcelable after resolving Result's class
         * name, so it must keep the public static final CREATOR form.
         */
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel in) {
                return new Result(in);
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }

}
