-- Customer 501 was visited on an earlier day (visit 1) and the task was answered then.
INSERT INTO RtCstOpControl (RouteKey, LocationID, CustomerID, VisitKey, VisitDate, InRoutePlan) VALUES (100, 1, 501, 1, date('now', '-7 day'), 1);
INSERT INTO RtTaskResponse (RouteKey, VisitKey, CustomerID, TaskID, SubTaskID, ResponseDateTime, TimeSpent, Remarks, ReasonID, Status) VALUES (100, 1, 501, 41, NULL, datetime('now', '-7 day'), 60, 'Outlet refused', 1, '1');
