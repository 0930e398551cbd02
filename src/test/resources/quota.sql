-- Quota: one product with today's and this month's goal, 6 sold today on one invoice.
INSERT INTO RTPRODUCT (ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, UnitsOfMeasure) VALUES ('501', 'COLA330', 'Cola 330ml', 'Cola 330ml', 'CS');
INSERT INTO RtRouteQuota (ItemNumber, QuotaGoalToday, QuotaGoalMonthly, QuotaAchievedMonthly) VALUES ('501', 10, 200, 40);
INSERT INTO RtCstTrnHeader (RouteKey, CustomerID, TransactionKey, TransactionType, DocumentPrefix, DocumentNumber, TotalDebitSales, VoidIndicator) VALUES (101, 1001, 7, '2', 'INV', '7', 60, 0);
INSERT INTO RtCstTrnDetail (RouteKey, TransactionKey, ItemNumber, ItemQuantity, ItemPrice) VALUES (101, 7, '501', 6, 10);
