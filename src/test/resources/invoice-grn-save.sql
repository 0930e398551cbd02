-- From the invoice: channel type 2 (location parameter 2183) takes the confirmed invoice to GRN entry, and
-- format J (parameter 502) prints the GRN; a GRN reason (list 60).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2183, '2');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (502, 'J');
INSERT INTO RtListSelection (ListTypeCode, ListIDCode, Code, Description) VALUES (60, '3', 'NOSTAMP', 'Stamp not available');
