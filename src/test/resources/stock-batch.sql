-- Batches: the location tracks batches (parameter 2072); the van's cola is two batches (B1 10, B2 4), the lemonade one (L1 6).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2072, '1');
UPDATE RtProduct SET IsBatchManaged = '1';
UPDATE RtRouteInventory SET BatchNumber = 'B1' WHERE ItemNumber = '1001';
UPDATE RtRouteInventory SET BatchNumber = 'L1' WHERE ItemNumber = '1002';
INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ItemNumber, ItemCodeINV, BatchNumber, LoadQty, LoadAddQty, LoadCutQty, TransferIn, TransferOut, SaleQty, ReturnQty, EndStockQty, VanSpoilsQty, DamagedAddQty, DamagedCutQty, DamagedUnloadQty, EndDamageQty, EndVanSpoilsQty, VanSpoilReturnsQty, UnLoadQty, PrevStockQty, LOPICount, LIPICount, StockVarianceQty, LoadReqQty, LoadWeight)
  VALUES (101, 0, '1001', '501', 'B2', 4, 0, 0, '0', '0', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 1.32);
