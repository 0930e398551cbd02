-- Day-end totals: eod.sql's invoice of 250 (25 units) is a cash sale; the day had an expense of 40 and an income of 15 in the settlement.
UPDATE RtCstTrnHeader SET PaymentType = '0' WHERE TransactionKey = 1;
INSERT INTO RtEndDaySettlement (Amount, DetailTypeCode, EndDayID, ListTypeCode, RouteKey) VALUES (40, 2, 1, 24, 101);
INSERT INTO RtEndDaySettlement (Amount, DetailTypeCode, EndDayID, ListTypeCode, RouteKey) VALUES (15, 1, 2, 24, 101);
