-- In out-load mode 1: today's load sheet brings 12 colas to the van.
INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, EANNumber, UnitsOfMeasure, IsBUOM, ItemTypeCode, IsActive, SequenceNumber, HierarchyCode, Numerator, Denominator, Weight, UnitCost, PriceLevel1)
  VALUES ('1001', '501', 'Cola 330ml', 'Cola 330ml', '5000001', 'EA', '1', 1, 1, '1', 'H1', 1, 1, 0.33, 1.0, '2.00');
INSERT INTO RtLoadControl (RouteKey, ItemNumber, LoadQuantity, AlternativeQty, LoadRouteWeek, LoadRouteDay, Status) VALUES (101, '1001', '12', 0, 1, 1, 'N');
