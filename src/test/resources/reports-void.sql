-- A long press on a collection not yet sent voids it.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (206, '1');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2107, '1');
