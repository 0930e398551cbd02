-- After an out-load: yesterday's end stock (key 0, cola 2) went out on the van with this morning's out-load, which opened inventory key 1 (its control record, the cached key, the key-1 route inventory: colas 12 loaded + 2 carried, lemonades 6); on the road 5 colas and 6 lemonades were sold and 1 damaged lemonade taken back. In-load without screens (parameter 230).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (230, '1');
UPDATE RtRouteInventory SET EndStockQty = 2 WHERE InventoryKey = 0 AND ItemNumber = '1001';
INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('InventoryKey', '', '1');
INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('InventoryPrefix', 'IV', '1');
INSERT INTO RtInventoryTransactionControl (DetailKey, LocationID, RouteKey, TransactionType, DocumentPrefix, DocumentNumber, TransmitIndicator, VoidIndicator, InventoryKey, UserID) VALUES (1, 1, 101, 1, 'IV', 1, 0, 0, 1, 7);
INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ItemNumber, ItemCodeINV, LoadQty, LoadAddQty, LoadCutQty, TransferIn, TransferOut, SaleQty, ReturnQty, EndStockQty, VanSpoilsQty, DamagedAddQty, DamagedCutQty, DamagedUnloadQty, EndDamageQty, EndVanSpoilsQty, VanSpoilReturnsQty, UnLoadQty, PrevStockQty, LOPICount, LIPICount, StockVarianceQty, LoadReqQty, LoadWeight)
  VALUES (101, 1, '1001', '501', 12, 0, 0, '0', '0', 5, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 2, 12, 0, 0, 0, 3.96);
INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ItemNumber, ItemCodeINV, LoadQty, LoadAddQty, LoadCutQty, TransferIn, TransferOut, SaleQty, ReturnQty, EndStockQty, VanSpoilsQty, DamagedAddQty, DamagedCutQty, DamagedUnloadQty, EndDamageQty, EndVanSpoilsQty, VanSpoilReturnsQty, UnLoadQty, PrevStockQty, LOPICount, LIPICount, StockVarianceQty, LoadReqQty, LoadWeight)
  VALUES (101, 1, '1002', '502', 6, 0, 0, '0', '0', 6, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 6, 0, 0, 0, 6);
