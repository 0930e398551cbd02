-- A van-sales route on the road (state 3): two products loaded on the van, inventory key 0.
UPDATE RtRouteControl SET RouteType = 2;
UPDATE RtSessionControl SET ApplicationState = 3;
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (223, '1');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (232, '1');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (234, '1');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (235, '1');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (236, '1');
INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, EANNumber, UnitsOfMeasure, IsBUOM, ItemTypeCode, IsActive, SequenceNumber, HierarchyCode, Numerator, Denominator, Weight, UnitCost, PriceLevel1)
  VALUES ('1001', '501', 'Cola 330ml', 'Cola 330ml', '5000001', 'EA', '1', 1, 1, '1', 'H1', 1, 1, 0.33, 1.0, '2.00');
INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, EANNumber, UnitsOfMeasure, IsBUOM, ItemTypeCode, IsActive, SequenceNumber, HierarchyCode, Numerator, Denominator, Weight, UnitCost, PriceLevel1)
  VALUES ('1002', '502', 'Lemonade 1L', 'Lemonade 1L', '5000002', 'EA', '1', 1, 1, '2', 'H1', 1, 1, 1.0, 1.5, '3.00');
INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ItemNumber, ItemCodeINV, LoadQty, LoadAddQty, LoadCutQty, TransferIn, TransferOut, SaleQty, ReturnQty, EndStockQty, VanSpoilsQty, DamagedAddQty, DamagedCutQty, DamagedUnloadQty, EndDamageQty, EndVanSpoilsQty, VanSpoilReturnsQty, UnLoadQty, PrevStockQty, LOPICount, LIPICount, StockVarianceQty, LoadReqQty, LoadWeight)
  VALUES (101, 0, '1001', '501', 10, 0, 0, '0', '0', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 3.3);
INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ItemNumber, ItemCodeINV, LoadQty, LoadAddQty, LoadCutQty, TransferIn, TransferOut, SaleQty, ReturnQty, EndStockQty, VanSpoilsQty, DamagedAddQty, DamagedCutQty, DamagedUnloadQty, EndDamageQty, EndVanSpoilsQty, VanSpoilReturnsQty, UnLoadQty, PrevStockQty, LOPICount, LIPICount, StockVarianceQty, LoadReqQty, LoadWeight)
  VALUES (101, 0, '1002', '502', 6, 0, 0, '0', '0', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 0, 0, 6);
INSERT INTO RtWarehouseDetails (WarehouseID, WarehouseCode) VALUES (1, 'WH1');
INSERT INTO RtWarehouseDetails (WarehouseID, WarehouseCode) VALUES (2, 'WH2');
INSERT INTO RtVehicleDetails (VehicleID, VehicleCode) VALUES (1, 'VAN1');
INSERT INTO RtVehicleDetails (VehicleID, VehicleCode) VALUES (2, 'VAN2');
INSERT INTO xdUserList (ID, UserID, UserName, Description, Password, UserType, ExpireDate) VALUES (1, 5, 'SUP', 'Supervisor', '9999', 2, '2099-12-31');
INSERT INTO xdUserList (ID, UserID, UserName, Description, Password, UserType, ExpireDate) VALUES (2, 6, 'CHK', 'Checker', '8888', 1, '2099-12-31');
INSERT INTO RtWarehouseInventory (ItemNumber, Quantity) VALUES ('1001', '240');
INSERT INTO RtWarehouseInventory (ItemNumber, Quantity) VALUES ('1002', '75');
