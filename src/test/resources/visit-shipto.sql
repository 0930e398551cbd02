-- New customers are asked for ship-to addresses (2110).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2110, '1');
