package com.evdenor.xnapppresales.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One survey question with the answers given to it. SurveyLoader (for SurveyV2) and Survey fill
 * the public fields from the survey question rows; the screens keep the answers in the lists.
 * Serializable, because the question list travels in Intent extras.
 */
public class SurveyData implements Serializable {
    public int surveyId;
    public int questionId;
    public String questionTitle;
    public int questionType;
    public int displayType;
    public int minValue;
    public int maxValue;
    public int responseLength;
    public int allowDecimal;
    public int questionSequence;
    public int pageNo;
    public int parentQuestionId;
    public int thresholdWeightage;
    public int answerMandatory;
    /** Branch rule: question codes joined by "|", "~" and "^". */
    public String questionRules;
    /** Answers the codes in questionRules must hold, joined by "|". */
    public String answersRules;
    public String questionCode;
    public int allowRemark;
    /** Serial number of a top-level question, and "parent.n" text for a child. */
    public int sequenceNumber;
    public String displayNumber;
    /** Survey keeps its own copies of the range, the remark flag and the serial number. */
    public int minVal;
    public int maxVal;
    public int enableRemarks;
    public int questionNumber;

    public ArrayList<String> responses;
    public ArrayList<Integer> responseIds;
    public ArrayList<Float> responseScores;
    public String remarks;
    /** A question with branch rules starts disabled until its rule holds. */
    public boolean disabled;

    public int getSurveyId() { return surveyId; }
    public int getQuestionId() { return questionId; }
    public String getQuestionCode() { return questionCode; }
    public String getQuestionText() { return questionTitle; }
    public int getQuestionNumber() { return questionNumber; }
    public int getQuestionType() { return questionType; }
    public int getInputType() { return questionType; }
    public int getInputMode() { return displayType; }
    public int getMinValue() { return minValue; }
    public int getMaxValue() { return maxValue; }
    public int getMinVal() { return minVal; }
    public int getMaxVal() { return maxVal; }
    public int getAllowDecimal() { return allowDecimal; }
    public int getParentQuestionId() { return parentQuestionId; }
    public int getThresholdWeightage() { return thresholdWeightage; }
    public int getAnswerMandatory() { return answerMandatory; }
    public int getMandatory() { return answerMandatory; }
    public String getQuestionRules() { return questionRules; }
    public String getDependsOn() { return questionRules; }
    public String getAnswersRules() { return answersRules; }
    public String getDependentResponse() { return answersRules; }
    public int getSequence() { return sequenceNumber; }

    public ArrayList<String> getResponses() { return responses; }
    public ArrayList<String> getAnswers() { return responses; }
    public ArrayList<String> getOptions() { return responses; }
    public void setResponses(ArrayList<String> responses) { this.responses = responses; }
    public void setAnswers(ArrayList<String> answers) { this.responses = answers; }
    public ArrayList<Integer> getAnswerIds() { return responseIds; }
    public void setResponseIds(ArrayList<Integer> ids) { this.responseIds = ids; }
    public void setAnswerIds(ArrayList<Integer> ids) { this.responseIds = ids; }
    public ArrayList<Float> getScores() { return responseScores; }
    public ArrayList<Float> getAnswerScores() { return responseScores; }
    public void setResponseScores(ArrayList<Float> scores) { this.responseScores = scores; }
    public void setAnswerScores(ArrayList<Float> scores) { this.responseScores = scores; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }

    public boolean isDisabled() { return disabled; }
    public boolean isReadOnly() { return disabled; }
    public void setDisabled(boolean disabled) { this.disabled = disabled; }
    public void setEnabled(boolean disabled) { this.disabled = disabled; }
    public void setHasQuestionRules(boolean disabled) { this.disabled = disabled; }
}
