-- The in-load plans to unload all 10 colas.
UPDATE RtRouteInventory SET UnLoadQty = 10 WHERE ItemNumber = '1001';
