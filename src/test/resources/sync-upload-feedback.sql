-- Outlet feedback taken today, its remark typed with inch marks, sent with the mid-day upload.
INSERT INTO RtUploadTables (Priority, UploadParameters, UploadQuery, UploadTableName, UploadTableType, WebmethodName) VALUES ('3', '', 'SELECT * FROM RtCstFeedback', 'RtCstFeedback', 'INSERT', 'XnappMiddayUpload');
INSERT INTO RtCstFeedback (CustomerID, FeedBackDateTime, FeedBackTitle, FeedBackTypeID, Remarks, RouteKey, VisitKey)
  VALUES (1, datetime('now'), 'Shelf', 2, 'Needs a 12" shelf', 101, 1);
