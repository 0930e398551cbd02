-- Out-load: the in-load runs without screens (parameter 230).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (230, '1');
