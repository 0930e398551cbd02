-- 19 more products in the van (P1003 to P1021, 1.00 each, 30 in stock), so that the GRN's invoice can hold 21 lines.
INSERT INTO RTPRODUCT (ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, ShortDescription, IsActive, MobileStatus, Numerator, Denominator, UnitsOfMeasure, DefaultDebitPrice, DefaultCreditPrice, MRP, UnitCost, TaxID, SequenceNumber, CategoryCode1, IsBatchManaged, IsBUOM, ItemTypeCode)
  WITH RECURSIVE n(i) AS (SELECT 1003 UNION ALL SELECT i + 1 FROM n WHERE i < 1021)
  SELECT CAST(i AS TEXT), 'P' || i, 'Juice ' || i, 'Juice ' || i, 'Juice', 1, 1, 1, 1, 'EA', 1.0, '1.0', 1.5, 0.5, 0, CAST(i - 1000 AS TEXT), 1, '0', '1', 1 FROM n;
INSERT INTO RtPricingDetail (PricingKey, ItemNumber, CustomerID, DebitPrice, CreditPrice, DamagePrice, DepositPrice)
  WITH RECURSIVE n(i) AS (SELECT 1003 UNION ALL SELECT i + 1 FROM n WHERE i < 1021)
  SELECT 1, CAST(i AS TEXT), 0, 1.0, 1.0, 0, 0 FROM n;
INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ItemNumber, BatchNumber, LoadQty, LoadAddQty, LoadCutQty, TransferIn, TransferOut, PrevStockQty, SaleQty, ReturnQty, EndStockQty, VanSpoilsQty)
  WITH RECURSIVE n(i) AS (SELECT 1003 UNION ALL SELECT i + 1 FROM n WHERE i < 1021)
  SELECT 101, 1, CAST(i AS TEXT), 'B' || i, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0 FROM n;
