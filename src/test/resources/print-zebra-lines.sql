-- A route of the AUJAN_JOR print format (parameter 502) without printer parameter 243 = 7 prints text reports line by line on its Zebra printer.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (502, 'AUJAN_JOR');
