-- Plan 82 (10 % off Water, promo-review.sql) qualified on value (range basis 2) from 10.00 on,
-- the value being the gross line amounts (amount basis 1): Water 3 x 4.00 = 12.00 qualifies.
UPDATE RtPromotionControl SET RangeBasis = 2, AmountBasis = 1 WHERE PromotionPlanNumber = 82;
UPDATE RtPromotionAssignment SET RangeLow = 10 WHERE PromotionPlanNumber = 82;
