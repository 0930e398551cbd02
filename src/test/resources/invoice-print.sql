-- Invoice printing (parameter 2086): the collection summary offers to print the invoice it saves.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2086, '1');
