/*
 * Models a lab-order list reply that Gson fills from JSON. The top-level "data" object splits
 * orders into an "active" array and a "history" array. Each order carries its own strings plus
 * lists of tests, admin comments and scan entries. The order, test, comment and scan classes
 * implement Android's Parcelable, so they can be passed through a Parcel. Each one writes its
 * fields in writeToParcel and reads them back in its Parcel constructor in the same order, and a
 * static CREATOR rebuilds instances from the Parcel.
 */
package models.responseModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Adds the order lists under "data" to the status and message kept by the base type. data stays
 * null until Gson fills it or setData is called, so callers must check getData for null before
 * reaching into the lists.
 */
public class LabListApiResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private LabListResponseList data;

    /**
     * Passes status and message to the base type and leaves data null.
     */
    public LabListApiResponse(String status, String message) {
        super(status, message);
    }

    public LabListResponseList getData() {
        return data;
    }

    public void setData(LabListResponseList data) {
        this.data = data;
    }


    /**
     * Groups orders by the two JSON arrays under "data". A list is null when its key is absent or
     * JSON null, and an empty JSON array gives an empty list. Both lists hold the same
     * LabOrderResponse type, so code that shows either one can share handling.
     */
    public static class LabListResponseList {

        /**
         * Orders from the "active" array.
         */
        @SerializedName("active")
        @Expose
        private ArrayList<LabOrderResponse> activeList;

        /**
         * Orders from the "history" array, kept apart from the active ones.
         */
        @SerializedName("history")
        @Expose
        private ArrayList<LabOrderResponse> historyList;

        public ArrayList<LabOrderResponse> getActiveList() {
            return activeList;
        }

        public void setActiveList(ArrayList<LabOrderResponse> activeList) {
            this.activeList = activeList;
        }

        public ArrayList<LabOrderResponse> getHistoryList() {
            return historyList;
        }

        public void setHistoryList(ArrayList<LabOrderResponse> historyList) {
            this.historyList = historyList;
        }
    }

    /**
     * One order with six string fields and three nested lists. The only constructor reads from a
     * Parcel and is protected, so code outside the package gets instances from Gson or from
     * CREATOR. With no no-argument constructor, Gson allocates the object without running any
     * constructor and sets the fields directly.
     */
    public static class LabOrderResponse implements Parcelable {

        @SerializedName("order_id")
        @Expose
        private String order_id;

        @SerializedName("status")
        @Expose
        private String status;

        @SerializedName("order_code")
        @Expose
        private String order_code;

        @SerializedName("order_time")
        @Expose
        private String order_time;

        @SerializedName("assistance")
        @Expose
        private String assistance;

        @SerializedName("attachment")
        @Expose
        private String attachment;

        /**
         * The JSON array "tests" lands here as LabListResponse items. The Java name differs from
         * the key, so renaming the field does not change what Gson reads.
         */
        @SerializedName("tests")
        @Expose
        private ArrayList<LabListResponse> labListResponses;

        @SerializedName("admin_comments")
        @Expose
        private ArrayList<Admin_comments> admin_comments;

        /**
         * Entries from the "scan_list" array. Each ScanList keeps only its six string fields when
         * it goes through a Parcel.
         */
        @SerializedName("scan_list")
        @Expose
        private ArrayList<ScanList> scanListArrayList;

        /**
         * Reads the six strings and then the tests, comments and scan lists, in exactly the order
         * writeToParcel writes them. Reordering either side without the other shifts every later
         * value into the wrong field or breaks reading the lists. Each list is rebuilt through its
         * element type's CREATOR, and a list written as null comes back as null, not as an empty
         * list.
         */
        protected LabOrderResponse(Parcel in) {
            order_id = in.readString();
            status = in.readString();
            order_code = in.readString();
            order_time = in.readString();
            assistance = in.readString();
            attachment = in.readString();
            labListResponses = in.createTypedArrayList(LabListResponse.CREATOR);
            admin_comments = in.createTypedArrayList(Admin_comments.CREATOR);
            scanListArrayList = in.createTypedArrayList(ScanList.CREATOR);
        }

        /**
         * attachment and assistance have getters but no setters, so only Gson or the Parcel
         * constructor sets them.
         */
        public String getAttachment() {
            return attachment;
        }

        public ArrayList<Admin_comments> getAdmin_comments() {
            return admin_comments;
        }

        public void setAdmin_comments(ArrayList<Admin_comments> admin_comments) {
            this.admin_comments = admin_comments;
        }

        public ArrayList<ScanList> getScanListArrayList() {
            return scanListArrayList;
        }

        public void setScanListArrayList(ArrayList<ScanList> scanListArrayList) {
            this.scanListArrayList = scanListArrayList;
        }

        public String getAssistance() {
            return assistance;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getOrder_code() {
            return order_code;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public String getOrder_time() {
            return order_time;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }

        public ArrayList<LabListResponse> getLabListResponses() {
            return labListResponses;
        }

        public void setLabListResponses(ArrayList<LabListResponse> labListResponses) {
            this.labListResponses = labListResponses;
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields in the order the Parcel constructor reads them. writeTypedList records
         * a null list with a marker, so null survives the trip, and each element is written
         * through its own writeToParcel. flags is not used here.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(order_id);
            dest.writeString(status);
            dest.writeString(order_code);
            dest.writeString(order_time);
            dest.writeString(assistance);
            dest.writeString(attachment);
            dest.writeTypedList(labListResponses);
            dest.writeTypedList(admin_comments);
            dest.writeTypedList(scanListArrayList);
        }

        /**
         * Android finds this static field by the name CREATOR to rebuild an order from a Parcel,
         * and uses newArray for typed arrays of orders.
         */
        @SuppressWarnings("unused")
        public static final Creator<LabOrderResponse> CREATOR = new Creator<LabOrderResponse>() {
            @Override
            public LabOrderResponse createFromParcel(Parcel in) {
                return new LabOrderResponse(in);
            }

            @Override
            public LabOrderResponse[] newArray(int size) {
                return new LabOrderResponse[size];
            }
        };

        @SuppressWarnings("unused")
        public static final Creator<LabOrderResponse> CREATOR2 = new Creator<LabOrderResponse>() {
            @Override
            public LabOrderResponse createFromParcel(Parcel in) {
                return new LabOrderResponse(in);
            }

            @Override
            public LabOrderResponse[] newArray(int size) {
                return new LabOrderResponse[size];
            }
        };
    }

    /**
     * One test within an order, holding twelve string fields from a JSON object in the "tests"
     * array. All twelve go through the Parcel as strings, in declaration order.
     */
    public static class LabListResponse implements Parcelable {

        @SerializedName("request_id")
        @Expose
        private String request_id;

        @SerializedName("test_id")
        @Expose
        private String test_id;

        /**
         * u_test_name has a getter but no setter, so only Gson or the Parcel constructor sets it.
         */
        @SerializedName("u_test_name")
        @Expose
        private String u_test_name;

        @SerializedName("test_name")
        @Expose
        private String test_name;


        @SerializedName("description")
        @Expose
        private String description;


        @SerializedName("scheduled_datetime")
        @Expose
        private String scheduled_datetime;


        @SerializedName("requested_lab_id")
        @Expose
        private String requested_lab_id;


        @SerializedName("requested_lab_name")
        @Expose
        private String requested_lab_name;


        @SerializedName("available_lab_id")
        @Expose
        private String available_lab_id;


        @SerializedName("available_lab_name")
        @Expose
        private String available_lab_name;


        @SerializedName("available_lab_address")
        @Expose
        private String available_lab_address;


        @SerializedName("status")
        @Expose
        private String status;

        /**
         * Reads the twelve strings in the order writeToParcel writes them, request_id first and
         * status last. A new field must go at the same position on both sides, or each later field
         * gets its neighbour's value.
         */
        protected LabListResponse(Parcel in) {
            request_id = in.readString();
            test_id = in.readString();
            u_test_name = in.readString();
            test_name = in.readString();
            description = in.readString();
            scheduled_datetime = in.readString();
            requested_lab_id = in.readString();
            requested_lab_name = in.readString();
            available_lab_id = in.readString();
            available_lab_name = in.readString();
            available_lab_address = in.readString();
            status = in.readString();
        }

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public String getTest_id() {
            return test_id;
        }

        public String getU_test_name() {
            return u_test_name;
        }

        public void setTest_id(String test_id) {
            this.test_id = test_id;
        }

        public String getTest_name() {
            return test_name;
        }

        public void setTest_name(String test_name) {
            this.test_name = test_name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getScheduled_datetime() {
            return scheduled_datetime;
        }

        public void setScheduled_datetime(String scheduled_datetime) {
            this.scheduled_datetime = scheduled_datetime;
        }

        public String getRequested_lab_id() {
            return requested_lab_id;
        }

        public void setRequested_lab_id(String requested_lab_id) {
            this.requested_lab_id = requested_lab_id;
        }

        public String getRequested_lab_name() {
            return requested_lab_name;
        }

        public void setRequested_lab_name(String requested_lab_name) {
            this.requested_lab_name = requested_lab_name;
        }

        public String getAvailable_lab_id() {
            return available_lab_id;
        }

        public void setAvailable_lab_id(String available_lab_id) {
            this.available_lab_id = available_lab_id;
        }

        public String getAvailable_lab_name() {
            return available_lab_name;
        }

        public void setAvailable_lab_name(String available_lab_name) {
            this.available_lab_name = available_lab_name;
        }

        public String getAvailable_lab_address() {
            return available_lab_address;
        }

        public void setAvailable_lab_address(String available_lab_address) {
            this.available_lab_address = available_lab_address;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Returns 0 because the object holds only strings.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes request_id through status in the order the Parcel constructor reads them. A null
         * string is written as null and read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(request_id);
            dest.writeString(test_id);
            dest.writeString(u_test_name);
            dest.writeString(test_name);
            dest.writeString(description);
            dest.writeString(scheduled_datetime);
            dest.writeString(requested_lab_id);
            dest.writeString(requested_lab_name);
            dest.writeString(available_lab_id);
            dest.writeString(available_lab_name);
            dest.writeString(available_lab_address);
            dest.writeString(status);
        }

        /**
         * Used by LabOrderResponse's Parcel constructor to rebuild its "tests" list item by item.
         */
        @SuppressWarnings("unused")
        public static final Creator<LabListResponse> CREATOR = new Creator<LabListResponse>() {
            @Override
            public LabListResponse createFromParcel(Parcel in) {
                return new LabListResponse(in);
            }

            @Override
            public LabListResponse[] newArray(int size) {
                return new LabListResponse[size];
            }
        };
    }

    /**
     * One admin comment with an id and a comment string, both read from JSON and parcelled in that
     * order.
     */
    public static class Admin_comments implements Parcelable {

        @SerializedName("id")
        @Expose
        private String id;


        @SerializedName("comment")
        @Expose
        private String comment;


        /**
         * Reads id and then comment, the same order writeToParcel uses.
         */
        protected Admin_comments(Parcel in) {
            id = in.readString();
            comment = in.readString();
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }



        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes id and then comment to match the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(comment);

        }

        /**
         * Used by LabOrderResponse's Parcel constructor to rebuild its admin_comments list.
         */
        @SuppressWarnings("unused")
        public static final Creator<Admin_comments> CREATOR = new Creator<Admin_comments>() {
            @Override
            public Admin_comments createFromParcel(Parcel in) {
                return new Admin_comments(in);
            }

            @Override
            public Admin_comments[] newArray(int size) {
                return new Admin_comments[size];
            }
        };
    }

    /**
     * One scan entry with six String fields and four Object fields. Gson fills an Object field
     * with whatever JSON value arrives. A string becomes a String, a number a Double, an object a
     * map and an array a list, and JSON null stays null. Callers must check the runtime type
     * before casting.
     */
    public static class ScanList implements Parcelable {

        @SerializedName("test_id")
        @Expose
        private String test_id;

        @SerializedName("u_test_name")
        @Expose
        private String u_test_name;

        @SerializedName("test_name")
        @Expose
        private String test_name;


        @SerializedName("test_category")
        @Expose
        private String test_category;


        @SerializedName("description")
        @Expose
        private String description;


        @SerializedName("requested_lab_id")
        @Expose
        private String requested_lab_id;


        /**
         * Typed as Object, so the reply may send a string, number, object or null here without
         * Gson failing.
         */
        @SerializedName("requested_lab_name")
        @Expose
        private Object requested_lab_name;


        @SerializedName("available_lab_id")
        @Expose
        private Object available_lab_id;


        @SerializedName("available_lab_name")
        @Expose
        private Object available_lab_name;


        @SerializedName("available_lab_address")
        @Expose
        private Object available_lab_address;

        /**
         * Reads only the six string fields, from test_id to requested_lab_id, in the order
         * writeToParcel writes them. The four Object fields are not in the Parcel, so an instance
         * built here has them all null.
         */
        protected ScanList(Parcel in) {
            test_id = in.readString();
            u_test_name = in.readString();
            test_name = in.readString();
            test_category = in.readString();
            description = in.readString();
            requested_lab_id = in.readString();
        }

        public String getTestId() {
            return test_id;
        }

        public void setTestId(String test_id) {
            this.test_id = test_id;
        }

        public String getTestName() {
            return test_name;
        }

        public void setTestName(String test_name) {
            this.test_name = test_name;
        }

        public String getTestCategory() {
            return test_category;
        }

        public void setTestCategory(String test_category) {
            this.test_category = test_category;
        }

        /**
         * Returns u_test_name. The accessors in this class use camel-case names, while the JSON
         * keys stay in snake case.
         */
        public String getuTestName() {
            return u_test_name;
        }

        public void setuTestName(String u_test_name) {
            this.u_test_name = u_test_name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getRequestedLabId() {
            return requested_lab_id;
        }

        public void setRequestedLabId(String requested_lab_id) {
            this.requested_lab_id = requested_lab_id;
        }

        /**
         * Returns the value as Gson parsed it. For example, "requested_lab_name": "X" gives the
         * String "X", and "requested_lab_name": 12 gives the Double 12.0.
         */
        public Object getRequestedLabName() {
            return requested_lab_name;
        }

        public void setRequestedLabName(Object requested_lab_name) {
            this.requested_lab_name = requested_lab_name;
        }

        /**
         * Returns available_lab_id as parsed. A numeric id arrives as a Double such as 7.0, not as
         * a String or Integer.
         */
        public Object getAvailableLabId() {
            return available_lab_id;
        }

        public void setAvailableLabId(Object available_lab_id) {
            this.available_lab_id = available_lab_id;
        }

        public Object getAvailableLabName() {
            return available_lab_name;
        }

        public void setAvailableLabName(Object available_lab_name) {
            this.available_lab_name = available_lab_name;
        }

        public Object getAvailableLabAddress() {
            return available_lab_address;
        }

        public void setAvailableLabAddress(Object available_lab_address) {
            this.available_lab_address = available_lab_address;
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes test_id, u_test_name, test_name, test_category, description and requested_lab_id
         * in the order the Parcel constructor reads them. requested_lab_name and the three
         * available_lab fields are not written.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(test_id);
            dest.writeString(u_test_name);
            dest.writeString(test_name);
            dest.writeString(test_category);
            dest.writeString(description);
            dest.writeString(requested_lab_id);
        }

        /**
         * Used by LabOrderResponse's Parcel constructor to rebuild its scan_list entries.
         */
        @SuppressWarnings("unused")
        public static final Creator<ScanList> CREATOR = new Creator<ScanList>() {
            @Override
            public ScanList createFromParcel(Parcel in) {
                return new ScanList(in);
            }

            @Override
            public ScanList[] newArray(int size) {
                return new ScanList[size];
            }
        };
    }
}
