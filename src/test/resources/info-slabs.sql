-- Plan 9001 in two slabs: from 10 cola it gives 500, from 100 cola 1000 (shown as 1,000); the least slab's 500 scales the free lemonade.
INSERT INTO RtPromotionAssignment (PromotionPlanNumber, GroupNumber, RangeLow, RangeHigh, PromotionAmount, RepeatingRange) VALUES (9001, 12, 10, 99, 500, 0);
INSERT INTO RtPromotionAssignment (PromotionPlanNumber, GroupNumber, RangeLow, RangeHigh, PromotionAmount, RepeatingRange) VALUES (9001, 12, 100, 999, 1000, 0);
