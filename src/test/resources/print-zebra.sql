-- The route prints on a Zebra label printer (parameter 502, the print format).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (502, 'LABEL_PRINT_FORMAT');
