-- Merch queries: Corner Shop (11) on the scorecard: its shelf's planogram, the facings and quantity after replenishing,
-- its checklist (one item done) and its survey plan (one of two surveys answered).
INSERT INTO RtMerchLocation (CustomerID, MerchLocationID, MerchLocationName) VALUES (11, 17, 'Front shelf');
INSERT INTO RtPlanogramShelf (MerchLocationID, ShelfID, ShelfNo) VALUES (17, 171, 1);
INSERT INTO RtPlanogramShelfItem (ShelfID, ItemNumber, SequenceNo, FacingQty, SideQty, Quantity) VALUES (171, '1001', 1, 4, 2, 24);
INSERT INTO RtPlanogramShelfItem (ShelfID, ItemNumber, SequenceNo, FacingQty, SideQty, Quantity) VALUES (171, '1002', 2, 2, 1, 8);
INSERT INTO xdMerchStockCheck (RouteKey, VisitKey, CustomerID, MerchLocationID, ProductCategoryCode, TotalQtyBefore, TotalFacingBefore, TotalQtyAfter, TotalFacingAfter) VALUES (101, 1, 11, 17, 1, 10, 3, 20, 5);
INSERT INTO RtCheckList (CheckListID, CheckListTypeID, CustomerID, Description) VALUES (1, 1, NULL, 'Price tags on every facing');
INSERT INTO RtCheckList (CheckListID, CheckListTypeID, CustomerID, Description) VALUES (2, 1, 11, 'Cooler clean');
INSERT INTO RtCheckList (CheckListID, CheckListTypeID, CustomerID, Description) VALUES (3, 1, 12, 'Poster up');
INSERT INTO xdCheckListResponse (RouteKey, VisitKey, CustomerID, CheckListID, Status) VALUES (101, 1, 11, 1, '1');
INSERT INTO xdCheckListResponse (RouteKey, VisitKey, CustomerID, CheckListID, Status) VALUES (101, 1, 11, 2, '0');
UPDATE RtCustomer SET SurveyKey = 3 WHERE CustomerID = 11;
INSERT INTO RtSurveyPlan (SurveyKey, SurveyID) VALUES (3, 41);
INSERT INTO RtSurveyPlan (SurveyKey, SurveyID) VALUES (3, 42);
INSERT INTO RtSurveyResponse (RouteKey, VisitKey, CustomerID, SurveyID, QuestionID, SurveyResponse) VALUES (101, 1, 11, 41, 1, 'Yes');
