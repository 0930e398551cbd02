-- The reports' print item (parameter 2095, the print options) on the collections tab.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2095, 'REPORT_PRINT_OPTION');
