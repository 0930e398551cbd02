-- Batches before the out-load (state 1): end stock left per batch, cola B1 2 (1 damaged) and B2 3.
UPDATE RtSessionControl SET ApplicationState = 1;
UPDATE RtRouteInventory SET EndStockQty = 2, EndDamageQty = 1 WHERE BatchNumber = 'B1';
UPDATE RtRouteInventory SET EndStockQty = 3 WHERE BatchNumber = 'B2';
