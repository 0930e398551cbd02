-- The survey of survey-outlet.sql with a photo question, for the V2 screens (route parameter 336 = 1 starts SurveyMenuV2).
INSERT INTO RtSurveyDefinition (SurveyID, QuestionID, QuestionTitle, QuestionType, DisplayType, QuestionSequence, PageNo, ParentQuestionID, ThresholdWeightage, AnswerMandatory, QuestionCode, EnableRemarks)
  VALUES (301, 4, 'Photo of the cooler', 8, 0, 4, 1, 0, 0, 0, 'Q4', 0);
