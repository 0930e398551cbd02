-- Print options (2095) with the distributed header (first flag) only; the location's zip code.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2095, '1000000');
UPDATE RtLocationDetails SET Zip = '40100' WHERE LocationID = 1;
