-- The base unit is listed for the depot's business type (location 1) and shown (location parameter 2028), as the stock-take keypad reads it.
UPDATE RtUOM SET BusinessType = 1;
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2028, '1');
