-- Load-out checked by a supervisor on leaving (parameter 242); the checker counted 9 of the 10 colas loaded.
UPDATE RtSessionControl SET ApplicationState = 4;
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (242, '1');
UPDATE RtRouteInventory SET LOPICount = 9 WHERE ItemNumber = '1001';
