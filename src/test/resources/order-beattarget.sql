-- Customer 501 is on today's beat (week 1, day 1), whose sales target has no achievement yet.
INSERT INTO RtRouteSequence (BeatID, CustomerID, InRoutePlan, RouteKey, SequenceDay, SequenceNumber, SequenceWeek, ServiceStatus, WorkingDay) VALUES (11, 501, 1, 101, '1', '1', '1', 0, '1');
INSERT INTO RtBeatTarget (BeatID, WeekNumber, DayNumber, TargetName, TargetNameA, TargetGroup, TargetValue, TargetAchieved, DailyAchievement, Threshold1, Threshold2, DisplayIndicator, SequenceNumber)
  VALUES (11, 1, 1, 'Sales', 'Sales', 'Sales', 100, 0, '0', 80, '100', 1, '1');
