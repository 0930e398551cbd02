-- A line-price (LP) promotion gave 1.75 off on each of the day's two live orders.
INSERT INTO RtPromotionControl (PromotionPlanNumber, PromotionCode, ConditionType, PromotionTypeCode) VALUES (90, 'LP90', 'LP', 1);
INSERT INTO RtPromoDetail (RouteKey, VisitKey, TransactionKey, ItemNumber, ItemTransactionType, PromotionPlanNumber, PromotionAmount, PromotionTypeCode) VALUES (1, 1, 1, '1001', '1', 90, 1.75, 1), (1, 2, 2, '1001', '1', 90, 1.75, 1);
