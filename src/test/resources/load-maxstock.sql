-- Load request on its defaults: the route's maximum stock for its load day (week 1, day 1) is 30 colas and
-- none of lemonade; a cash sale of 12 colas a week ago on that route day makes last month's sales 12; cola's price is 2.00;
-- one print copy allowed (parameter 2113). The default print format (LoadRequestReport3) is the country's default.
INSERT INTO RtLoadItems (ItemNumber, LoadQuantity, LoadRouteDay, LoadRouteWeek) VALUES ('1001', 30, 1, 1);
UPDATE RtProduct SET DefaultDebitPrice = 2 WHERE ItemNumber = '1001';
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2113, '1');
INSERT INTO RtCstTrnHeader (RouteKey, VisitKey, TransactionKey, CustomerID, TransactionType, VoidIndicator, WeekNumber, DayNumber, TransactionDateTime)
  VALUES (101, 1, 1, 501, 2, 0, 1, 1, datetime('now', '-7 day'));
INSERT INTO RtCstTrnDetail (RouteKey, VisitKey, TransactionKey, TransactionType, IsFreeGood, ItemNumber, ItemQuantity, ItemPrice)
  VALUES (101, 1, 1, '1', 0, '1001', 12, 2);
