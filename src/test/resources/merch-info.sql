-- Info screens (product, customer, promotion, TPR, cap quota).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2143, '1');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (347, '1');
INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, CategoryCode1, CategoryCode2, HierarchyID1, HierarchyID2, HierarchyCode, UnitsOfMeasure, DefaultDebitPrice, SequenceNumber, IsBUOM, IsActive, ItemTypeCode, Numerator, Denominator)
  VALUES ('1001', 'P1001', 'Cola 330ml', 'Cola 330ml', 1, 1, '01', '0101', '010101', 'CS', 12.5, '1', '1', 1, 1, 24, 1);
INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, CategoryCode1, CategoryCode2, HierarchyID1, HierarchyID2, HierarchyCode, UnitsOfMeasure, DefaultDebitPrice, SequenceNumber, IsBUOM, IsActive, ItemTypeCode, Numerator, Denominator)
  VALUES ('1002', 'P1002', 'Lemonade 1L', 'Lemonade 1L', 1, 2, '01', '0102', '010201', 'CS', 8.75, '2', '1', 1, 1, 12, 1);
INSERT INTO RtPromotionControl (PromotionPlanNumber, PromotionCode, PromotionDescription, PromotionTypeCode, RangeBasis, QualificationGroup, AssignmentGroup, PerformCriteriaKey, AllowPromotionQuota, AllowCapQuota, AllowLocationQuota, DisplayType, MinimumSKU, ConditionType, PromotionMechanics)
  VALUES (9001, 'PR9001', 'Buy 10 Cola get 1 Lemonade', 4, 1, 11, 12, 0, 0, 0, 0, 0, 0, '1', '0');
INSERT INTO RtCustomerPromotionMapping (PromotionPlanNumber, CustomerID, CustomerHierarchyCode, SegmentID, StartDate, EndDate, ActiveIndicator)
  VALUES (9001, 0, '01', 0, date('now', '-1 day'), date('now', '+30 day'), 1);
INSERT INTO RtProductGroup (GroupNumber, ItemNumber, Quantity, UseInOr) VALUES (11, '1001', '10', '0');
INSERT INTO RtProductGroup (GroupNumber, ItemNumber, Quantity, UseInOr) VALUES (12, '1002', '1', '0');
INSERT INTO RtPromotionControl (PromotionPlanNumber, PromotionCode, PromotionDescription, PromotionTypeCode, RangeBasis, QualificationGroup, AssignmentGroup, PerformCriteriaKey, AllowPromotionQuota, AllowCapQuota, AllowLocationQuota, DisplayType, MinimumSKU, ConditionType, PromotionMechanics)
  VALUES (9002, 'TPR9002', 'Lemonade 1.50 off', 1, 0, 13, 0, 0, 0, 0, 0, 0, 0, '1', '0');
INSERT INTO RtCustomerPromotionMapping (PromotionPlanNumber, CustomerID, CustomerHierarchyCode, SegmentID, StartDate, EndDate, ActiveIndicator)
  VALUES (9002, 0, '01', 0, date('now', '-1 day'), date('now', '+7 day'), 1);
INSERT INTO RtProductGroup (GroupNumber, ItemNumber, Quantity, UseInOr) VALUES (13, '1002', '1', '0');
INSERT INTO RtPromotionAssignment (PromotionPlanNumber, GroupNumber, RangeLow, RangeHigh, PromotionAmount, RepeatingRange) VALUES (9002, 0, 1, 999, 1.5, 0);
-- cap quota: 120 cases of cola for the route, 45 used
INSERT INTO RtRouteProductCapQuota (RouteProductCapQuotaID, GroupCapCode, GroupCapDescription, GroupCapDescriptionA, CapQuota, QuotaUsed, StartDate, EndDate) VALUES (71, 'CAP71', 'Cola cap', 'Cola cap', 120, 45, date('now', '-1 day'), date('now', '+30 day'));
INSERT INTO RtProductGroupCap (RouteProductCapQuotaID, ItemNumber) VALUES (71, '1001');
