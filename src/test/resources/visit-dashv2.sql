-- Route parameter 332 picks DashBoardV2 after login.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (332, '1');
