-- On the order screen: Cola, Water and Juice (order.sql) in Drinks, Honey and Pesto in Pantry (level 1, parameter 51).
INSERT INTO RtProductCategory (CategoryType, CategoryNumber, CategoryDescription) VALUES ('1', '1', 'Drinks');
INSERT INTO RtProductCategory (CategoryType, CategoryNumber, CategoryDescription) VALUES ('1', '11', 'Pantry');
INSERT INTO RTPRODUCT (ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, ShortDescription, IsBUOM, UnitsOfMeasure, Numerator, Denominator, TaxID, UnitCost, DefaultDebitPrice, DefaultCreditPrice, IsActive, MobileStatus, ItemTypeCode, SequenceNumber, CategoryCode1, HierarchyCode, Weight, Volume, MRP, ChangeLimit, UseAlternativeUOM)
  VALUES ('8103', 'H8103', 'Honey 250g', 'Honey 250g', 'HONEY', '1', 'EA', 1, 1, 1, 2.0, 4.00, 4.00, 1, 1, 1, '4', 11, 'H1', 0.25, 0.2, 4.0, 0, '0'),
         ('8104', 'P8104', 'Pesto 190g', 'Pesto 190g', 'PESTO', '1', 'EA', 1, 1, 1, 1.5, 3.20, 3.20, 1, 1, 1, '5', 11, 'H1', 0.19, 0.2, 3.2, 0, '0');
