/*
 * Gson model for a symptom-tracker response that adds two lists to what BaseResponse carries:
 * data, a list of ClinicalSymptoms, and questions, a list of ClinicalQuestions. Symptoms nest
 * three levels deep: each ClinicalSymptoms has patterns, and each ClinicalSymptomsPattern has a
 * range list of SymptomsPattern entries holding a name, a double score and string range values.
 * Questions nest two levels deep, each ClinicalQuestions listing ClinicalQuestionsOptions. Several
 * nested types expose only getters, so their values come from parsing alone.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CovidTrackerSymtopsResponse extends BaseResponse{


    /**
     * Starts null, so a response without a data key leaves getData returning null; check for null
     * before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<ClinicalSymptoms> data = null;
    /**
     * There is no setter, so only deserialization fills this list; it stays null when the
     * questions key is missing.
     */
    @SerializedName("questions")
    @Expose
    private List<ClinicalQuestions> questions = null;

    /**
     * Forwards both strings unchanged to the BaseResponse constructor.
     */
    public CovidTrackerSymtopsResponse(String s, String s1) {
        super(s, s1);
    }

    public List<ClinicalSymptoms> getData() {
        return data;
    }

    public void setData(List<ClinicalSymptoms> data) {
        this.data = data;
    }


    public List<ClinicalQuestions> getQuestions() {
        return questions;
    }


    /**
     * Non-static inner class with getters only. The question_id key lands in the field named id,
     * so getId returns the question_id value.
     */
    public class ClinicalQuestions {
        @SerializedName("question_id")
        @Expose
        private String id;
        /**
         * Kept as a string, not a boolean, so callers compare the text themselves.
         */
        @SerializedName("is_multiple")
        @Expose
        private String is_multiple;
        @SerializedName("question")
        @Expose
        private String question;
        /**
         * Element type is ClinicalQuestionsOptions; null when the question has no options key.
         */
        @SerializedName("options")
        @Expose
        private List<ClinicalQuestionsOptions> options;

        public String getId() {
            return id;
        }

        public String getIs_multiple() {
            return is_multiple;
        }

        public String getQuestion() {
            return question;
        }

        public List<CovidTrackerSymtopsResponse.ClinicalQuestionsOptions> getOptions() {
            return options;
        }
    }

    /**
     * Read-only option entry; the option_id, option and is_nothing keys map to fields of the same
     * names.
     */
    public class ClinicalQuestionsOptions {
        @SerializedName("option_id")
        @Expose
        private String option_id;
        @SerializedName("option")
        @Expose
        private String option;

        /**
         * A string flag as well; the model does not interpret it.
         */
        @SerializedName("is_nothing")
        @Expose
        private String is_nothing;

        public String getOption() {
            return option;
        }

        public String getOption_id() {
            return option_id;
        }

        public String getIs_nothing() {
            return is_nothing;
        }

    }

    /**
     * A top-level symptom entry from the data list, with labels, two description fields and a list
     * of patterns.
     */
    public class ClinicalSymptoms {
        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * The second level of the hierarchy; each pattern holds its own range list.
         */
        @SerializedName("patterns")
        @Expose
        private List<ClinicalSymptomsPattern> patterns = null;

        @SerializedName("pattern_label")
        @Expose
        private String patternLabel;
        @SerializedName("range_label")
        @Expose
        private String rangeLabel;
        @SerializedName("description")
        @Expose
        private String description;

        /**
         * A separate key from description with no fallback between the two, so a caller that picks
         * description_mal gets null when only description was sent.
         */
        @SerializedName("description_mal")
        @Expose
        private String description_mal;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ClinicalSymptomsPattern> getPatterns() {
            return patterns;
        }

        public void setPatterns(List<ClinicalSymptomsPattern> patterns) {
            this.patterns = patterns;
        }

        public String getPatternLabel() {
            return patternLabel;
        }

        public String getRangeLabel() {
            return rangeLabel;
        }

        public String getDescription() {
            return description;
        }

        public String getDescription_mal() {
            return description_mal;
        }

    }

    /**
     * Middle level: a type string plus the range list of SymptomsPattern entries.
     */
    public class ClinicalSymptomsPattern {
        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("type")
        @Expose
        private String type;
        /**
         * The JSON key is range, but the elements are SymptomsPattern objects, the third level of
         * the hierarchy.
         */
        @SerializedName("range")
        @Expose
        private List<CovidTrackerSymtopsResponse.SymptomsPattern> range = null;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<CovidTrackerSymtopsResponse.SymptomsPattern> getRange() {
            return range;
        }

        public void setRange(List<CovidTrackerSymtopsResponse.SymptomsPattern> range) {
            this.range = range;
        }

    }
    /**
     * Leaf entry of the symptom hierarchy with a numeric score and text-valued range fields.
     */
    public class SymptomsPattern {
        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * A primitive double, so a JSON integer such as 2 reads as 2.0 and a missing score reads
         * as 0.0.
         */
        @SerializedName("score")
        @Expose
        private double score;
        /**
         * Kept as text; any day count needs parsing by the caller.
         */
        @SerializedName("days_required")
        @Expose
        private String days_required;
        @SerializedName("range_description")
        @Expose
        private String range_description;


        /**
         * range_value_c and range_value_f below are separate string keys with getters only.
         */
        @SerializedName("range_value_c")
        @Expose
        private String range_value_c;

        @SerializedName("range_value_f")
        @Expose
        private String range_value_f;

        /**
         * A string flag with no setter, set only by parsing.
         */
        @SerializedName("is_rangevalue")
        @Expose
        private String is_rangevalue;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public String getDays_required() {
            return days_required;
        }

        public void setDays_required(String days_required) {
            this.days_required = days_required;
        }

        public String getRange_description() {
            return range_description;
        }

        public void setRange_description(String range_description) {
            this.range_description = range_description;
        }

        public String getRange_value_c() {
            return range_value_c;
        }

        public String getRange_value_f() {
            return range_value_f;
        }

        public String getIs_rangevalue() {
            return is_rangevalue;
        }
    }
}
