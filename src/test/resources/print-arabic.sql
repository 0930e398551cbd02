-- The route prints its reports in Arabic (parameter 1023, the print language); the second product is named in Arabic.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (1023, 'Arabic');
UPDATE RtProduct SET ItemDescription = 'ليمون' WHERE ItemNumber = '1002';
