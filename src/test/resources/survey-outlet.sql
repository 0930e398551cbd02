-- A customer survey (type 1) planned for survey key 1: a required single choice and a free text.
INSERT INTO RtSurveyControl (SurveyID, SurveyTitle, SurveyType, StartDate, EndDate, Noofpages, Mandatory, RecommendScore) VALUES (301, 'Cooler audit', 1, date('now', '-1 day'), date('now', '+30 day'), 1, 0, 0);
INSERT INTO RtSurveyPlan (SurveyID, SurveyKey) VALUES (301, 1);
INSERT INTO RtSurveyDefinition (SurveyID, QuestionID, QuestionTitle, QuestionType, DisplayType, QuestionSequence, PageNo, ParentQuestionID, ThresholdWeightage, AnswerMandatory, QuestionCode, EnableRemarks)
  VALUES (301, 1, 'Is the cooler clean?', 6, 0, 1, 1, 0, 0, 1, 'Q1', 0);
INSERT INTO RtSurveyDefinition (SurveyID, QuestionID, QuestionTitle, QuestionType, DisplayType, QuestionSequence, PageNo, ParentQuestionID, ThresholdWeightage, AnswerMandatory, QuestionCode, EnableRemarks, ResponseLength)
  VALUES (301, 2, 'Shelf remarks', 5, 0, 2, 1, 0, 0, 0, 'Q2', 0, 100);
INSERT INTO RtSurveyAnswerDetail (SurveyID, QuestionID, AnswerID, AnswerTitle, AnswerType, AnswerSequence, AnswerScore, AnswerWeightage) VALUES (301, 1, 11, 'Yes', '1', '1', 5, 0);
INSERT INTO RtSurveyAnswerDetail (SurveyID, QuestionID, AnswerID, AnswerTitle, AnswerType, AnswerSequence, AnswerScore, AnswerWeightage) VALUES (301, 1, 12, 'No', '1', '2', 0, 0);
INSERT INTO RtSurveyDefinition (SurveyID, QuestionID, QuestionTitle, QuestionType, DisplayType, QuestionSequence, PageNo, ParentQuestionID, ThresholdWeightage, AnswerMandatory, QuestionCode, EnableRemarks, MinVal, MaxVal)
  VALUES (301, 3, 'Cooler temperature (1-10)', 3, 0, 3, 1, 0, 0, 0, 'Q3', 0, 1, 10);
