-- The invoice goes through the customer's promotions (parameter 254) and the promotion review
-- (parameter 109) before its summary. Promotions from promo-lines.sql (customer key 9); plan 82 (10 % off Water)
-- qualifies on Water's group, so the invoice marks Water as a promotion line.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (254, '1'), (109, '1');
UPDATE RtPromotionControl SET QualificationGroup = 820 WHERE PromotionPlanNumber = 82;
-- Water at 4.00, so plan 82's 10 % is 0.40 a unit and an override of 1.00 off fits under its price.
UPDATE RtPricingDetail SET DebitPrice = 4.0, CreditPrice = 4.0 WHERE ItemNumber = '1002';
UPDATE RTPRODUCT SET DefaultDebitPrice = 4.0, DefaultCreditPrice = '4.0' WHERE ItemNumber = '1002';
