-- The route prints its reports in Thai (parameter 1023, the print language); the second product is named in Thai.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (1023, 'Thai');
UPDATE RtProduct SET ItemDescription = 'มะนาว' WHERE ItemNumber = '1002';
