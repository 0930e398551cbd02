-- The van before its out-load (state 1): yesterday's end stock is still on it.
UPDATE RtSessionControl SET ApplicationState = 1;
UPDATE RtRouteInventory SET EndStockQty = 2, EndDamageQty = 1 WHERE ItemNumber = '1002';
