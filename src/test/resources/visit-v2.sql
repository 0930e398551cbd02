-- Route parameter 335 = 1 picks the V2 beat and customer selection screens.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (335, '1');
