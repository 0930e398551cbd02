-- The visit opens the customer dashboard (permission mask index 6) and its review; Corner Grocer's monthly target.
UPDATE RtLocationParameters SET ParameterValue = '10111111' WHERE ParameterID = 287;
INSERT INTO RTCustomerTarget (CustomerID, KPIIndicator, TargetName, TargetNameA, TargetGroup, MonthTarget, TillDateTarget, TargetAchieved, DailyAchievement, Threshold1, Threshold2, DisplayIndicator, ScreenName, SequenceNumber, IncludeTargetForPerfectStore, HistoryIndicator)
  VALUES (1001, 'SALES', 'Sales', 'Sales', 'Sales', 400, 200, 150, '0', 80, '100', 1, '0', '1', 0, 0);
INSERT INTO RtCustomerSalesHistory (CustomerID, PeriodName, PeriodNameA, SalesAchieved, SalesTarget, NoOfDocuments, SequenceNumber, Threshold) VALUES (1001, 'Last month', 'Last month', 380, 400, 4, '1', 80);
