-- Damaged goods and van spoils on the van, some damages already unloaded.
UPDATE RtRouteInventory SET DamagedAddQty = 3, DamagedUnloadQty = 1, VanSpoilsQty = 2 WHERE ItemNumber = '1001';
UPDATE RtRouteInventory SET VanSpoilsQty = 4, VanSpoilReturnsQty = 1 WHERE ItemNumber = '1002';
