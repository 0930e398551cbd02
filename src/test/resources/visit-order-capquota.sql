-- The order's item 9001 (a paid line) counts against route cap quota 1, of which 50 is used; the route's sales quota used is 100.
UPDATE RtCstTrnDetail SET IsFreeGood = 0 WHERE TransactionKey = 501;
INSERT INTO RtRouteProductCapQuota (RouteProductCapQuotaID, GroupCapCode, CapQuota, QuotaUsed) VALUES (1, 'CAP1', 100, 50);
INSERT INTO RtProductGroupCap (ItemNumber, RouteProductCapQuotaID) VALUES ('9001', 1);
UPDATE RtRouteDetails SET SalesQuotaUsed = 100;
