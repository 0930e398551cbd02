-- Part L: the outlet's main shelf and the brands checked on it.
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
