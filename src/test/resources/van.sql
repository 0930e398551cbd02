-- Van sales: a van route (type 1) before its round starts, taking odometer readings.
UPDATE RtRouteControl SET RouteType = 1;
UPDATE RtSessionControl SET ApplicationState = 0;
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2114, '1');
INSERT INTO RtVehicleDetails (VehicleID, VehicleCode, VehicleTitle, OilChangeLimit, LastOilChangePrompt) VALUES (1, 'V01', 'Van One', 5000, 10000);
