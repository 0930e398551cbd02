-- Warehouse stock sync on (parameter 2153: every 120 minutes); the last download left 240 of item 1001 in the warehouse.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2153, '120');
INSERT INTO RtWarehouseInventory (ItemNumber, Quantity) VALUES ('1001', '240');
