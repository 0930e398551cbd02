-- Invoice printing (parameter 2202): the collection summary offers to print the invoice it saves.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2202, '1');
