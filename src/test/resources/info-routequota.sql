-- Two promotions with a route quota (AllowPromotionQuota 1): plan 9003 by its plan number, plan 9004 by its quota code.
INSERT INTO RtPromotionControl (PromotionPlanNumber, PromotionCode, PromotionDescription, PromotionTypeCode, RangeBasis, QualificationGroup, AssignmentGroup, PerformCriteriaKey, AllowPromotionQuota, AllowCapQuota, AllowLocationQuota, DisplayType, MinimumSKU, ConditionType, PromotionMechanics, PromotionQuotaCode)
  VALUES (9003, 'PR9003', 'Cola 1.00 off, route quota', 1, 0, 11, 0, 0, 1, 0, 0, 0, 0, '1', '0', NULL);
INSERT INTO RtPromotionControl (PromotionPlanNumber, PromotionCode, PromotionDescription, PromotionTypeCode, RangeBasis, QualificationGroup, AssignmentGroup, PerformCriteriaKey, AllowPromotionQuota, AllowCapQuota, AllowLocationQuota, DisplayType, MinimumSKU, ConditionType, PromotionMechanics, PromotionQuotaCode)
  VALUES (9004, 'PR9004', 'Lemonade 0.50 off, shared quota', 1, 0, 13, 0, 0, 1, 0, 0, 0, 0, '1', '0', 'RQ1');
INSERT INTO RtCustomerPromotionMapping (PromotionPlanNumber, CustomerID, CustomerHierarchyCode, SegmentID, StartDate, EndDate, ActiveIndicator)
  VALUES (9003, 0, '01', 0, date('now', '-1 day'), date('now', '+30 day'), 1);
INSERT INTO RtCustomerPromotionMapping (PromotionPlanNumber, CustomerID, CustomerHierarchyCode, SegmentID, StartDate, EndDate, ActiveIndicator)
  VALUES (9004, 0, '01', 0, date('now', '-1 day'), date('now', '+30 day'), 1);
INSERT INTO RtPromotionAssignment (PromotionPlanNumber, GroupNumber, RangeLow, RangeHigh, PromotionAmount, RepeatingRange) VALUES (9003, 0, 1, 999, 1.0, 0);
INSERT INTO RtPromotionAssignment (PromotionPlanNumber, GroupNumber, RangeLow, RangeHigh, PromotionAmount, RepeatingRange) VALUES (9004, 0, 1, 999, 0.5, 0);
INSERT INTO RtRoutePromotionQuota (RouteNumber, PromotionPlanNumber, PromotionQuotaCode, PromotionQuota, PromotionAchieved, PromotionApplied) VALUES ('R01', 9003, NULL, 100, 40, 40);
INSERT INTO RtRoutePromotionQuota (RouteNumber, PromotionPlanNumber, PromotionQuotaCode, PromotionQuota, PromotionAchieved, PromotionApplied) VALUES ('R01', 0, 'RQ1', 50, 5, 5);
