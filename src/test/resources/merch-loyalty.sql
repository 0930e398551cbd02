-- A loyalty promotion for the outlet (display type 1, customer quota 50, 20 achieved).
INSERT INTO RtPromotionControl (PromotionPlanNumber, PromotionCode, PromotionDescription, PromotionTypeCode, RangeBasis, QualificationGroup, AssignmentGroup, AllowPromotionQuota, AllowCapQuota, AllowLocationQuota, DisplayType, SubConditionType, PromotionQuotaCode)
  VALUES (9101, 'LOY9101', 'Cola club points', 8, 2, 11, 12, 1, 0, 0, 1, 0, 'LQ1');
INSERT INTO RtCustomerPromotionMapping (PromotionPlanNumber, CustomerID, SegmentID, StartDate, EndDate, ActiveIndicator) VALUES (9101, 501, 0, date('now', '-10 day'), '2026-12-31', 1);
INSERT INTO RtCustomerPromotionQuota (CustomerPromotionQuotaID, CustomerID, PromotionPlanNumber, PromotionQuotaCode, PromotionQuota, PromotionAchieved) VALUES (1, 501, 9101, 'LQ1', 50, 20);
-- a loyalty programme the outlet is enrolled in
INSERT INTO RtLoyaltySchemeHeader (SchemeID, SchemeCode, SchemeDescription, SchemeDescriptionA, GroupCode, GroupDescription, GroupDescriptionA, StartDate, EndDate, PaymentStartDate, PaymentEndDate, SchemeType)
  VALUES (5, 'LS5', 'Gold outlets', 'Gold outlets', 'G1', 'Beverages', 'Beverages', '2026-01-01', '2026-12-31', '2027-01-01', '2027-01-31', 1);
INSERT INTO RtCustomerLSMapping (CustomerID, SchemeID, EnrollStatus, TargetAmount, AchievedAmount) VALUES (501, 5, 1, 10000, 4500);
-- one unplayed scratch card: a free lemonade
INSERT INTO RtScratchCard (ScratchCardID, ScratchCardNo, CardType, CardValue, ItemNumber, CardStatus, RouteKey, VisitKey, TransactionKey, CustomerID) VALUES (1, 'SC-001', 2, 1, 1002, 1, 101, 0, 0, 501);
-- a loyalty-programme (LP) message for outlets under hierarchy 01
INSERT INTO RtCustomerMessage (MessageType, MessageCode, MessageDescription, CustomerHierarchyCode, MessageAttribute1, MessageAttribute2, MessageAttribute3, MessageAttribute5, MessageAttribute6, MessageAttribute8)
  VALUES ('LP', 'M1', 'Gold tier this month', '01', 'A1', 'A2', '4500', '10000', '5500', 'Keep going');
