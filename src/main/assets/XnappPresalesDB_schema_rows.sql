-- Named queries (RtCoreSql) and parameter rows that the app's jobs load by key.
INSERT INTO RtCoreSql (QueryName, QuerySql) VALUES ('clsCommon_GetRouteSequenceDetails', 'SELECT SequenceWeek, SequenceDay, WorkingDay, BeatID, ''Beat '' || BeatID AS BeatName FROM RtRouteSequence GROUP BY SequenceWeek, SequenceDay, WorkingDay, BeatID ORDER BY CAST(SequenceWeek AS INTEGER), CAST(SequenceDay AS INTEGER)');
INSERT INTO RtCoreSql (QueryName, QuerySql) VALUES ('clsCommon_GetRtListSelection', 'SELECT ListIDCode, Code, ListTypeCode, Description FROM RTListSelection WHERE ListTypeCode = ?ListTypeCode ORDER BY ListIDCode');
INSERT INTO RtCoreSql (QueryName, QuerySql) VALUES ('clsCstTrnHeader_GetTransactionKey', 'SELECT COALESCE(MAX(TransactionKey), 0) FROM RtCstTrnHeader');
INSERT INTO RtCoreSql (QueryName, QuerySql) VALUES ('clsCustomerOperation_UpdateCustomerStatus', 'UPDATE RtRouteSequence SET ServiceStatus = ?ServiceStatus WHERE CustomerID = ?CustomerID');
INSERT INTO RtCoreSql (QueryName, QuerySql) VALUES ('clsCustomerOperation_GetCustomerGeoCode', 'SELECT StartGeoCodeX, StartGeoCodeY FROM RtCstOpControl WHERE CustomerID = ?CustID ORDER BY VisitKey DESC LIMIT 1');
