-- Product categories for the item filter (Lemonade in both), and a free-good item held in the warehouse.
INSERT INTO RtProductCategory (CategoryType, CategoryNumber, CategoryDescription) VALUES ('1', '10', 'Drinks');
INSERT INTO RtProductCategory (CategoryType, CategoryNumber, CategoryDescription) VALUES ('2', '20', 'Soft drinks');
INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, UnitsOfMeasure, IsBUOM, ItemTypeCode, IsActive, SequenceNumber, HierarchyCode, Numerator, Denominator)
  VALUES ('1900', '900', 'Promo cap', 'Promo cap', 'EA', '1', 4, 1, '9', 'H9', 1, 1);
INSERT INTO RtWarehouseInventory (ItemNumber, Quantity) VALUES ('1900', '500');
UPDATE RtProduct SET CategoryCode1 = 10, CategoryCode2 = 20 WHERE ItemNumber = '1002';
