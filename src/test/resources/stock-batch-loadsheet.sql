-- Batches: the inventory menu offers the load sheet download (parameter 233).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (233, '1');
