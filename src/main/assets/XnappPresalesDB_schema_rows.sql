-- Named queries (RtCoreSql) and parameter rows the jobs need; runs after the schema.

INSERT INTO RtCoreSql (QueryName, QuerySql) VALUES ('clsReportLog_InsertPrintLog', 'INSERT INTO RtPrintLog (RouteKey, CustomerID, DocumentNumber, DocumentType, SavedDocument, NoofCopies) VALUES (?RouteKey, ?CustomerID, ?DocumentNumber, ?DocumentType, ''?SavedDocument'', 0)');
INSERT INTO RtCoreSql (QueryName, QuerySql) VALUES ('clsOrderTransaction_GetLastTransactionKey', 'SELECT COALESCE(MAX(TransactionKey), -1) AS TransactionKey FROM RtCstTrnHeader');
INSERT INTO RtCoreSql (QueryName, QuerySql) VALUES ('clsHeaderLevelTax_CalculateTax_TaxMaster', 'SELECT TaxID, TaxDescription, TaxPercentage, FixedAmount, IncludePreviousTax FROM RtTAXMaster ORDER BY TaxID');
