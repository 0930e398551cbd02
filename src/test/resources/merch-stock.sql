-- The outlet's main shelf and the brands checked on it.
INSERT INTO RtMerchLocation (CustomerID, MerchLocationID, MerchLocationName, Notes, Width, Height, Depth, TotalShelf, PlanogramName, LocationType, StoreLocation)
  VALUES (501, 7, 'Main shelf', 'Left of the till', '120', '180', '40', '5', 'POG-7', '1', 'Front');
INSERT INTO RtProductCategory (CategoryType, CategoryNumber, CategoryCode, CategoryDescription) VALUES ('1', '1', 'B1', 'Cola brand');
INSERT INTO RtProductCategory (CategoryType, CategoryNumber, CategoryCode, CategoryDescription) VALUES ('1', '2', 'B2', 'Lemonade brand');
-- feedback types
INSERT INTO RtListSelection (ListTypeCode, ListIDCode, Code, Description) VALUES (44, '1', 'PRICE', 'Price complaint');
INSERT INTO RtListSelection (ListTypeCode, ListIDCode, Code, Description) VALUES (44, '2', 'STOCK', 'Stock request');
-- stock-location checklist and its reasons
INSERT INTO RtCheckList (CheckListID, CheckListTypeID, CustomerID, Description) VALUES (3, 1, NULL, 'Price tags on every facing');
INSERT INTO RtListSelection (ListTypeCode, ListIDCode, Code, Description) VALUES (43, '1', 'OK', 'Done by merchandiser');
INSERT INTO RtListSelection (ListTypeCode, ListIDCode, Code, Description) VALUES (43, '2', 'TAGS', 'Tags missing');
-- a display contract with a primary and a secondary display
INSERT INTO RtContractHeader (ContractID, CustomerID, Description, PromotionBudgetAmount, UsedAmount, ContractTypeName, VersionNo, StartDate, EndDate)
  VALUES (81, 501, 'Cola end cap 2026', 1200, 300, 'Display', '2', '2026-01-01', '2026-12-31');
INSERT INTO RtContractDetail (ContractID, ContractLevel, DisplayType, PercentOfDisplay, Width, Height, Depth) VALUES (81, 1, 'End cap', '40', '120', '180', '40');
INSERT INTO RtContractDetail (ContractID, ContractLevel, DisplayType, Quantity, StartDate, EndDate, Width, Height, Depth, Remarks) VALUES (81, 2, 'Chiller strip', '3', '2026-01-01', '2026-06-30', '60', '10', '5', 'By the till');
-- the main shelf's planogram: top shelf with cola and lemonade
INSERT INTO RtPlanogramShelf (MerchLocationID, ShelfID, ShelfNo, Width, Height, Depth) VALUES (7, 71, 1, '120', '30', '40');
INSERT INTO RtPlanogramShelfItem (ShelfID, ItemNumber, SequenceNo, FacingQty, SideQty, Quantity) VALUES (71, '1001', 1, 4, 2, 24);
INSERT INTO RtPlanogramShelfItem (ShelfID, ItemNumber, SequenceNo, FacingQty, SideQty, Quantity) VALUES (71, '1002', 2, 2, 1, 8);
-- expiry reasons
INSERT INTO RtListSelection (ListTypeCode, ListIDCode, Code, Description) VALUES (8, '1', 'EXP', 'Expired on shelf');
