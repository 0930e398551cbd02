-- The day ends from MainMenu's End Day item (end-day mode 1).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2114, '1');
