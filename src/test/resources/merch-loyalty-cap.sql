-- The loyalty promotion capped (AllowCapQuota 1): a route quota of 40 under its quota code LQ1, 10 achieved, and the location's cap of 25.
UPDATE RtPromotionControl SET AllowCapQuota = 1 WHERE PromotionPlanNumber = 9101;
INSERT INTO RtRoutePromotionQuota (RouteNumber, PromotionPlanNumber, PromotionQuotaCode, PromotionQuota, PromotionAchieved, PromotionApplied) VALUES ('R01', 0, 'LQ1', 40, 10, 10);
INSERT INTO xdLocationPromotionQuota (LocationPromotionQuotaID, LocationID, PromotionPlanNumber, PromotionQuotaCode, PromotionQuota, PromotionAchieved, PromotionApplied, CapQuota) VALUES (1, 1, 0, 'LQ1', 40, 10, 0, 25);
