-- In-load with quantity rounding (parameter 2030): 0.1 + 0.2 colas loaded, in-load without screens (parameter 230).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (230, '1');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2030, '1');
UPDATE RtRouteInventory SET LoadQty = 0.1, LoadAddQty = 0.2 WHERE ItemNumber = '1001';
