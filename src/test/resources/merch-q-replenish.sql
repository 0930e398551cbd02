-- Merch queries: this visit's (key 1) shelf check of Cola 330ml by item: 12 on the shelf after replenishing.
INSERT INTO xdMerchStockCheck (RouteKey, VisitKey, CustomerID, MerchLocationID, ItemNumber, UnitsOfMeasure, TotalQtyBefore, TotalFacingBefore, TotalQtyAfter, TotalFacingAfter)
  VALUES (101, 1, 501, 7, 1001, 'CS', 6, 2, 12, 4);
