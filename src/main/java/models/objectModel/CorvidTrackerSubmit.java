/*
 * Gathers the answers from one questionnaire submission into a single object that Gson turns into
 * a request body: the chosen option, an auth key, each question's picked option ids, a date
 * string, a total score and a list of per-symptom details. Callers fill it through setters; only
 * the date, score and details can be read back. The two nested types give the shape of each list
 * entry.
 */
package models.objectModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import rc.lifebee.activeandroid.annotation.Column;

public class CorvidTrackerSubmit {
    @SerializedName("SelectedOption")
    @Column
    private String selectedOption;

    @SerializedName("auth_key")
    @Column
    private String auth_key;

    /**
     * Each entry pairs one question id with the ids of the options picked for it.
     */
    @SerializedName("questionairResult")
    @Column
    private List<QuestionairResult> questionairResult;

    @SerializedName("currentdate")
    @Column
    private String currentDate;

    /**
     * Sent as a double under "totalscore"; nothing in this class computes it, so the caller must
     * set it to match the details.
     */
    @SerializedName("totalscore")
    @Column
    private double totalScore;

    @SerializedName("details")
    @Column
    private List<CorvidSymptomDetails> details;

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    public void setAuth_key(String auth_key) {
        this.auth_key = auth_key;
    }

    public void setQuestionairResult(List<QuestionairResult> questionairResult) {
        this.questionairResult = questionairResult;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    public List<CorvidSymptomDetails> getDetails() {
        return details;
    }

    public void setDetails(List<CorvidSymptomDetails> details) {
        this.details = details;
    }

    /**
     * One answered question; the constructor is the only way to set its fields.
     */
    public static class QuestionairResult {
        @SerializedName("questionId")
        @Column
        private String questionId;

        @SerializedName("optionId")
        @Column
        private ArrayList<String> optionId;

        /**
         * Keeps the caller's list itself, not a copy, so later changes to that list show up when
         * the object is serialized.
         */
        public QuestionairResult(String questionId, ArrayList<String> optionId) {
            this.questionId = questionId;
            this.optionId = optionId;
        }
    }

    public static class CorvidSymptomDetails {
        /**
         * Takes days as an int but stores it in a double field, so 3 becomes 3.0 and is sent to
         * Gson as 3.0.
         */
        public CorvidSymptomDetails(int symptomId, int patternId, float range, double score, int days) {
            this.symptomId = symptomId;
            this.patternId = patternId;
            this.range = range;
            this.score = score;
            this.days = days;
        }

        @SerializedName("symptomId")
        @Column
        private int symptomId;
        @SerializedName("patternId")
        @Column
        private int patternId;
        @SerializedName("range")
        @Column
        private float range;
        @SerializedName("score")
        @Column
        private double score;
        /**
         * Has no getter or setter; it is set only through the constructor.
         */
        @SerializedName("days")
        @Column
        private double days;

        public int getSymptomId() {
            return symptomId;
        }

        public void setSymptomId(int symptomId) {
            this.symptomId = symptomId;
        }

        public int getPatternId() {
            return patternId;
        }

        public void setPatternId(int patternId) {
            this.patternId = patternId;
        }

        public float getRange() {
            return range;
        }

        public void setRange(float range) {
            this.range = range;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }
    }
}
