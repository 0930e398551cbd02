-- The route prints its reports in Arabic (parameter 1023, the print language).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (1023, 'Arabic');
