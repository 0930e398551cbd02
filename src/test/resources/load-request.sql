-- Load request print: the stock requisition layout (country 07), one copy allowed (parameter 2113); besides the colas and lemonades the van holds 5 promo caps, which are not requested.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (1026, '07');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2113, '1');
INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ItemNumber, ItemCodeINV, LoadQty, LoadAddQty, LoadCutQty, TransferIn, TransferOut, SaleQty, ReturnQty, EndStockQty, VanSpoilsQty, DamagedAddQty, DamagedCutQty, DamagedUnloadQty, EndDamageQty, EndVanSpoilsQty, VanSpoilReturnsQty, UnLoadQty, PrevStockQty, LOPICount, LIPICount, StockVarianceQty, LoadReqQty, LoadWeight)
  VALUES (101, 0, '1900', '900', 5, 0, 0, '0', '0', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0);
