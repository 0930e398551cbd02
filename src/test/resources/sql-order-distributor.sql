-- Suggested-sales SQL, order: suggested sales from the shelf count (location parameter 2075).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2075, '1');
