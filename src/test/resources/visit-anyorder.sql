-- Customers may be visited in any order (route parameter 210 = 1).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (210, '1');
