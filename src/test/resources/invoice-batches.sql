-- Part I, J54: batches are picked per line (location parameter 2113 shows the batch action).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2113, '1');
