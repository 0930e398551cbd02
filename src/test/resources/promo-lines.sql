-- Line discounts and a route quota for the invoice customer 501 (invoice.sql), on route 101.
UPDATE RtRouteControl SET RouteNumber = '101';
UPDATE RtCustomer SET SalesPromotionKey = 9, ReturnPromotionKey = 0 WHERE CustomerID = 501;
-- Plan 81, amount off line item (type 1), no qualification: 0.50 off each unit of P1001 (group 810).
INSERT INTO RtPromotionControl (PromotionPlanNumber, PromotionCode, PromotionDescription, PromotionTypeCode, RangeBasis, AmountBasis, QualificationGroup, AssignmentGroup, MinimumSKU, AllowPromotionQuota, AllowLocationQuota, AllowCapQuota, ExclusionOption, ProRata, DisplayType)
  VALUES (81, 'LN81', 'Cola 0.50 off', 1, 0, 1, 0, 810, 0, 0, 0, 0, '0', 'Y', 0);
-- Plan 82, percent off line item (type 2), no qualification: 10 % off the price of P1002 (group 820).
INSERT INTO RtPromotionControl (PromotionPlanNumber, PromotionCode, PromotionDescription, PromotionTypeCode, RangeBasis, AmountBasis, QualificationGroup, AssignmentGroup, MinimumSKU, AllowPromotionQuota, AllowLocationQuota, AllowCapQuota, ExclusionOption, ProRata, DisplayType)
  VALUES (82, 'LN82', 'Water 10 %', 2, 0, 1, 0, 820, 0, 0, 0, 0, '0', 'Y', 0);
-- Plan 83, as plan 81 but under route quota Q83 (allow quota 1 = route), assigned to promotion key 10.
INSERT INTO RtPromotionControl (PromotionPlanNumber, PromotionCode, PromotionDescription, PromotionTypeCode, RangeBasis, AmountBasis, QualificationGroup, AssignmentGroup, MinimumSKU, AllowPromotionQuota, AllowLocationQuota, AllowCapQuota, ExclusionOption, ProRata, DisplayType, PromotionQuotaCode)
  VALUES (83, 'LN83', 'Cola quota', 1, 0, 1, 0, 810, 0, 1, 0, 0, '0', 'Y', 0, 'Q83');
INSERT INTO RtPromotionAssignment (PromotionPlanNumber, GroupNumber, RangeLow, RangeHigh, RepeatingRange, PromotionAmount)
  VALUES (81, 810, 0, 999999, 0, 0.5), (82, 820, 0, 999999, 0, 10), (83, 810, 0, 999999, 0, 0.5);
INSERT INTO RtProductGroup (GroupNumber, ItemNumber, Quantity, UseInOr) VALUES (810, '1001', '0', '0'), (820, '1002', '0', '0');
INSERT INTO RtCustomerPromotion (CustomerKey, PromotionPlanNumber, ActiveIndicator, SequenceNumber, StartDate, EndDate)
  VALUES (9, 81, 1, '1', date('now', '-1 day'), date('now', '+30 day')), (9, 82, 1, '2', date('now', '-1 day'), date('now', '+30 day')),
         (10, 83, 1, '1', date('now', '-1 day'), date('now', '+30 day'));
INSERT INTO RtRoutePromotionQuota (RouteNumber, PromotionPlanNumber, PromotionQuotaCode, PromotionQuota, PromotionAchieved, PromotionApplied) VALUES ('101', 83, 'Q83', 20, 20, 0);
-- Plan 84, as plan 81 but under customer quota Q84 (allow quota 2 = customer), assigned to promotion key 11.
INSERT INTO RtPromotionControl (PromotionPlanNumber, PromotionCode, PromotionDescription, PromotionTypeCode, RangeBasis, AmountBasis, QualificationGroup, AssignmentGroup, MinimumSKU, AllowPromotionQuota, AllowLocationQuota, AllowCapQuota, ExclusionOption, ProRata, DisplayType, PromotionQuotaCode)
  VALUES (84, 'LN84', 'Cola customer quota', 1, 0, 1, 0, 810, 0, 2, 0, 0, '0', 'Y', 0, 'Q84');
INSERT INTO RtPromotionAssignment (PromotionPlanNumber, GroupNumber, RangeLow, RangeHigh, RepeatingRange, PromotionAmount) VALUES (84, 810, 0, 999999, 0, 0.5);
INSERT INTO RtCustomerPromotion (CustomerKey, PromotionPlanNumber, ActiveIndicator, SequenceNumber, StartDate, EndDate) VALUES (11, 84, 1, '1', date('now', '-1 day'), date('now', '+30 day'));
INSERT INTO RtCustomerPromotionQuota (CustomerID, PromotionPlanNumber, PromotionQuotaCode, PromotionQuota, PromotionAchieved, PromotionApplied) VALUES (501, 84, 'Q84', 20, 20, 0);
