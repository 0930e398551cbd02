-- Batches are picked per line (location parameter 2113 shows the batch action).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2113, '1');
-- Batch mode (2072) and UOM mode (2007): the batch screen keys quantities in the item's units.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2072, '1');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2007, '1');
