-- Promotions part, J57: the invoice goes through the customer's promotions (parameter 254) and the promotion review
-- (parameter 109) before its summary. Promotions from promo-lines.sql (customer key 9); plan 82 (10 % off Water)
-- qualifies on Water's group, so the invoice marks Water as a promotion line.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (254, '1'), (109, '1');
UPDATE RtPromotionControl SET QualificationGroup = 820 WHERE PromotionPlanNumber = 82;
