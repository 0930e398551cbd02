-- A promotional (item type 4) product with a pack unit, and the summary's "Other" item (location parameter 2050).
INSERT INTO RTPRODUCT (ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, ShortDescription, IsBUOM, UnitsOfMeasure, Numerator, Denominator, TaxID, UnitCost, DefaultDebitPrice, DefaultCreditPrice, IsActive, MobileStatus, ItemTypeCode, SequenceNumber, CategoryCode1, HierarchyCode, Weight, Volume, MRP, ChangeLimit, UseAlternativeUOM)
  VALUES ('9001', 'P9001', 'Branded cooler bag', 'Branded cooler bag', 'BAG', '1', 'EA', 1, 1, 1, 0, 0, 0, 1, 1, 4, '9', 1, 'H9', 0.1, 0.1, 0, 0, '0'),
         ('9001', 'P9001', 'Branded cooler bag', 'Branded cooler bag', 'BAG', '0', 'PK', 1, 1, 1, 0, 0, 0, 1, 1, 4, '9', 1, 'H9', 0.1, 0.1, 0, 0, '0');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2050, '1');
