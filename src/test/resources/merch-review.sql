-- This visit's (the first visit's key is 1) shelf check of the cola brand before and after replenishing.
INSERT INTO xdMerchStockCheck (RouteKey, VisitKey, CustomerID, MerchLocationID, ProductCategoryCode, TotalQtyBefore, TotalFacingBefore, TotalQtyAfter, TotalFacingAfter)
  VALUES (101, 1, 501, 7, 1, 10, 4, 24, 8);
-- and the pick list it left: 4 cola-brand cases to bring from the store room
INSERT INTO xdMerchPickList (RouteKey, VisitKey, CustomerID, MerchLocationID, ProductCategoryCode, PickQty, Status, IsReordered) VALUES (101, 1, 501, 7, 1, 4, 0, 0);
