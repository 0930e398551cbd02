-- The route may add up to 5 customers of other beats to today's list (2117 route deviation, 207/208 limits).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2117, '1');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (207, '5');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (208, '5');
