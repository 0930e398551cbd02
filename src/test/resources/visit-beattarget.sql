-- Today's beat (week 1, day 1) has a sales target.
INSERT INTO RtBeatTarget (BeatID, WeekNumber, DayNumber, TargetName, TargetNameA, TargetGroup, TargetValue, TargetAchieved, DailyAchievement, Threshold1, Threshold2, DisplayIndicator, SequenceNumber)
  VALUES (11, 1, 1, 'Beat sales', 'Beat sales', 'Sales', 300, 120, '0', 80, '100', 1, '1');
