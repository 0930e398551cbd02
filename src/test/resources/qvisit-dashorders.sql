-- Dashboard mode 3 (2077) adds today's order sales to the Sales Invoice target's achieved value (300 + 50); one order of 200 and one voided order of 70.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2077, '3');
INSERT INTO RtRouteTarget (KPIIndicator, TargetName, TargetNameA, TargetGroup, MonthTarget, TillDateTarget, TargetAchieved, DailyAchievement, Threshold1, Threshold2, DisplayIndicator, HistoryIndicator, SequenceNumber, RouteNumber)
  VALUES ('SALES', 'Sales Invoice', 'Sales Invoice', 'Sales Invoice', 1000, 500, 300, '50', 80, 100, 1, 0, 1, 'R01');
INSERT INTO RtKPICalculationLogic (KPIIndicator, IsActive, HasChildKPI, NormID) VALUES ('SALES', 1, 0, 1);
INSERT INTO RtCstTrnHeader (CustomerID, RouteKey, VisItKey, TransactionType, TransactionDateTime, BalanceDueAmount, VoidIndicator, TransmitIndicator, DivisionID, DocumentNumber, DocumentPrefix) VALUES (1001, 101, 1, '1', datetime('now'), 200, 0, 0, 1, '1', 'OR');
INSERT INTO RtCstTrnHeader (CustomerID, RouteKey, VisItKey, TransactionType, TransactionDateTime, BalanceDueAmount, VoidIndicator, TransmitIndicator, DivisionID, DocumentNumber, DocumentPrefix) VALUES (1001, 101, 1, '1', datetime('now'), 70, 1, 0, 1, '2', 'OR');
