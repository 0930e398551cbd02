-- In-load without screens (parameter 230); 3 colas sold and 2 damaged lemonades taken back on the road.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (230, '1');
UPDATE RtRouteInventory SET SaleQty = 3 WHERE ItemNumber = '1001';
UPDATE RtRouteInventory SET DamagedAddQty = 2 WHERE ItemNumber = '1002';
