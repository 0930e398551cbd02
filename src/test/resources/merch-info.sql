-- Part L: info screens (product, customer, promotion, TPR, cap quota).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2143, '1');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (347, '1');
INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, CategoryCode1, CategoryCode2, HierarchyID1, HierarchyID2, HierarchyCode, UnitsOfMeasure, DefaultDebitPrice, SequenceNumber, IsBUOM, IsActive, ItemTypeCode, Numerator, Denominator)
  VALUES ('1001', 'P1001', 'Cola 330ml', 'Cola 330ml', 1, 1, '01', '0101', '010101', 'CS', 12.5, '1', '1', 1, 1, 24, 1);
INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, CategoryCode1, CategoryCode2, HierarchyID1, HierarchyID2, HierarchyCode, UnitsOfMeasure, DefaultDebitPrice, SequenceNumber, IsBUOM, IsActive, ItemTypeCode, Numerator, Denominator)
  VALUES ('1002', 'P1002', 'Lemonade 1L', 'Lemonade 1L', 1, 2, '01', '0102', '010201', 'CS', 8.75, '2', '1', 1, 1, 12, 1);
