-- Promotion engine. Plan 71, percent off invoice (type 6) with no qualifying group (range basis 0) on the
-- gross line amounts (amount basis 1): 5 % from 100, 10 % from 200.
INSERT INTO RtPromotionControl (PromotionPlanNumber, PromotionCode, PromotionDescription, PromotionTypeCode, RangeBasis, AmountBasis, QualificationGroup, AssignmentGroup, MinimumSKU, AllowPromotionQuota, AllowLocationQuota, AllowCapQuota, ExclusionOption)
  VALUES (71, 'INV71', 'Invoice discount', 6, 0, 1, 0, 0, 0, 0, 0, 0, '0');
INSERT INTO RtPromotionAssignment (PromotionPlanNumber, GroupNumber, RangeLow, RangeHigh, RepeatingRange, PromotionAmount)
  VALUES (71, 0, 100, 199.99, 0, 5), (71, 0, 200, 999999, 0, 10);
-- Plan 72, amount off invoice (type 5), repeating: 20 off for every whole 100 of gross line amounts.
INSERT INTO RtPromotionControl (PromotionPlanNumber, PromotionCode, PromotionDescription, PromotionTypeCode, RangeBasis, AmountBasis, QualificationGroup, AssignmentGroup, MinimumSKU, AllowPromotionQuota, AllowLocationQuota, AllowCapQuota, ExclusionOption)
  VALUES (72, 'INV72', 'Invoice amount off', 5, 0, 1, 0, 0, 0, 0, 0, 0, '0');
INSERT INTO RtPromotionAssignment (PromotionPlanNumber, GroupNumber, RangeLow, RangeHigh, RepeatingRange, PromotionAmount) VALUES (72, 0, 100, 999999, 1, 20);
