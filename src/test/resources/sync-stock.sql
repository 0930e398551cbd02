-- Stock sync: route number 11 (the number the stock is asked for) and customer 1's shelf count of item 1001 from an earlier visit.
UPDATE RtRouteControl SET RouteNumber = '11';
UPDATE RtRouteDetails SET RouteNumber = '11';
INSERT INTO HstCustomerInventory (CustomerID, ItemNumber, TotalQuantity, InventorySource, RouteNumber, InventoryDateTime) VALUES (1, '1001', '2', '1', '11', '2026-12-01 09:00:00');
