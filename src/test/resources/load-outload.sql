-- Out-load: yesterday's in-load left 2 colas on the van (key 0: 10 loaded, 8 sold, end stock 2) and no lemonade (6 loaded, 6 sold); the day is at end stock (state 4). Today's load sheet brings 12 colas and 6 lemonades. Inventory key and number start at 0.
UPDATE RtSessionControl SET ApplicationState = 4;
UPDATE RtRouteInventory SET SaleQty = 8, EndStockQty = 2, LIPICount = 2 WHERE InventoryKey = 0 AND ItemNumber = '1001';
UPDATE RtRouteInventory SET SaleQty = 6, EndStockQty = 0 WHERE InventoryKey = 0 AND ItemNumber = '1002';
INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('InventoryKey', '', '0');
INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('InventoryPrefix', 'IV', '0');
INSERT INTO RtLoadControl (RouteKey, ItemNumber, LoadQuantity, AlternativeQty, LoadRouteWeek, LoadRouteDay, Status) VALUES (101, '1001', '12', 0, 1, 1, 'N');
INSERT INTO RtLoadControl (RouteKey, ItemNumber, LoadQuantity, AlternativeQty, LoadRouteWeek, LoadRouteDay, Status) VALUES (101, '1002', '6', 0, 1, 1, 'N');
