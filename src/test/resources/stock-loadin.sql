-- In-load with a checked count: a count that differs from stock goes to the variance view (parameter 296).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (296, '1');
