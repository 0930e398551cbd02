-- The print item of the reports shows for the feature code.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (502, 'FEATURE_CODE');
