-- Free goods: buy 4 Cola get 1 free, picked on the free-goods adjustment from Cola or Water.
-- Customer 501 (invoice.sql, routes from promo-lines.sql) gets promotion key 12, which holds only plan 85.
-- Plan 85, free goods (type 4) qualified on the quantity (range basis 1) of group 851 (Cola); tier 4 and up, repeating, gives 1 free. Its benefit group
-- 850 holds two items with no set quantity, so the engine leaves the choice to the adjustment screen.
UPDATE RtCustomer SET SalesPromotionKey = 12 WHERE CustomerID = 501;
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (254, '1');
INSERT INTO RtPromotionControl (PromotionPlanNumber, PromotionCode, PromotionDescription, PromotionTypeCode, RangeBasis, AmountBasis, QualificationGroup, AssignmentGroup, MinimumSKU, AllowPromotionQuota, AllowLocationQuota, AllowCapQuota, ExclusionOption, ProRata, DisplayType)
  VALUES (85, 'FG85', 'Cola 4+1', 4, 1, 1, 851, 850, 0, 0, 0, 0, '0', 'Y', 0);
INSERT INTO RtPromotionAssignment (PromotionPlanNumber, GroupNumber, RangeLow, RangeHigh, RepeatingRange, PromotionAmount) VALUES (85, 850, 4, 999999, 1, 1);
INSERT INTO RtProductGroup (GroupNumber, ItemNumber, Quantity, UseInOr) VALUES (850, '1001', '0', '0'), (850, '1002', '0', '0'), (851, '1001', '0', '0');
INSERT INTO RtCustomerPromotion (CustomerKey, PromotionPlanNumber, ActiveIndicator, SequenceNumber, StartDate, EndDate) VALUES (12, 85, 1, '1', date('now', '-1 day'), date('now', '+30 day'));
-- Cola and Water are counted in units, with no alternative unit of measure.
UPDATE RTPRODUCT SET UseAlternativeUOM = '0', UseFixedConversion = '0' WHERE ItemNumber IN ('1001', '1002');
-- The customer buys on credit (sales mode 1, within its invoice credit limit), so the invoice is saved unpaid.
UPDATE RtCustomer SET SalesMode = 1 WHERE CustomerID = 501;
