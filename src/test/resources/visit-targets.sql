-- The route's monthly sales target and its messages for the dashboards.
INSERT INTO RtRouteTarget (KPIIndicator, TargetName, TargetNameA, TargetGroup, MonthTarget, TillDateTarget, TargetAchieved, DailyAchievement, Threshold1, Threshold2, DisplayIndicator, HistoryIndicator, SequenceNumber, RouteNumber)
  VALUES ('SALES', 'Sales', 'Sales', 'Sales', 1000, 500, 300, '50', 80, 100, 1, 0, 1, 'R01');
INSERT INTO RtKPICalculationLogic (KPIIndicator, IsActive, HasChildKPI, NormID) VALUES ('SALES', 1, 0, 1);
INSERT INTO RtRouteMessages (MessageCode, Message) VALUES ('M1', 'Promote the new juice range');
INSERT INTO RtRouteMessages (MessageCode, Message) VALUES ('M2', 'Collect cheques before Friday');
